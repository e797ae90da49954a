/*
 * Holds everything one job uploads. ZephyrTestCaseUploader.initializeZephyrData fills the release,
 * project, cycle, dates and users, and prepareZephyrTests then adds the testcases and package
 * names.
 */
package com.cybevo.model;

import java.util.List;
import java.util.Set;

/**
 * What one job uploads: the release and project, the cycle and phase to create or reuse, who the
 * results go to, and the parsed testcases with their package names.
 */
public class ZephyrConfigModel {

	/**
	 * A primitive, compared with == against a testcase's Long release id.
	 */
	private long releaseId;
	/**
	 * Set from the job's project id, cast to long and then boxed.
	 */
	private Long zephyrProjectId;
	/**
	 * 1000000000 asks for a new cycle.
	 */
	private Long cycleId;
	private String cycleName;
	private String phaseName;
	/**
	 * "MM/dd/yyyy".
	 */
	private String cycleStartDate;
	/**
	 * Uses the same format as the start. initializeZephyrData copies the start date here when the
	 * job has no end date.
	 */
	private String cycleEndDate;
	/**
	 * initializeZephyrData falls back to userId when the job names no assignee, so results go to
	 * the uploading user by default.
	 */
	private Long assignResultsTo;
	private Long userId;
	private boolean createPackage;
	/**
	 * Null until prepareZephyrTests runs, which puts one model per parsed testcase here.
	 */
	private List<TestCaseResultModel> testcases;
	/**
	 * Names are added only when prepareZephyrTests gets createPackage true; otherwise this is an
	 * empty set, not null.
	 */
	private Set<String> packageNames;

	/**
	 * Being a primitive, this never returns null, and an unset release reads as 0.
	 */
	public long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}

	public Long getZephyrProjectId() {
		return zephyrProjectId;
	}

	public void setZephyrProjectId(Long zephyrProjectId) {
		this.zephyrProjectId = zephyrProjectId;
	}

	public Long getCycleId() {
		return cycleId;
	}

	public void setCycleId(Long cycleId) {
		this.cycleId = cycleId;
	}

	public String getCycleName() {
		return cycleName;
	}

	public void setCycleName(String cycleName) {
		this.cycleName = cycleName;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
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

	public Long getAssignResultsTo() {
		return assignResultsTo;
	}

	public void setAssignResultsTo(Long assignResultsTo) {
		this.assignResultsTo = assignResultsTo;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public boolean isCreatePackage() {
		return createPackage;
	}

	public void setCreatePackage(boolean createPackage) {
		this.createPackage = createPackage;
	}

	public List<TestCaseResultModel> getTestcases() {
		return testcases;
	}

	public void setTestcases(List<TestCaseResultModel> testcases) {
		this.testcases = testcases;
	}

	public Set<String> getPackageNames() {
		return packageNames;
	}

	public void setPackageNames(Set<String> packageNames) {
		this.packageNames = packageNames;
	}
}
