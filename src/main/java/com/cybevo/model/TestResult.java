package com.cybevo.model;

import java.io.Serializable;
import java.util.Date;

public class TestResult implements Serializable {

    /**
     * Fixed serialVersionUID. Changing fields affects whether earlier serialized forms still read
     * back.
     */
    private static final long serialVersionUID = 9127742278790547979L;
    /**
     * id is primitive and reads 0 until set, while testerId and releaseTestScheduleId stay null.
     */
    private long id;
    private Date executionDate;
    /**
     * execDate is rebuilt by getExecDate from executionDate on each read, so it holds either
     * Date.toString output or null.
     */
    private String execDate;
    private String executionNotes;
    private String executionStatus;
    private String attachmentLocation;
    /**
     * status is separate from executionStatus, and neither constructor sets it.
     */
    private String status;
    private Defect defect;
    private Long testerId;
    private Long releaseTestScheduleId;

    public TestResult() {
    }

    /**
     * @param defect
     * @param testerId
     * @param executionDate
     * @param executionNotes
     * @param executionStatus
     * @param attachmentLocation
     */
    public TestResult(Defect defect,
                      Long testerId,
                      Date executionDate,
                      String executionNotes,
                      String executionStatus,
                      String attachmentLocation) {
        // This constructor leaves id at 0 and status and releaseTestScheduleId null.
        this.defect = defect;
        this.testerId = testerId;
        this.executionDate = executionDate;
        this.executionNotes = executionNotes;
        this.executionStatus = executionStatus;
        this.attachmentLocation = attachmentLocation;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the defect
     */
    public Defect getDefect() {
        return defect;
    }

    /**
     * @param defect the defect to set
     */
    public void setDefect(Defect defect) {
        this.defect = defect;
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
     * @return the attachmentLocation
     */
    public String getAttachmentLocation() {
        return attachmentLocation;
    }

    /**
     * @param attachmentLocation the attachmentLocation to set
     */
    public void setAttachmentLocation(String attachmentLocation) {
        this.attachmentLocation = attachmentLocation;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the Date
     */
    public String getExecDate() {

        // With a date set, the value is always the default Date.toString form: weekday, month,
        // day, time, zone, year. With no date, the last stored value is returned, initially null.
        if (executionDate != null) {
            execDate = executionDate.toString();
        }
        return execDate;
    }

    public void setExecDate(String execDate) {
    }
}
