/*
 * Mutable bundle that carries one parsed test case through result handling, together with its pass
 * flag, attached files, package name, step, requirement strings and the execution request it
 * belongs to; setters store references as given, with no copying or validation.
 */
package com.cybevo.model;

import com.cybevo.zblast.parser.model.TCRTestcase;

import java.io.File;
import java.util.List;

public class TestCaseResultModel {
	
	private TCRTestcase testcase;
	
	/**
	 * Boxed Boolean, so besides true and false it can be null when no outcome has been set.
	 */
	private Boolean passed;
	
	/**
	 * Kept apart from testcaseAttachement below; both are plain file lists and nothing here
	 * relates one to the other.
	 */
	private List<File> attachment;
	
	private String packageName;

	private TestStep testStep;
	
	private List<File> testcaseAttachement;
	
	private List<String> testcaseRequirement;
	
	private ExecutionRequest executionRequest;
	
	public TCRTestcase getTestcase() {
		return testcase;
	}

	public void setTestcase(TCRTestcase testcase) {
		this.testcase = testcase;
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public List<File> getAttachment() {
		return attachment;
	}

	public void setAttachment(List<File> attachment) {
		this.attachment = attachment;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public TestStep getTestStep() {
		return testStep;
	}

	public void setTestStep(TestStep testStep) {
		this.testStep = testStep;
	}

	public List<File> getTestcaseAttachement() {
		return testcaseAttachement;
	}

	public void setTestcaseAttachement(List<File> testcaseAttachement) {
		this.testcaseAttachement = testcaseAttachement;
	}

	public List<String> getTestcaseRequirement() {
		return testcaseRequirement;
	}

	public void setTestcaseRequirement(List<String> testcaseRequirement) {
		this.testcaseRequirement = testcaseRequirement;
	}

	public ExecutionRequest getExecutionRequest() {
		return executionRequest;
	}

	public void setExecutionRequest(ExecutionRequest executionRequest) {
		this.executionRequest = executionRequest;
	}

}
