/*
 * Result record for one processed job: QueueProcessor sets jobStart and the job itself before the
 * upload, then hands the report to a posting task and collects the finished report from that
 * task's future. The three id lists start null, and the getters return the stored list and Date
 * objects rather than copies.
 */
package com.cybevo.model;

import java.util.Date;
import java.util.List;

public class AutomationJobReport {

    private List<Long> testcasesCreated;

    private List<Long> testcasesPassed;

    private List<Long> testcasesFailed;

    private Date jobStart;

    private Date jobEndDate;

    /**
     * Holds the same AutomationJobDetail object that was processed, so its cycleName and phaseName
     * already carry any time suffix.
     */
    private AutomationJobDetail automationJob;

    public AutomationJobDetail getAutomationJob() {
        return automationJob;
    }

    public void setAutomationJob(AutomationJobDetail automationJob) {
        this.automationJob = automationJob;
    }

    private String jobStatus;


    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public List<Long> getTestcasesCreated() {
        return testcasesCreated;
    }

    public void setTestcasesCreated(List<Long> testcasesCreated) {
        this.testcasesCreated = testcasesCreated;
    }

    public List<Long> getTestcasesPassed() {
        return testcasesPassed;
    }

    public void setTestcasesPassed(List<Long> testcasesPassed) {
        this.testcasesPassed = testcasesPassed;
    }

    public List<Long> getTestcasesFailed() {
        return testcasesFailed;
    }

    public void setTestcasesFailed(List<Long> testcasesFailed) {
        this.testcasesFailed = testcasesFailed;
    }

    public Date getJobStart() {
        return jobStart;
    }

    public void setJobStart(Date jobStart) {
        this.jobStart = jobStart;
    }

    public Date getJobEndDate() {
        return jobEndDate;
    }

    public void setJobEndDate(Date jobEndDate) {
        this.jobEndDate = jobEndDate;
    }

}
