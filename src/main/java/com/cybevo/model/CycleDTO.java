/*
 * Carries one test cycle with its set of phases. Name, release, environment, build, dates and
 * phases are set, while id and status are only read.
 */
package com.cybevo.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A test cycle of a release. Dates travel as "dd/MM/yyyy" strings.
 */
public class CycleDTO {

	private Long id;
	private String name;
	private Long releaseId;
	private String environment;
	private String build;
	private String cycleStartDate;
	private String cycleEndDate;
	/**
	 * 1 marks a hidden cycle.
	 */
	private Integer status = 0;
	/**
	 * Starts as an empty set, so getCyclePhases gives a usable set unless setCyclePhases was
	 * passed null.
	 */
	private Set<CyclePhaseDTO> cyclePhases = new HashSet<>();

	/**
	 * id has no setter, so a cycle built here with new reports a null id.
	 */
	public Long getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getCycleStartDate() {
		return cycleStartDate;
	}

	public void setCycleStartDate(String cycleStartDate) {
		this.cycleStartDate = cycleStartDate;
	}

	public String getCycleEndDate() {
		return cycleEndDate;
	}

	public void setCycleEndDate(String cycleEndDate) {
		this.cycleEndDate = cycleEndDate;
	}

	/**
	 * status has no setter, so a newly built cycle reports 0, meaning not hidden.
	 */
	public Integer getStatus() {
		return status;
	}

	public Set<CyclePhaseDTO> getCyclePhases() {
		return cyclePhases;
	}

	public void setCyclePhases(Set<CyclePhaseDTO> cyclePhases) {
		this.cyclePhases = cyclePhases;
	}
}
