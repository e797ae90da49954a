/*
 * Polls a job's folder with Apache Commons IO and turns each created or changed result file that
 * passes the framework filter into a job detail copied from the configured or reusable job.
 * Details collect in the shared jobs list during a poll, and at the poll's end onStop either hands
 * the batch to the caller's queue of queues or stops the watch if the folder is gone. Monitors are
 * kept per job in the caller's map, which the stop methods search and update while reporting
 * status through RestUtil.
 */
package com.cybevo.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.zblast.util.RestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Scanner;
import java.util.logging.Logger;

import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

public class AutomationFileWatcher {

	private static Logger logger = Logger.getLogger(ZephyrSoapClient.class.getName());
	/**
	 * Batch for the current poll, created lazily by the listener and set back to null after each
	 * hand-off.
	 */
	private Queue<AutomationJobDetail> jobs = null;
	private static Map<AutomationJobDetail, FileAlterationMonitor> monitor;

	/**
	 * Always returns null; the caller controls the new monitor through monitorToStop, where it is
	 * stored under the job.
	 */
	public String startWatching(AutomationJobDetail job, final Queue<Queue<AutomationJobDetail>> queue,
			Map<AutomationJobDetail, FileAlterationMonitor> monitorToStop,
			Map<Long, AutomationJobDetail> reusedFolderWatchJobDetails) throws Exception {
		monitor = monitorToStop;
		// apply the specified poll interval
		long pollingInterval = job.getDelay() * 1000L * 60L;
		File folder = new File(job.getFolderPath());
		FileAlterationObserver observer = new FileAlterationObserver(folder);
		FileAlterationMonitor monitor = new FileAlterationMonitor(pollingInterval, new FileAlterationObserver[] { observer });

		// create the file level listener
		FileAlterationListener listener = new FileAlterationListenerAdaptor() {
			@Override
			public void onFileCreate(File file) {
				// Both callbacks create the batch on first use because addJobsToQueue leaves it
				// null after each hand-off.
				if (jobs == null) {
					jobs = new LinkedList<AutomationJobDetail>();
				}
				createAutomationJob(file);
			}

			@Override
			public void onFileChange(File file) {
				if (jobs == null) {
					jobs = new LinkedList<AutomationJobDetail>();
				}
				createAutomationJob(file);
			}

			// At the end of each poll: stop the watch if the folder is gone, otherwise queue the collected jobs
			@Override
			public void onStop(FileAlterationObserver observer) {
				File directory = observer.getDirectory();
				if (!directory.exists()) {
					try {
						// Exceptions are logged and swallowed here because the onStop callback
						// signature cannot throw checked exceptions.
						stopJobForDeletedFolder(directory, monitorToStop);
					} catch (Exception e) {
						logger.severe("Exception while stopping folderwatch. " + e);
					}
				} else if (jobs != null && !jobs.isEmpty()) {
					addJobsToQueue();
				}
			}

			// Filters by framework before building a detail: for TestNg, an .xml file must show
			// the testng-results root within its first five lines; for EggPlant, only a file named
			// SuiteStatistics.csv passes; every other framework, TestNg included, needs a name
			// ending in .xml.
			private void createAutomationJob(File file) {
				try {

					if (job.getAutomationFramework().equalsIgnoreCase("TestNg")) {
						if (file.getName().endsWith(".xml"))
							if (isTestNgFile(file))

							{
								
							}
							else {
								return;
							}
					}

					if (job.getAutomationFramework().equalsIgnoreCase("EggPlant")) {
						if (file.getName().equalsIgnoreCase("SuiteStatistics.csv"))
							;
						else {
							return;
						}
					} else {
						if (!file.getName().endsWith(".xml")) {
							return;
						}
					}

					AutomationJobDetail detail = new AutomationJobDetail();

					AutomationJobDetail reUseJob = null;
					// For reuse jobs the settings come from reusedFolderWatchJobDetails by job id,
					// falling back to the watched job itself when no entry exists.
					if (job.getIsReuse()) {
						reUseJob = getCorrespondingReusableJob(job.getId(), job);
					} else {
						reUseJob = job;
					}

					// populate all fields from the reusedJob
					detail.setAutomationFramework(reUseJob.getAutomationFramework());
					detail.setCycleDuration(reUseJob.getCycleDuration());
					detail.setCreatePackage(reUseJob.getCreatePackage());

					// the result path comes from the detected file
					detail.setResultPath(file.getAbsolutePath());
					detail.setZbotAgentMachine(reUseJob.getZbotAgentMachine());
					detail.setPhaseName(reUseJob.getPhaseName());
					detail.setReleaseId(reUseJob.getReleaseId());
					detail.setProjectId(reUseJob.getProjectId());
					detail.setCreatePhase(reUseJob.getCreatePhase());
					detail.setCycleName(reUseJob.getCycleName());
					detail.setFromFileWatcher(true);

					detail.setId(reUseJob.getId());
					detail.setCycleStartDate(reUseJob.getCycleStartDate());
					detail.setCycleEndDate(reUseJob.getCycleEndDate());
					detail.setIsTimeStamp(reUseJob.getIsTimeStamp());

					// populate addiitonal fields
					detail.setAssignResultsTo(reUseJob.getAssignResultsTo());
					detail.setCyclePhaseId(reUseJob.getCyclePhaseId());
					detail.setCycleId(reUseJob.getCycleId());
					detail.setTcrCatalogTreeId(reUseJob.getTcrCatalogTreeId());
					detail.setIsReuse(reUseJob.getIsReuse());
					detail.setParserTemplate(reUseJob.getParserTemplate());
					jobs.offer(detail);
					RestUtil.updateFileWatcher(job, "Folder Under Observation",
							ZeeConstants.JOB_INFO_MESSAGE.replace("{fileName}", file.getName()));
				} catch (IOException e) {
					logger.severe("Exception while processing folder watch object ." + e);
				}
			}

			private AutomationJobDetail getCorrespondingReusableJob(Long jobId, AutomationJobDetail automationJob) {
				AutomationJobDetail automationJobDetail = reusedFolderWatchJobDetails.get(jobId);

				if (automationJobDetail == null) {
					automationJobDetail = job;
				}
				return automationJobDetail;
			}

			private void addJobsToQueue() {
				// The whole list is offered as one element, so each poll that detected files
				// yields one inner queue for the consumer.
				queue.offer(jobs);
				// set the jobs to null to reset the queue for next run
				jobs = null;
			}
		};

		// register the file level listener with the observer
		observer.checkAndNotify();
		// The scan run just above happens with no listener registered, so it reports nothing;
		// listener events come only from the monitor's later polls.
		observer.addListener(listener);

		// register observer with the monitor
		monitor.addObserver(observer);

		// starts the monitor to begin scanning

		monitor.start();

		// Update the folder watch status as "Folder Under Observation"
		updateStatus(job, "Folder Under Observation", "Folder Under Observation");
		// Registered only after start and the status update succeed, so an exception from either
		// leaves the job out of the map.
		monitorToStop.put(job, monitor);
		return null;
	}
	
	/**
	 * A job matches when its stored folder path equals the directory's absolute path string; each
	 * match is removed from the map and stopped with a status update.
	 */
	private void stopJobForDeletedFolder(File directory, Map<AutomationJobDetail, FileAlterationMonitor> monitorToStop) throws Exception {
		for (Map.Entry<AutomationJobDetail, FileAlterationMonitor> entry : monitorToStop.entrySet()) {
			if (entry.getKey().getFolderPath().equals(directory.getAbsolutePath())) {
				FileAlterationMonitor jobMonitor = entry.getValue();
				AutomationJobDetail job = entry.getKey();
				try {
					monitorToStop.remove(job);
					stopFolderWatch(job, jobMonitor, "Configured folder is Not available. Please check Configuration",
							true);

				} catch (IOException e) {
					logger.severe("Exception while stopping folder watch. " + e);
					throw new Exception(e);
				}
			}
		}

	}

	/**
	 * Stops the monitor with a 1 ms wait, then picks DELETED when the job status is "to be
	 * deleted" in any case and STOPPED otherwise; a null description becomes the default stopped
	 * text, and status is sent only if isUpdateRequired.
	 */
	public static void stopFolderWatch(AutomationJobDetail job, FileAlterationMonitor monitor, String description,
			boolean isUpdateRequired) throws Exception {
		try {
			monitor.stop(1);
			String status = "";
			String desc = "";
			if (job.getStatus().equalsIgnoreCase("to be deleted")) {
				status = "DELETED";
			} else {
				status = "STOPPED";
			}
			if (description != null) {
				desc = description;
			} else {
				desc = "Folder Observation is Stopped";
			}

			if (isUpdateRequired) {
				updateStatus(job, status, desc);
			}
		} catch (Exception e) {
			// Any failure, including a null job status, reports Error and rethrows it wrapped.
			updateStatus(job, "Error", "Error while stopping file watcher");
			logger.severe("Exception while stopping folderwatch. " + e);
			throw new Exception(e);
		}

	}

	public static void updateStatus(AutomationJobDetail automationJobDetail, String status, String description) throws IOException {
		RestUtil.updateFileWatcher(automationJobDetail, status, description);

	}

	/**
	 * Reads at most five lines and returns true once one contains "<testng-results " with its
	 * trailing space; a later match, another root or a missing file gives false.
	 */
	public boolean isTestNgFile(final File testNgFile) {
		boolean isTestNg = false;
		try {
			Scanner scanner = new Scanner(testNgFile);
			int i = 1;
			// only the first five lines are checked for the TestNG results root element
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (i > 5) {
					break;
				}
				if (line.contains("<testng-results ")) {
					isTestNg = true;
					break;
				}
				i++;
			}
			scanner.close();
			return isTestNg;
		} catch (FileNotFoundException e) {
			// a missing file is treated as not being a TestNG file
		}
		return isTestNg;
	}
}
