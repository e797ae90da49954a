/*
 * Holds the error log as one list of ZautomationTask entries per ZblastErrorType, written to and
 * read from a JSON file with Gson. Each list stays null until the first entry of its type is
 * saved. Gson leaves null lists out of the file by default, so a list read back can be null as
 * well as empty, and readers check both.
 */
package com.cybevo.zblast.util;

import java.io.Serializable;
import java.util.List;

public class ZautomationTaskLog implements Serializable {
	/**
	 * Every list starts null rather than empty; callers create the list on first add and set it
	 * back.
	 */
	private List<ZautomationTask> scriptError = null;
	private List<ZautomationTask> resultParsingError = null;
	private List<ZautomationTask> successZeeUnavailable = null;
	private List<ZautomationTask> scriptErrorZeeUnavailable = null;
	private List<ZautomationTask> resultParsingErrZeeUnavailable = null;
	private static final long serialVersionUID = 324905770767311455L;
	
	public ZautomationTaskLog() {
		super();
	}
	public List<ZautomationTask> getScriptError() {
		return scriptError;
	}
	public void setScriptError(List<ZautomationTask> scriptError) {
		this.scriptError = scriptError;
	}
	public List<ZautomationTask> getResultParsingError() {
		return resultParsingError;
	}
	public void setResultParsingError(List<ZautomationTask> resultParsingError) {
		this.resultParsingError = resultParsingError;
	}
	public List<ZautomationTask> getSuccessZeeUnavailable() {
		return successZeeUnavailable;
	}
	public void setSuccessZeeUnavailable(
			List<ZautomationTask> successZeeUnavailable) {
		this.successZeeUnavailable = successZeeUnavailable;
	}
	public List<ZautomationTask> getScriptErrorZeeUnavailable() {
		return scriptErrorZeeUnavailable;
	}
	public void setScriptErrorZeeUnavailable(
			List<ZautomationTask> scriptErrorZeeUnavailable) {
		this.scriptErrorZeeUnavailable = scriptErrorZeeUnavailable;
	}
	public List<ZautomationTask> getResultParsingErrZeeUnavailable() {
		return resultParsingErrZeeUnavailable;
	}
	public void setResultParsingErrZeeUnavailable(
			List<ZautomationTask> resultParsingErrZeeUnavailable) {
		this.resultParsingErrZeeUnavailable = resultParsingErrZeeUnavailable;
	}
	/**
	 * Static accessor for the serialization version; Gson skips static fields, so the value never
	 * appears in the JSON.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
