/*
 * Serializable record of one test case scheduled in a cycle phase, carrying its tester, timing,
 * status, latest result, defects and audit fields. It has no logic beyond get and set and two
 * constructors, and it does not override equals or hashCode, so instances compare by identity.
 */
package com.cybevo.model;

import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class ReleaseTestSchedule implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -124050371206671670L;

    /**
     * Primitive long, so a schedule without an id reports 0 rather than null, unlike
     * testScheduleId and the other Long ids here.
     */
    private long id;

    private Long estimatedTime;

    private String comment;

    private Long testerId;

    /**
     * Held as a String, while the other identifiers in this class are numeric.
     */
    private String versionId;

    private Long cyclePhaseId;

    /**
     * defects, lastTestResult and tcrTreeTestcase are stored by reference and returned as is, so
     * changes made through a getter alter this schedule.
     */
    private Set<Defect> defects;

    private TestResult lastTestResult;

    /**
     * Null until set; neither constructor assigns it, so null is not the same as zero attachments.
     */
    private Integer attachmentCount;

    private Long actualTime;

    private Long testScheduleId;

    private TCRCatalogTreeTestcase tcrTreeTestcase;

    private Long lastModifiedBy;

    /**
     * lastModifiedOn, startDate and assignmentDate are mutable Date objects kept by reference, so
     * mutating a returned Date changes this schedule.
     */
    private Date lastModifiedOn;

    private Date startDate;

    private Date assignmentDate;

    /**
     * Free-form String with no check on allowed values.
     */
    private String status;

    private Long executedBy;
    
    /**
     * changeBy, lastModifiedBy and executedBy are separate fields; setting one does not update the
     * others.
     */
    private Long changeBy;

    public Integer getAttachmentCount() {
        return attachmentCount;
    }
    
    public Long getChangeBy() {
    	return changeBy;
    }
    
    public void setChangeBy(Long changeBy) {
    	this.changeBy = changeBy;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * Leaves every field null except id, which is 0.
     */
    public ReleaseTestSchedule() {
    }

    /**
     * Fills eight fields and leaves id at 0 and comment, versionId, defects, lastTestResult,
     * attachmentCount, testScheduleId, lastModifiedBy, lastModifiedOn, executedBy and changeBy
     * null.
     */
    public ReleaseTestSchedule(Long testerId, TCRCatalogTreeTestcase tcrTreeTestcase, Long cyclePhaseId,
                               Date startDate, Date assignmentDate, Long estimatedTime, String status, Long actualTime) {
        this.testerId = testerId;
        this.tcrTreeTestcase = tcrTreeTestcase;
        this.cyclePhaseId = cyclePhaseId;
        this.startDate = startDate;
        this.assignmentDate = assignmentDate;
        this.estimatedTime = estimatedTime;
        this.status = status;
        this.actualTime = actualTime;
    }


    public Long getCyclePhaseId() {
        return cyclePhaseId;
    }


    public void setCyclePhaseId(Long cyclePhaseId) {
        this.cyclePhaseId = cyclePhaseId;
    }


    public Date getAssignmentDate() {
        return assignmentDate;
    }


    public void setAssignmentDate(Date assignmentDate) {
        this.assignmentDate = assignmentDate;
    }


    public Long getEstimatedTime() {
        return estimatedTime;
    }


    public void setEstimatedTime(Long estimatedTime) {
        this.estimatedTime = estimatedTime;
    }


    public String getComment() {
        return comment;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }


    public TCRCatalogTreeTestcase getTcrTreeTestcase() {
        return tcrTreeTestcase;
    }


    public void setTcrTreeTestcase(TCRCatalogTreeTestcase tcrTreeTestcase) {
        this.tcrTreeTestcase = tcrTreeTestcase;
    }

    public Long getTesterId() {
        return testerId;
    }

    public void setTesterId(Long testerId) {
        this.testerId = testerId;
    }

    public TestResult getLastTestResult() {
        return lastTestResult;
    }

    public void setLastTestResult(TestResult lastTestResult) {
        this.lastTestResult = lastTestResult;
    }

    public Long getActualTime() {
        return actualTime;
    }

    public void setActualTime(Long actualTime) {
        this.actualTime = actualTime;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public Set<Defect> getDefects() {
        return defects;
    }

    public void setDefects(Set<Defect> defects) {
        this.defects = defects;
    }

    public Long getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(Long lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedOn() {
        return lastModifiedOn;
    }

    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public Long getTestScheduleId() {
        return testScheduleId;
    }

    public void setTestScheduleId(Long testScheduleId) {
        this.testScheduleId = testScheduleId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getExecutedBy() {
        return executedBy;
    }

    public void setExecutedBy(Long executedBy) {
        this.executedBy = executedBy;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
