package com.cybevo.agent;

import com.cybevo.model.Agent;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.AutomationJobReport;
import com.cybevo.model.AutomationJobSet;
import com.cybevo.util.AutomationFileWatcher;
import com.cybevo.util.Utils;
import com.cybevo.zblast.util.RestUtil;
import com.cybevo.zblast.util.ResultParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.monitor.FileAlterationMonitor;

/**
 * The agent's start. It logs in to the server named by zephyrServerURL, then polls it every
 * automation_job_result_filereading_monitor_waittime seconds for automation jobs and folder-watch
 * jobs, hands what it finds to a ResultParser, and logs out when the process stops.
 */
public class ZephyrAgent {

	private static Logger logger = Logger.getLogger(ZephyrAgent.class.getName());

	/**
	 * Folder watches running in this agent, keyed by the watcher job they were started for.
	 */
	private static final Map<AutomationJobDetail, FileAlterationMonitor> monitors = new ConcurrentHashMap<>();

	/**
	 * The last finished job of each reusing watcher, by watcher id: the next file reuses its cycle,
	 * phase and tree.
	 */
	private static final Map<Long, AutomationJobDetail> reusedFolderWatchJobDetails = new ConcurrentHashMap<>();

	/**
	 * Batches that the folder watches queued since the last poll.
	 */
	private static final Queue<Queue<AutomationJobDetail>> folderQueue = new ConcurrentLinkedQueue<>();

	public static void main(String[] args) throws Exception {
		PropertiesConfiguration props = Utils.getZbotProperties();
		String token = RestUtil.login(props.getInt("ThreadPoolSize") > 1, props.getString("zbotname"));
		if (token == null) {
			logger.severe("Login to " + props.getString("zephyrServerURL") + " failed, the agent stops.");
			return;
		}
		Agent agent = new Agent(token, InetAddress.getLocalHost().toString());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				RestUtil.logout(agent);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Logout failed", e);
			}
		}));
		Long userId = RestUtil.getCurrentLoggedinUser().getId();
		ResultParser resultParser = new ResultParser();
		logger.info("Agent " + agent.getAgentHostAndIp() + " logged in, polling for jobs.");

		while (true) {
			Queue<Queue<AutomationJobDetail>> listOfQueues = new LinkedList<>();
			AutomationJobSet automationJobSet = RestUtil.checkPayLoadForZblast("", agent);
			if (automationJobSet != null) {
				for (List<AutomationJobDetail> jobs : automationJobSet.getAutomationJobSet().values()) {
					listOfQueues.add(new LinkedList<>(jobs));
				}
			}
			checkFolderWatchers(agent);
			while (folderQueue.peek() != null) {
				listOfQueues.add(folderQueue.poll());
			}
			resultParser.postInParallel(listOfQueues, userId);
			Thread.sleep(RestUtil.getAutomationJobResultFilereadingMonitorWaitTime() * 1000L);
		}
	}

	/**
	 * Starts a watch for each listed watcher not watched yet, and stops a watched one that the
	 * server marks "to be deleted" or "to be stopped". Watchers are matched by id.
	 */
	private static void checkFolderWatchers(Agent agent) throws Exception {
		List<AutomationJobDetail> watchers = RestUtil.getFileWatcherJobs(agent);
		if (watchers == null) {
			return;
		}
		for (AutomationJobDetail watcher : watchers) {
			AutomationJobDetail watched = monitors.keySet().stream()
					.filter(job -> job.getId().equals(watcher.getId())).findFirst().orElse(null);
			boolean toStop = "to be deleted".equalsIgnoreCase(watcher.getStatus())
					|| "to be stopped".equalsIgnoreCase(watcher.getStatus());
			try {
				if (toStop && watched != null) {
					FileAlterationMonitor monitor = monitors.remove(watched);
					reusedFolderWatchJobDetails.remove(watcher.getId());
					AutomationFileWatcher.stopFolderWatch(watcher, monitor, null, true);
				} else if (!toStop && watched == null) {
					new AutomationFileWatcher().startWatching(watcher, folderQueue, monitors, reusedFolderWatchJobDetails);
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Folder watch " + watcher.getId() + " failed", e);
			}
		}
	}

	/**
	 * Called for each finished job. A folder-watch job that reuses keeps its cycle, phase and tree
	 * for the watcher's next file; the watcher's info gets the job's status.
	 */
	public static void updateFolderWatcher(AutomationJobReport report) throws IOException {
		AutomationJobDetail job = report.getAutomationJob();
		if (!job.getFromFileWatcher()) {
			return;
		}
		if (job.getIsReuse()) {
			reusedFolderWatchJobDetails.put(job.getId(), job);
		}
		RestUtil.updateFileWatcher(job, "Folder Under Observation", report.getJobStatus());
	}
}
