/*
 * Keeps a JSON error log of automation jobs in Zautomation.json, resolved against the working
 * directory, and replays it. saveLogs reads the current log through retrieveErrorLog, appends one
 * job and result to the list chosen by the ZblastErrorType, and rewrites the whole file.
 * checkForPendingJobs reads the file and returns the log only when some list has entries.
 * processPendingJobs then reposts jobs that succeeded while the server was unavailable and reports
 * every other entry to its schedule as a script error.
 */
package com.cybevo.zblast.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.QueueProcessor;
import com.cybevo.model.ZblastScriptExecutionResult;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class ZblastErrorLogManager {

	private static final String ZAUTOMATION_JSON = "Zautomation.json";
	private static Logger logger = Logger.getLogger(ZblastErrorLogManager.class.getName());

	/**
	 * Records one empty job under SUCCESS_ZEE_UNAVAILABLE, then reads the file back and dispatches
	 * whatever is pending, which includes that entry and any written before.
	 */
	public static void main(String[] args) {
		saveLogs(new AutomationJobDetail(), new ZblastScriptExecutionResult(), ZblastErrorType.SUCCESS_ZEE_UNAVAILABLE);
		ZautomationTaskLog pendingJobs = checkForPendingJobs();
		if (pendingJobs != null) {
			processPendingJobs(pendingJobs);
		}
	}

	/**
	 * Dispatches pending jobs to the handler for each error type.
	 * 
	 * @param pendingJobs
	 *            : Log object containing error job details
	 */
	private static void processPendingJobs(ZautomationTaskLog pendingJobs) {
		List<ZautomationTask> resultParsingError = pendingJobs.getResultParsingError();
		List<ZautomationTask> resultParsingErrZeeUnavailable = pendingJobs.getResultParsingErrZeeUnavailable();
		List<ZautomationTask> scriptError = pendingJobs.getScriptError();
		List<ZautomationTask> scriptErrorZeeUnavailable = pendingJobs.getScriptErrorZeeUnavailable();
		List<ZautomationTask> successZeeUnavailable = pendingJobs.getSuccessZeeUnavailable();

		// Lists are handled in a fixed order: parsing errors, parsing errors while unavailable,
		// script errors, script errors while unavailable, and reposts last; a null or empty list
		// is skipped.
		if (resultParsingError != null && resultParsingError.size() != 0) {
			processResultParsingErrorJobs(resultParsingError);
		}
		if (resultParsingErrZeeUnavailable != null && resultParsingErrZeeUnavailable.size() != 0) {
			processResultParsingErrZeeUnavailableJobs(resultParsingErrZeeUnavailable);
		}
		if (scriptError != null && scriptError.size() != 0) {
			processScriptErrorJobs(scriptError);
		}
		if (scriptErrorZeeUnavailable != null && scriptErrorZeeUnavailable.size() != 0) {
			processScriptErrorZeeUnavailableJobs(scriptErrorZeeUnavailable);
		}
		if (successZeeUnavailable != null && successZeeUnavailable.size() != 0) {
			processSuccessZeeUnavailableJobs(successZeeUnavailable);
		}
	}

	/**
	 * Jobs that ran while the server was unavailable are posted again, each as the user who
	 * started it.
	 */
	private static void processSuccessZeeUnavailableJobs(
			List<ZautomationTask> successZeeUnavailable) {
		for (ZautomationTask task : successZeeUnavailable) {
			AutomationJobDetail job = task.getAutomationJobDetail();
			try {
				// QueueProcessor takes a queue, so the single job is wrapped in a LinkedList;
				// call() runs it on this thread, and a failure is logged so the remaining jobs are
				// still posted.
				new QueueProcessor(new LinkedList<>(List.of(job)), job.getJobIntiatedBy()).call();
			} catch (Exception e) {
				logger.severe("Error posting pending job " + job.getId() + ": " + e.getMessage());
			}
		}
	}

	private static void processScriptErrorZeeUnavailableJobs(
			List<ZautomationTask> scriptErrorZeeUnavailable) {
		reportErrors(scriptErrorZeeUnavailable, "Script execution failed while the server was unavailable");
	}

	private static void processScriptErrorJobs(List<ZautomationTask> scriptError) {
		reportErrors(scriptError, "Script execution failed");
	}

	private static void processResultParsingErrZeeUnavailableJobs(
			List<ZautomationTask> resultParsingErrZeeUnavailable) {
		reportErrors(resultParsingErrZeeUnavailable, "Error in parsing result file while the server was unavailable");
	}

	private static void processResultParsingErrorJobs(
			List<ZautomationTask> resultParsingError) {
		reportErrors(resultParsingError, "Error in parsing result file");
	}

	/**
	 * Reports each task's job with a "script-error, ..." status naming the error and the
	 * execution result's own message.
	 */
	private static void reportErrors(List<ZautomationTask> tasks, String error) {
		for (ZautomationTask task : tasks) {
			AutomationJobDetail job = task.getAutomationJobDetail();
			// Same schedule id choice as ResultPoster: the job's own id for file watcher jobs, and
			// its schedule id otherwise.
			Long scheduleId = job.getFromFileWatcher() ? job.getId() : job.getScheduleId();
			ZblastScriptExecutionResult result = task.getExecutionResult();
			String message = null;
			// The script execution message wins over the results publish message, and with no
			// result there is no message. For error "Script execution failed" and message
			// "timeout" the status is "script-error, Script execution failed: timeout"; with no
			// message the status ends after the error text.
			if (result != null && result.getScriptExecutionSatusMsg() != null) {
				message = result.getScriptExecutionSatusMsg();
			} else if (result != null) {
				message = result.getResultsPublishStatusMsg();
			}
			try {
				// Cycle id is always 0 for reported errors; an IOException is logged and the loop
				// moves to the next task.
				RestUtil.updateStatus(scheduleId, "script-error, " + error + (message == null ? "" : ": " + message), job, 0L);
			} catch (IOException e) {
				logger.severe("Error reporting pending job " + job.getId() + ": " + e.getMessage());
			}
		}
	}

	private static void saveLogs(AutomationJobDetail automationJobDetail,
			ZblastScriptExecutionResult executionResult,
			ZblastErrorType zblastErrorType) {

		ZautomationTaskLog automationTaskLog = null;
		try {
			// Reading first keeps the entries already in the file, since the log is written back
			// whole.
			automationTaskLog = retrieveErrorLog();

			switch (zblastErrorType) {
			// Every case follows one pattern: take the stored list, or a new one when it is null,
			// append a new task and set the list back, which matters only when the list was
			// created here. The same job saved twice appears twice.
			case RESULT_PARSING_ERROR: {
				List<ZautomationTask> resultParsingError = automationTaskLog
						.getResultParsingError() == null ? new ArrayList<ZautomationTask>()
						: automationTaskLog.getResultParsingError();
				resultParsingError.add(new ZautomationTask(automationJobDetail,
						executionResult));
				automationTaskLog.setResultParsingError(resultParsingError);
				break;
			}

			case RESULT_PARSINGERR_ZEE_UNAVAILABLE: {
				List<ZautomationTask> resultParsingErrZeeUnavailable = automationTaskLog
						.getResultParsingErrZeeUnavailable() == null ? new ArrayList<ZautomationTask>()
						: automationTaskLog.getResultParsingErrZeeUnavailable();
				resultParsingErrZeeUnavailable.add(new ZautomationTask(
						automationJobDetail, executionResult));
				automationTaskLog
						.setResultParsingErrZeeUnavailable(resultParsingErrZeeUnavailable);
				break;
			}

			case SCRIPT_ERROR: {
				List<ZautomationTask> scriptError = automationTaskLog
						.getScriptError() == null ? new ArrayList<ZautomationTask>()
						: automationTaskLog.getScriptError();
				scriptError.add(new ZautomationTask(automationJobDetail,
						executionResult));
				automationTaskLog.setScriptError(scriptError);
				break;
			}

			case SCRIPT_ERROR_ZEE_UNAVAILABLE: {
				List<ZautomationTask> scriptErrorZeeUnavailable = automationTaskLog
						.getScriptErrorZeeUnavailable() == null ? new ArrayList<ZautomationTask>()
						: automationTaskLog.getScriptErrorZeeUnavailable();
				scriptErrorZeeUnavailable.add(new ZautomationTask(
						automationJobDetail, executionResult));
				automationTaskLog
						.setScriptErrorZeeUnavailable(scriptErrorZeeUnavailable);
				break;
			}

			case SUCCESS_ZEE_UNAVAILABLE: {
				List<ZautomationTask> successZeeUnavailable = automationTaskLog
						.getSuccessZeeUnavailable() == null ? new ArrayList<ZautomationTask>()
						: automationTaskLog.getSuccessZeeUnavailable();
				successZeeUnavailable.add(new ZautomationTask(
						automationJobDetail, executionResult));
				automationTaskLog.setSuccessZeeUnavailable(successZeeUnavailable);
				break;
			}
			}

		} catch (Exception ex) {
			// A failure is only logged, and nothing is written, so a log file that cannot be read
			// keeps its entries.
			logger.info("Error Saving Zblast error log : " + ex.getMessage());
			return;
		}
		// Reached only when reading and appending succeeded; the write replaces the file with the
		// updated log.
		saveZblastErrorlog(automationTaskLog);
	}

	private static void saveZblastErrorlog(
			ZautomationTaskLog automationTaskLog) {
		// FileWriter replaces any existing content; an IOException is printed and is not passed to
		// the caller.
		try (Writer writer = new FileWriter(ZAUTOMATION_JSON)) {
	        Gson gson = new GsonBuilder().create();
	        gson.toJson(automationTaskLog, writer);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Returns the log, or an empty one when the file is missing. A file that cannot be read or
	 * parsed throws, so that it is not written over.
	 */
	private static ZautomationTaskLog retrieveErrorLog() throws IOException {
		ZautomationTaskLog automationTaskLog = null;

		File logFile = new File(ZAUTOMATION_JSON);
		if (logFile.exists()) {
			try (FileReader reader = new FileReader(ZAUTOMATION_JSON)) {
				// Malformed content raises Gson's unchecked JsonParseException, which reaches the
				// catch in saveLogs.
				automationTaskLog = new GsonBuilder()
						.create()
						.fromJson(
								reader,
								ZautomationTaskLog.class);
			}

		}
		// Gson returns null for an empty file, which then yields an empty log, as a missing file
		// does.
		if (null == automationTaskLog)
			automationTaskLog = new ZautomationTaskLog();
		return automationTaskLog;
	}

	/**
	 * Returns null when the file is missing, cannot be read or parsed, or holds no entries in any
	 * list, and otherwise returns the log as read. Only JSON parse and IO exceptions are caught
	 * here.
	 */
	public static ZautomationTaskLog checkForPendingJobs() {
		ZautomationTaskLog automationTaskLog = null;
		try {
			File logFile = new File(ZAUTOMATION_JSON);

			if (!logFile.exists())
				return null;

			Gson gson = new GsonBuilder().create();
			try (FileReader reader = new FileReader(ZAUTOMATION_JSON)) {
				automationTaskLog = gson.fromJson(reader,
						ZautomationTaskLog.class);
			}

			//check if error exists
			if (checkIfErrorExists(automationTaskLog)) {
				return automationTaskLog;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean checkIfErrorExists(
			ZautomationTaskLog automationTaskLog) {
		// True when the log exists and at least one of its five lists is non-null and non-empty; a
		// null log gives false.
		return automationTaskLog != null
				&& ((automationTaskLog.getResultParsingError() != null && automationTaskLog
						.getResultParsingError().size() != 0)
						|| (automationTaskLog.getResultParsingErrZeeUnavailable() != null && automationTaskLog
								.getResultParsingErrZeeUnavailable().size() != 0)
						|| (automationTaskLog.getScriptError() != null && automationTaskLog
								.getScriptError().size() != 0)
						|| (automationTaskLog.getScriptErrorZeeUnavailable() != null && automationTaskLog
								.getScriptErrorZeeUnavailable().size() != 0) || (automationTaskLog
						.getSuccessZeeUnavailable() != null && automationTaskLog
						.getSuccessZeeUnavailable().size() != 0));
	}

}
