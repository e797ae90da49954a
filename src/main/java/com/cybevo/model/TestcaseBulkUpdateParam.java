package com.cybevo.model;

import java.util.List;

/**
 * Sets one tag on many testcases in a single update.
 */
public class TestcaseBulkUpdateParam {

	private String tag;

	private List<TctTestcaseVersionParam> testcases;

	public TestcaseBulkUpdateParam(String tag, List<TctTestcaseVersionParam> testcases) {
		this.tag = tag;
		this.testcases = testcases;
	}
}
