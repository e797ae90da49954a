package com.cybevo.model;

/**
 * One step: its 1-based order, its text, and its outcome ("true", "false" or "skipped").
 */
public class TestStepDetail {

	private Integer orderId;

	private String step;

	private String executionStatus;

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getExecutionStatus() {
		return executionStatus;
	}

	public void setExecutionStatus(String executionStatus) {
		this.executionStatus = executionStatus;
	}
}
