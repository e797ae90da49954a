/*
 * Plain data carrier for one schedule entry, linking a job detail through automationJobDetailId
 * and a cycle through cycleId, with a status and two dates; it has no logic beyond get and set.
 */
package com.cybevo.model;

import java.util.Date;

public class AutomationJobScheduleDTO {

    private Long id;

    private Long automationJobDetailId;

    private String status;

    /**
     * Both Date objects are stored and returned as given, so a caller that mutates a returned Date
     * changes this object too.
     */
    private Date jobScheduleDate;

    private Date jobModifyDate;

    private String zblastAgentMachine;

    private Long cycleId;

    private String prefix;

    /**
     * Primitive int defaulting to 0, unlike the nullable Integer cycleDuration in
     * AutomationJobDetail, so a missing duration cannot be told apart from zero.
     */
    private int cycleDuration;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAutomationJobDetailId() {
        return automationJobDetailId;
    }

    public void setAutomationJobDetailId(Long automationJobDetailId) {
        this.automationJobDetailId = automationJobDetailId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getJobScheduleDate() {
        return jobScheduleDate;
    }

    public void setJobScheduleDate(Date jobScheduleDate) {
        this.jobScheduleDate = jobScheduleDate;
    }

    public Date getJobModifyDate() {
        return jobModifyDate;
    }

    public void setJobModifyDate(Date jobModifyDate) {
        this.jobModifyDate = jobModifyDate;
    }

    public String getZblastAgentMachine() {
        return zblastAgentMachine;
    }

    public void setZblastAgentMachine(String zblastAgentMachine) {
        this.zblastAgentMachine = zblastAgentMachine;
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }
}
