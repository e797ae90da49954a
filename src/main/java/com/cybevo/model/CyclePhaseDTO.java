/*
 * Carries one phase of a cycle. Its name, owning cycle id, free-form flag and date strings are
 * set, while id and tcrCatalogTreeId are only read.
 */
package com.cybevo.model;

/**
 * A phase of a cycle. tcrCatalogTreeId is the phase's own tree, which assignment reads.
 */
public class CyclePhaseDTO {

	private Long id;
	private String name;
	private Long cycleId;
	private Boolean freeForm;
	private String phaseStartDate;
	private String phaseEndDate;
	/**
	 * There is no setter, so a phase built here with new has a null tree id.
	 */
	private Long tcrCatalogTreeId;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCycleId() {
		return cycleId;
	}

	/**
	 * Ties the phase to its CycleDTO by that cycle's id.
	 */
	public void setCycleId(Long cycleId) {
		this.cycleId = cycleId;
	}

	public void setFreeForm(Boolean freeForm) {
		this.freeForm = freeForm;
	}

	public String getPhaseStartDate() {
		return phaseStartDate;
	}

	public void setPhaseStartDate(String phaseStartDate) {
		this.phaseStartDate = phaseStartDate;
	}

	public String getPhaseEndDate() {
		return phaseEndDate;
	}

	public void setPhaseEndDate(String phaseEndDate) {
		this.phaseEndDate = phaseEndDate;
	}

	public Long getTcrCatalogTreeId() {
		return tcrCatalogTreeId;
	}
}
