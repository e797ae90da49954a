package com.cybevo.util;

public class ZeeConstants {

	/**
	 * Most items sent in one bulk request.
	 */
	public static final Integer BATCH_SIZE = 100;

	/**
	 * Folder-watch info sent when a result file becomes a job.
	 */
	public static final String JOB_INFO_MESSAGE = "Result file {fileName} found, job queued";
}
