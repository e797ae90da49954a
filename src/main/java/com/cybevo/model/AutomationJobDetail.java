/*
 * Mutable holder for one automation job's settings, passed by reference from a queue into
 * QueueProcessor.call. call reads fromFileWatcher, id and scheduleId to pick the status key,
 * rewrites cycleName and phaseName with a time suffix when isTimeStamp is set, and then clears
 * isTimeStamp. The same object is then attached to an AutomationJobReport, so changes made during
 * processing show up in the report. Fields are plain get/set pairs with no checks; several Boolean
 * flags start with defaults, and isTimeStamp is reachable through two accessor pairs.
 */
package com.cybevo.model;

import java.util.Date;

public class AutomationJobDetail {

    /**
     * Used by QueueProcessor as the status key in place of scheduleId when fromFileWatcher is
     * true; null until set, since neither constructor assigns it.
     */
    private Long id;

    /**
     * Primitive, so a job built with the no-argument constructor reports 0 until setProjectId is
     * called; the same holds for releaseId.
     */
    private int projectId;

    private int releaseId;

    private String automationFramework;

    private String zbotAgentMachine;

    private String agentToken;

    private String scriptPath;

    private boolean invokeScript;

    private String resultPath;

    private boolean manualRun;

    /**
     * Status key for jobs whose fromFileWatcher is false; QueueProcessor passes it as is to the
     * status update, the upload and nothing else checks it first.
     */
    private Long scheduleId;

    /**
     * Integer, so an unset value is null; AutomationJobScheduleDTO holds cycleDuration as int, and
     * passing a null value to its setter would throw NullPointerException on unboxing.
     */
    private Integer cycleDuration;

    /**
     * The Boolean flags here default to false except createPhase, which defaults to true; a setter
     * given null stores null, and any caller that unboxes the value, as QueueProcessor does with
     * fromFileWatcher and isTimeStamp, then throws NullPointerException.
     */
    private Boolean createPackage = false;

    /**
     * Replaced in QueueProcessor by a time-suffixed copy when isTimeStamp is true, so after
     * processing it may differ from the value the job was queued with.
     */
    private String cycleName;

    /**
     * Handled like cycleName, except that QueueProcessor cuts it to 225 characters rather than 255
     * before adding the suffix.
     */
    private String phaseName;

    private String cyclePhaseName;

    private Long cycleId;

    private Long cyclePhaseId;

    private String status;

    private String folderPath;

    private Long delay;

    private Boolean createPhase = true;

    /**
     * Chooses which field QueueProcessor uses as the status key: true selects id, false selects
     * scheduleId.
     */
    private Boolean fromFileWatcher = false;

    /**
     * Read before processing to decide on the name suffix, then set to false by QueueProcessor, so
     * passing the same object through again does not add a second suffix.
     */
    private Boolean isTimeStamp = false;

    private Long jobIntiatedBy;

    /**
     * assignResultsTo and resultsAssignedTo are separate fields with their own accessors; setting
     * one leaves the other untouched.
     */
    private Long assignResultsTo;

    private Date cycleStartDate;

    private Date cycleEndDate;

    private String jobName;
    private String jobType;

    private String cronExperssion;

    private Date startDate;

    private Date endDate;

    private Boolean daily;

    private Long resultsAssignedTo;
    
    private Long tcrCatalogTreeId;
    
    /**
     * Primitive and false by default; its getter returns boolean, so unlike the Boolean flags it
     * can never be null.
     */
    private boolean isReuse = false;
    
    private Long jobDetailTcrCatalogTreeId;
    
    private String parserTemplate;
    
    
    
    
    public boolean getIsReuse() {
		return isReuse;
	}

	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}

	public Long getTcrCatalogTreeId() {
		return tcrCatalogTreeId;
	}

	public void setTcrCatalogTreeId(Long tcrCatalogTreeId) {
		this.tcrCatalogTreeId = tcrCatalogTreeId;
	}

	public String getCyclePhaseName() {
        return cyclePhaseName;
    }

    public void setCyclePhaseName(String cyclePhaseName) {
        this.cyclePhaseName = cyclePhaseName;
    }

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long cycleId) {
        this.cycleId = cycleId;
    }

    public Long getCyclePhaseId() {
        return cyclePhaseId;
    }

    public void setCyclePhaseId(Long cyclePhaseId) {
        this.cyclePhaseId = cyclePhaseId;
    }

    /**
     * Reads and writes the same isTimeStamp field as getIsTimeStamp and setIsTimeStamp, so the two
     * pairs are interchangeable.
     */
    public Boolean getTimeStamp() {
        return isTimeStamp;
    }

    public void setTimeStamp(Boolean timeStamp) {
        isTimeStamp = timeStamp;
    }

    public Long getJobIntiatedBy() {
        return jobIntiatedBy;
    }

    public void setJobIntiatedBy(Long jobIntiatedBy) {
        this.jobIntiatedBy = jobIntiatedBy;
    }

    public Long getAssignResultsTo() {
        return assignResultsTo;
    }

    public void setAssignResultsTo(Long assignResultsTo) {
        this.assignResultsTo = assignResultsTo;
    }

    /**
     * Leaves every field at its declared default: ids, strings and dates null, projectId and
     * releaseId 0, and the flags at their initial values.
     */
    public AutomationJobDetail() {
    }

    /**
     * Sets only the nine given fields; id, scheduleId, the names, the dates and the remaining
     * fields stay null or at their declared defaults and have to be set separately where needed.
     */
    public AutomationJobDetail(int projectId, int releaseId, String automationFramework, String zbotAgentMachine, String agentToken, String scriptPath,
                         boolean invokeScript, String resultPath, boolean manualRun) {
        this.projectId = projectId;
        this.releaseId = releaseId;
        this.automationFramework = automationFramework;
        this.zbotAgentMachine = zbotAgentMachine;
        this.agentToken = agentToken;
        this.scriptPath = scriptPath;
        this.invokeScript = invokeScript;
        this.resultPath = resultPath;
        this.manualRun = manualRun;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(int releaseId) {
        this.releaseId = releaseId;
    }

    public String getAutomationFramework() {
        return automationFramework;
    }

    public void setAutomationFramework(String automationFramework) {
        this.automationFramework = automationFramework;
    }

    public String getZbotAgentMachine() {
        return zbotAgentMachine;
    }

    public void setZbotAgentMachine(String zbotAgentMachine) {
        this.zbotAgentMachine = zbotAgentMachine;
    }

    public String getAgentToken() {
        return agentToken;
    }

    public void setAgentToken(String agentToken) {
        this.agentToken = agentToken;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public boolean isInvokeScript() {
        return invokeScript;
    }

    public void setInvokeScript(boolean invokeScript) {
        this.invokeScript = invokeScript;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public boolean isManualRun() {
        return manualRun;
    }

    public void setManualRun(boolean manualRun) {
        this.manualRun = manualRun;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Integer getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(Integer cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public Boolean getCreatePackage() {
        return createPackage;
    }

    public void setCreatePackage(Boolean createPackage) {
        this.createPackage = createPackage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public Long getDelay() {
        return delay;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public Boolean getCreatePhase() {
        return createPhase;
    }

    public void setCreatePhase(Boolean createPhase) {
        this.createPhase = createPhase;
    }

    public Boolean getFromFileWatcher() {
        return fromFileWatcher;
    }

    public void setFromFileWatcher(Boolean fromFileWatcher) {
        this.fromFileWatcher = fromFileWatcher;
    }

    public String getCycleName() {
        return cycleName;
    }

    public void setCycleName(String cycleName) {
        this.cycleName = cycleName;
    }

    public Boolean getIsTimeStamp() {
        return isTimeStamp;
    }

    public void setIsTimeStamp(Boolean isTimeStamp) {
        this.isTimeStamp = isTimeStamp;
    }

    public Date getCycleStartDate() {
        return cycleStartDate;
    }

    public void setCycleStartDate(Date cycleStartDate) {
        this.cycleStartDate = cycleStartDate;
    }

    public Date getCycleEndDate() {
        return cycleEndDate;
    }

    public void setCycleEndDate(Date cycleEndDate) {
        this.cycleEndDate = cycleEndDate;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getCronExperssion() {
        return cronExperssion;
    }

    public void setCronExperssion(String cronExperssion) {
        this.cronExperssion = cronExperssion;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getDaily() {
        return daily;
    }

    public void setDaily(Boolean daily) {
        this.daily = daily;
    }

    public Long getResultsAssignedTo() {
        return resultsAssignedTo;
    }

    public void setResultsAssignedTo(Long resultsAssignedTo) {
        this.resultsAssignedTo = resultsAssignedTo;
    }

	public Long getJobDetailTcrCatalogTreeId() {
		return jobDetailTcrCatalogTreeId;
	}

	public void setJobDetailTcrCatalogTreeId(Long jobDetailTcrCatalogTreeId) {
		this.jobDetailTcrCatalogTreeId = jobDetailTcrCatalogTreeId;
	}

	public String getParserTemplate() {
		return parserTemplate;
	}

	public void setParserTemplate(String parserTemplate) {
		this.parserTemplate = parserTemplate;
	}
    
    

    /**
     * Formats 32 of the fields with String.formatted, printing null values as the text null and
     * ending with a newline; cyclePhaseName, cycleId, cyclePhaseId, tcrCatalogTreeId, isReuse,
     * jobDetailTcrCatalogTreeId and parserTemplate are left out. Placeholders and arguments are
     * matched by position, so adding a field means adding both at the same place.
     */
    @Override
    public String toString() {
        return "AutomationJobDetail [id=%s, projectId=%s, releaseId=%s, automationFramework=%s, zbotAgentMachine=%s, agentToken=%s, scriptPath=%s, invokeScript=%s, resultPath=%s, manualRun=%s, scheduleId=%s, cycleName=%s, cycleDuration=%s, createPackage=%s, status=%s, folderPath=%s, delay=%s, phaseName=%s, createPhase=%s, fromFileWatcher=%s, isTimeStamp=%s, jobIntiatedBy=%s, assignResultsTo=%s, cycleStartDate=%s, cycleEndDate=%s, jobName=%s, jobType=%s, cronExperssion=%s, startDate=%s, endDate=%s, daily=%s, resultsAssignedTo=%s]\n"
                .formatted(id, projectId, releaseId, automationFramework, zbotAgentMachine, agentToken, scriptPath, invokeScript, resultPath, manualRun, scheduleId,
                        cycleName, cycleDuration, createPackage, status, folderPath, delay, phaseName, createPhase, fromFileWatcher, isTimeStamp, jobIntiatedBy, assignResultsTo,
                        cycleStartDate, cycleEndDate, jobName, jobType, cronExperssion, startDate, endDate, daily, resultsAssignedTo);
    }
}
