package com.cybevo.model;

import java.util.Date;
import java.util.List;

/**
 * Plain holder for one test execution result. Every field is public, so callers can skip the
 * accessors, and no field is validated or defaulted.
 */
public class RemoteTestResult {

	public Integer actualTime;
	public Date executionDate;
	public String executionNotes;
	public String executionStatus;
	public Long id;
	/**
	 * The schedule id is a String here, while TestResult and TestStepResult keep it as a Long, so
	 * values moved between them need converting.
	 */
	public String releaseTestScheduleId;
	/**
	 * The caller's list is stored as given and stays null until set.
	 */
	public List<RemoteFieldValue> testStepExecutions;
	public Long testerId;
	
	public RemoteTestResult() { }

	/**
	 * @return the actualTime
	 */
	public Integer getActualTime() {
		return actualTime;
	}

	/**
	 * @param actualTime the actualTime to set
	 */
	public void setActualTime(Integer actualTime) {
		this.actualTime = actualTime;
	}

	/**
	 * @return the executionDate
	 */
	public Date getExecutionDate() {
		return executionDate;
	}

	/**
	 * @param executionDate the executionDate to set
	 */
	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	/**
	 * @return the executionNotes
	 */
	public String getExecutionNotes() {
		return executionNotes;
	}

	/**
	 * @param executionNotes the executionNotes to set
	 */
	public void setExecutionNotes(String executionNotes) {
		this.executionNotes = executionNotes;
	}

	/**
	 * @return the executionStatus
	 */
	public String getExecutionStatus() {
		return executionStatus;
	}

	/**
	 * @param executionStatus the executionStatus to set
	 */
	public void setExecutionStatus(String executionStatus) {
		this.executionStatus = executionStatus;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the releaseTestScheduleId
	 */
	public String getReleaseTestScheduleId() {
		return releaseTestScheduleId;
	}

	/**
	 * @param releaseTestScheduleId the releaseTestScheduleId to set
	 */
	public void setReleaseTestScheduleId(String releaseTestScheduleId) {
		this.releaseTestScheduleId = releaseTestScheduleId;
	}

	/**
	 * @return the testStepExecutions
	 */
	public List<RemoteFieldValue> getTestStepExecutions() {
		return testStepExecutions;
	}

	/**
	 * @param testStepExecutions the testStepExecutions to set
	 */
	public void setTestStepExecutions(List<RemoteFieldValue> testStepExecutions) {
		this.testStepExecutions = testStepExecutions;
	}

	/**
	 * @return the testerId
	 */
	public Long getTesterId() {
		return testerId;
	}

	/**
	 * @param testerId the testerId to set
	 */
	public void setTesterId(Long testerId) {
		this.testerId = testerId;
	}
}
