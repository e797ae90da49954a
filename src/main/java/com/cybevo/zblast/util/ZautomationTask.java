/*
 * Pairs one automation job with its script execution result, forming a single entry in the error
 * log's lists. The no-argument constructor lets Gson create entries when the JSON log file is
 * read, while the two-argument constructor is used when a new entry is logged.
 */
package com.cybevo.zblast.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.ZblastScriptExecutionResult;

import java.io.Serializable;

public class ZautomationTask implements Serializable{
	private static final long serialVersionUID = -5049266904812685082L;
	
	private AutomationJobDetail automationJobDetail;
	private ZblastScriptExecutionResult executionResult;
			
	public ZautomationTask() {
		super();
	}
	public ZautomationTask(AutomationJobDetail automationJobDetail,
			ZblastScriptExecutionResult executionResult) {
		super();
		this.automationJobDetail = automationJobDetail;
		this.executionResult = executionResult;
	}
	public AutomationJobDetail getAutomationJobDetail() {
		return automationJobDetail;
	}
	public void setAutomationJobDetail(AutomationJobDetail automationJobDetail) {
		this.automationJobDetail = automationJobDetail;
	}
	public ZblastScriptExecutionResult getExecutionResult() {
		return executionResult;
	}
	public void setExecutionResult(ZblastScriptExecutionResult executionResult) {
		this.executionResult = executionResult;
	}
}
