package com.cybevo.model;

import java.util.Set;

/**
 * Links one testcase of a release to requirements, by id and by alternate id.
 */
public class MapTestcaseToRequirement {

	private Long testcaseId;
	private Long releaseId;
	private Set<Long> requirementId;
	private Set<String> requirementAltId;

	public void setTestcaseId(Long testcaseId) {
		this.testcaseId = testcaseId;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}

	public void setRequirementId(Set<Long> requirementId) {
		this.requirementId = requirementId;
	}

	public void setRequirementAltId(Set<String> requirementAltId) {
		this.requirementAltId = requirementAltId;
	}
}
