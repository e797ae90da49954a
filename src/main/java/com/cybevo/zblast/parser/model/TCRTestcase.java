/*
 * Data holder for a repository testcase, carrying its parsed outcome in executionRequest. id,
 * testcaseId and estimatedTime have no setters and keep whatever value the object was built with.
 * Name, tag, releaseId, test steps and execution request can be changed before the testcase is
 * passed on.
 */
package com.cybevo.zblast.parser.model;

import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.TestStep;

/**
 * A testcase: id is its version id, testcaseId the id shared by its versions. executionRequest
 * carries the parsed outcome to the execution upload.
 */
public class TCRTestcase {

	private Long id;
	private Long testcaseId;
	private String name;
	private String tag;
	/**
	 * Boxed Long fields are null when unset, so callers must check them before unboxing to long.
	 */
	private Long releaseId;
	private Long estimatedTime;
	private TestStep testSteps;
	private ExecutionRequest executionRequest;

	public Long getId() {
		return id;
	}

	public Long getTestcaseId() {
		return testcaseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}

	public Long getEstimatedTime() {
		return estimatedTime;
	}

	public TestStep getTestSteps() {
		return testSteps;
	}

	public void setTestSteps(TestStep testSteps) {
		this.testSteps = testSteps;
	}

	public ExecutionRequest getExecutionRequest() {
		return executionRequest;
	}

	public void setExecutionRequest(ExecutionRequest executionRequest) {
		this.executionRequest = executionRequest;
	}
}
