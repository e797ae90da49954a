/*
 * Serializable holder linking a scheduled test case to its catalog-tree node, the name and class
 * name recorded for it, and a status string; it has no behavior beyond getters, setters and a
 * formatted text dump.
 */
package com.cybevo.model;

import java.io.Serializable;

public class ScheduledTestCaseMetaDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset id reads as 0, unlike the other numeric fields, which stay null
     * until set.
     */
    private long id;
    private Long testcaseId;
    private Long scheduledId;
    private Long tcrCatalogTreeId;
    private String metadataTCName;
    private String metadataTCClassName;
    private String status;
    
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Long getTestcaseId() {
		return testcaseId;
	}
	public void setTestcaseId(Long testcaseId) {
		this.testcaseId = testcaseId;
	}
	public Long getScheduledId() {
		return scheduledId;
	}
	public void setScheduledId(Long scheduledId) {
		this.scheduledId = scheduledId;
	}
	public Long getTcrCatalogTreeId() {
		return tcrCatalogTreeId;
	}
	public void setTcrCatalogTreeId(Long tcrCatalogTreeId) {
		this.tcrCatalogTreeId = tcrCatalogTreeId;
	}
	public String getMetadataTCName() {
		return metadataTCName;
	}
	public void setMetadataTCName(String metadataTCName) {
		this.metadataTCName = metadataTCName;
	}
	public String getMetadataTCClassName() {
		return metadataTCClassName;
	}
	public void setMetadataTCClassName(String metadataTCClassName) {
		this.metadataTCClassName = metadataTCClassName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		// String.formatted fills the seven %s slots in field order, and null wrapper fields print
		// as the word null.
		return "ScheduledTestCaseMetaDataDTO [id=%s, testcaseId=%s, scheduledId=%s, tcrCatalogTreeId=%s, metadataTCName=%s, metadataTCClassName=%s, status=%s]"
				.formatted(id, testcaseId, scheduledId, tcrCatalogTreeId, metadataTCName, metadataTCClassName, status);
	}


}
