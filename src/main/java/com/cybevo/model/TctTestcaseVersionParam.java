package com.cybevo.model;

/**
 * Names one testcase in a tree: the tree-testcase id and the testcase (version) id.
 */
public class TctTestcaseVersionParam {

	private Long tctId;

	private Long testcaseVersionId;

	public TctTestcaseVersionParam(Long tctId, Long testcaseVersionId) {
		this.tctId = tctId;
		this.testcaseVersionId = testcaseVersionId;
	}
}
