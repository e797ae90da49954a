package com.cybevo.model;

/**
 * This agent as the server knows it: the token that login returned and the host-and-IP string
 * that the job polls name.
 */
public class Agent {

	private String token;

	private String agentHostAndIp;

	public Agent(String token, String agentHostAndIp) {
		this.token = token;
		this.agentHostAndIp = agentHostAndIp;
	}

	public String getToken() {
		return token;
	}

	public String getAgentHostAndIp() {
		return agentHostAndIp;
	}
}
