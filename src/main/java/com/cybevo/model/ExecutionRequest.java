package com.cybevo.model;

/**
 * The outcome to record for one testcase: a status id ("1" pass, "2" fail, ...) and the actual time
 * in milliseconds.
 */
public class ExecutionRequest {

	private String status;

	private Long actualTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getActualTime() {
		return actualTime;
	}

	public void setActualTime(Long actualTime) {
		this.actualTime = actualTime;
	}
}
