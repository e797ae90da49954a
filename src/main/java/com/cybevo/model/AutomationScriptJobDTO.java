package com.cybevo.model;

/**
 * A script job as the server describes it.
 */
public class AutomationScriptJobDTO {

	private String automationFramework;

	public String getAutomationFramework() {
		return automationFramework;
	}
}
