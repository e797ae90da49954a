package com.cybevo.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with serialVersionUID fixed at 1L, so field changes affect previously serialized
 * forms.
 */
public class TestStepResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id is a Long and starts null with the no-arg constructor. The full constructor takes a
     * primitive long, so that path never leaves it null.
     */
    private Long id;
    private String comment;
    private String status;
    private Long testStepId;
    private Long releaseTestScheduleId;
    private Long cyclePhaseId;
    /**
     * Neither constructor sets executionDate; only setExecutionDate does.
     */
    private Date executionDate;
    
    
    public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public TestStepResult() {
        super();
    }
    /**
     * @param comment
     * @param cyclePhaseId
     * @param id
     * @param releaseTestScheduleId
     * @param status
     * @param testStepId
     */
    public TestStepResult(String comment,
                          Long cyclePhaseId,
                          long id,
                          Long releaseTestScheduleId,
                          String status,
                          Long testStepId) {
        // Parameters run in alphabetical order, not field order. cyclePhaseId,
        // releaseTestScheduleId and testStepId are all Long, so swapping them still compiles.
        super();
        this.comment = comment;
        this.cyclePhaseId = cyclePhaseId;
        this.id = id;
        this.releaseTestScheduleId = releaseTestScheduleId;
        this.status = status;
        this.testStepId = testStepId;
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
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * @return the testStepId
     */
    public Long getTestStepId() {
        return testStepId;
    }

    /**
     * @param testStepId the testStepId to set
     */
    public void setTestStepId(Long testStepId) {
        this.testStepId = testStepId;
    }

    /**
     * @return the releaseTestScheduleId
     */
    public Long getReleaseTestScheduleId() {
        return releaseTestScheduleId;
    }

    /**
     * @param releaseTestScheduleId the releaseTestScheduleId to set
     */
    public void setReleaseTestScheduleId(Long releaseTestScheduleId) {
        this.releaseTestScheduleId = releaseTestScheduleId;
    }

    /**
     * @return the cyclePhaseId
     */
    public Long getCyclePhaseId() {
        return cyclePhaseId;
    }

    /**
     * @param cyclePhaseId the cyclePhaseId to set
     */
    public void setCyclePhaseId(Long cyclePhaseId) {
        this.cyclePhaseId = cyclePhaseId;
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
}
