package com.cybevo.zblast.parser.model;

import java.util.List;

/**
 * The testcases chosen from one repository tree node for assignment to a cycle phase.
 */
public class TreeSelectionInfo {

	private Long treeId;

	private List<Long> testcaseIds;

	private boolean checked;

	public TreeSelectionInfo(Long treeId, List<Long> testcaseIds, boolean checked) {
		this.treeId = treeId;
		this.testcaseIds = testcaseIds;
		this.checked = checked;
	}
}
