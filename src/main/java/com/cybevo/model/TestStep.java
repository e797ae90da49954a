package com.cybevo.model;

import java.util.List;

/**
 * The ordered steps of a testcase.
 */
public class TestStep {

	private List<TestStepDetail> steps;

	public List<TestStepDetail> getSteps() {
		return steps;
	}

	public void setSteps(List<TestStepDetail> steps) {
		this.steps = steps;
	}
}
