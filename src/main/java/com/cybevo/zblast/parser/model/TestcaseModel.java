/*
 * Mutable holder for one testcase between parsing and upload. It carries the result-file name and
 * the upload name, tag, status text, steps, two attachment file lists, requirement ids and the
 * execution request. Every field starts null, and no field is derived from another here, so
 * setting tcName does not fill testcaseName.
 */
package com.cybevo.zblast.parser.model;

import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.TestStep;

import java.io.File;
import java.util.List;

/**
 * One parsed testcase. tcName is the name in the result file; testcaseName is the name to upload,
 * prefixed with the package when packages are created. testStatus is "true" or "false".
 */
public class TestcaseModel {

	private String packageName;
	/**
	 * className has a setter but no getter, so it can be stored but not read back through this
	 * class.
	 */
	private String className;
	private String tcName;
	private String testcaseName;
	private String testcaseTag;
	/**
	 * A String rather than a boolean, so callers compare text; null means no status has been set
	 * yet.
	 */
	private String testStatus;
	private TestStep testStep;
	/**
	 * attachement and testcaseAttachement are separate lists, and the setters store the given list
	 * itself, so later changes to the caller's list show up here.
	 */
	private List<File> attachement;
	private List<File> testcaseAttachement;
	/**
	 * A List keeps order and duplicate requirement ids, unlike the Set on the JAXB Testcase.
	 */
	private List<String> requirements;
	private ExecutionRequest executionRequest;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTcName() {
		return tcName;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}

	public String getTestcaseName() {
		return testcaseName;
	}

	public void setTestcaseName(String testcaseName) {
		this.testcaseName = testcaseName;
	}

	public String getTestcaseTag() {
		return testcaseTag;
	}

	public void setTestcaseTag(String testcaseTag) {
		this.testcaseTag = testcaseTag;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public TestStep getTestStep() {
		return testStep;
	}

	public void setTestStep(TestStep testStep) {
		this.testStep = testStep;
	}

	public List<File> getAttachement() {
		return attachement;
	}

	public void setAttachement(List<File> attachement) {
		this.attachement = attachement;
	}

	public List<File> getTestcaseAttachement() {
		return testcaseAttachement;
	}

	public void setTestcaseAttachement(List<File> testcaseAttachement) {
		this.testcaseAttachement = testcaseAttachement;
	}

	public List<String> getRequirements() {
		return requirements;
	}

	public void setRequirements(List<String> requirements) {
		this.requirements = requirements;
	}

	public ExecutionRequest getExecutionRequest() {
		return executionRequest;
	}

	public void setExecutionRequest(ExecutionRequest executionRequest) {
		this.executionRequest = executionRequest;
	}
}
