/*
 * JAXB binding of one JUnit-style testcase element, plus fields that later processing fills in.
 * The unmarshaller sets the attribute and child-element fields, and the setters of the transient
 * fields let callers attach a tag, the execution request, status attachment paths, a flat list of
 * attachment paths and requirement ids. The element lists start empty, so a testcase with no
 * failure, error or system-out children gives empty lists, not null.
 */
package com.cybevo.zblast.parser.jaxb.junit;

import com.cybevo.model.ExecutionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One testcase of a JUnit-style suite. The transient fields are not read from XML: a parser
 * template fills them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Testcase {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String classname;

	@XmlAttribute
	private String status;

	/**
	 * Kept as the raw attribute text, not as a parsed count.
	 */
	@XmlAttribute
	private String errors;

	/**
	 * With field access and no annotation, the element name is the field name, so each failure
	 * child appends one entry; error, skipped, attachments and requirements map the same way.
	 */
	private List<Failure> failure = new ArrayList<>();

	private List<Failure> error = new ArrayList<>();

	/**
	 * A String, not a flag: an empty skipped element reads as an empty string and an absent one
	 * leaves null, so test for presence with a null check.
	 */
	private String skipped;

	/**
	 * Each system-out element adds one string, in document order.
	 */
	@XmlElement(name = "system-out")
	private List<String> systemOut = new ArrayList<>();

	/**
	 * Null when the testcase has no attachments element; the nested Attachments class holds the
	 * individual paths.
	 */
	private Attachments attachments;

	private Requirements requirements;

	@XmlTransient
	private String tag;

	@XmlTransient
	private ExecutionRequest executionRequest;

	@XmlTransient
	private String statusAttachment;

	@XmlTransient
	private String statusFailAttachment;

	@XmlTransient
	private String statusPassAttachment;

	@XmlTransient
	private List<String> attachmentList;

	/**
	 * As a Set, a requirement id added twice is kept only once, whatever the caller passes in.
	 */
	@XmlTransient
	private Set<String> requirementIds;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrors() {
		return errors;
	}

	public List<Failure> getFailure() {
		return failure;
	}

	public List<Failure> getError() {
		return error;
	}

	public String getSkipped() {
		return skipped;
	}

	public List<String> getSystemOut() {
		return systemOut;
	}

	public void setSystemOut(List<String> systemOut) {
		this.systemOut = systemOut;
	}

	public Attachments getAttachments() {
		return attachments;
	}

	public Requirements getRequirements() {
		return requirements;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ExecutionRequest getExecutionRequest() {
		return executionRequest;
	}

	public void setExecutionRequest(ExecutionRequest executionRequest) {
		this.executionRequest = executionRequest;
	}

	public String getStatusAttachment() {
		return statusAttachment;
	}

	public void setStatusAttachment(String statusAttachment) {
		this.statusAttachment = statusAttachment;
	}

	public String getStatusFailAttachment() {
		return statusFailAttachment;
	}

	public String getStatusPassAttachment() {
		return statusPassAttachment;
	}

	public List<String> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<String> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public Set<String> getRequirementIds() {
		return requirementIds;
	}

	public void setRequirementIds(Set<String> requirementIds) {
		this.requirementIds = requirementIds;
	}

	/**
	 * The attachments element: one attachment element per file path.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Attachments {

		/**
		 * Each attachment child element's text becomes one Attachment, in document order.
		 */
		private List<Attachment> attachment = new ArrayList<>();

		public List<Attachment> getAttachment() {
			return attachment;
		}
	}

	/**
	 * The requirements element: one requirement element per id, such as ID_12 or AltID_REQ-7.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Requirements {

		/**
		 * Each requirement child element adds one Requirement, in document order, so the same id
		 * can appear twice here.
		 */
		private List<Requirement> requirement = new ArrayList<>();

		public List<Requirement> getRequirement() {
			return requirement;
		}
	}
}
