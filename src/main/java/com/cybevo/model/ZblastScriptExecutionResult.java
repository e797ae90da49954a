/*
 * Outcome record for a script run: the parsed JUnit test suites, the exit code, and separate
 * success flags and messages for running the script and for publishing its results.
 */
package com.cybevo.model;

import com.cybevo.zblast.parser.jaxb.junit.Testsuite;

import java.util.List;

public class ZblastScriptExecutionResult {

	private List<Testsuite> testSuite;
	
	/**
	 * Primitive int, so it reads 0 until setExitCode is called.
	 */
	private int exitCode;
	
	/**
	 * Both boolean flags default to false, so a fresh instance reports neither execution nor
	 * publishing as successful; their getters use the is prefix.
	 */
	private boolean scriptExecutionSatus;
	
	private boolean resultsPublishStatus;
	
	private String scriptExecutionSatusMsg;
	
	private String resultsPublishStatusMsg;

	public List<Testsuite> getTestSuite() {
		return testSuite;
	}

	public void setTestSuite(List<Testsuite> testSuite) {
		this.testSuite = testSuite;
	}
	
	public int getExitCode() {
		return exitCode;
	}

	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	public boolean isScriptExecutionSatus() {
		return scriptExecutionSatus;
	}

	public void setScriptExecutionSatus(boolean scriptExecutionSatus) {
		this.scriptExecutionSatus = scriptExecutionSatus;
	}

	public boolean isResultsPublishStatus() {
		return resultsPublishStatus;
	}

	public void setResultsPublishStatus(boolean resultsPublishStatus) {
		this.resultsPublishStatus = resultsPublishStatus;
	}

	public String getScriptExecutionSatusMsg() {
		return scriptExecutionSatusMsg;
	}

	public void setScriptExecutionSatusMsg(String scriptExecutionSatusMsg) {
		this.scriptExecutionSatusMsg = scriptExecutionSatusMsg;
	}

	public String getResultsPublishStatusMsg() {
		return resultsPublishStatusMsg;
	}

	public void setResultsPublishStatusMsg(String resultsPublishStatusMsg) {
		this.resultsPublishStatusMsg = resultsPublishStatusMsg;
	}

}
