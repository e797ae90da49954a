package com.cybevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.junit.jupiter.api.Test;

/**
 * Which files in a watched folder become jobs, and the statuses a stopped watch sends.
 */
class AutomationFileWatcherTest extends StandInTestBase {

	@Test
	void onlyResultFilesOfTheWatchersFrameworkBecomeJobs() throws Exception {
		// A JUnit-style XML file and a text file in a TestNg folder are not queued; the TestNG
		// file is written last because queuedFiles waits for the last name it is given.
		assertEquals(List.of("testng-results.xml"), queuedFiles("TestNg", "junit.xml", "<testsuite name=\"s\"/>", "notes.txt", "x",
				"testng-results.xml", "<?xml version=\"1.0\"?>\n<testng-results total=\"0\">\n</testng-results>"));
		assertEquals(List.of("SuiteStatistics.csv"), queuedFiles("EggPlant", "other.csv", "a,b", "result.xml", "<testsuite/>",
				"SuiteStatistics.csv", "Script,Status"));
		// "result.XML.txt" is not queued even though XML appears in its name; only "result.xml"
		// is.
		assertEquals(List.of("result.xml"), queuedFiles("JUnit", "result.XML.txt", "x", "result.xml", "<testsuite/>"));
	}

	@Test
	void stoppingAWatchSendsDeletedOrStopped() throws Exception {
		Map<AutomationJobDetail, FileAlterationMonitor> monitors = new ConcurrentHashMap<>();
		// Each pass builds one watcher, so the "to be deleted" watcher gets id lastId - 1 and the
		// "to be stopped" one gets lastId.
		for (String status : List.of("to be deleted", "to be stopped")) {
			AutomationJobDetail watcher = watcher("JUnit", Files.createTempDirectory(dir, "stop"));
			new AutomationFileWatcher().startWatching(watcher, new ConcurrentLinkedQueue<>(), monitors, new ConcurrentHashMap<>());
			watcher.setStatus(status);
			// The monitor is removed from the map and handed to the stop call, so the map keeps no
			// stopped monitor.
			AutomationFileWatcher.stopFolderWatch(watcher, monitors.remove(watcher), null, true);
		}
		// Only the last update recorded for each id is checked: "to be deleted" ends as DELETED,
		// and "to be stopped" ends as STOPPED.
		List<String> last = standIn.getWatcherUpdates(lastId - 1);
		assertEquals("DELETED | Folder Observation is Stopped", last.get(last.size() - 1));
		last = standIn.getWatcherUpdates(lastId);
		assertEquals("STOPPED | Folder Observation is Stopped", last.get(last.size() - 1));
	}

	/**
	 * Every watcher() call pre-increments this counter, so the first watcher gets id 801.
	 */
	private static long lastId = 800;

	private static AutomationJobDetail watcher(String framework, Path folder) {
		AutomationJobDetail watcher = job(framework, null);
		watcher.setId(++lastId);
		watcher.setFolderPath(folder.toString());
		watcher.setDelay(0L);
		return watcher;
	}

	/**
	 * The files that a watch queues as jobs; the last file named is one that it must queue, and the
	 * watch is stopped once it has.
	 */
	private static List<String> queuedFiles(String framework, String... namesAndContents) throws Exception {
		Path folder = Files.createTempDirectory(dir, framework);
		Queue<Queue<AutomationJobDetail>> queue = new ConcurrentLinkedQueue<>();
		Map<AutomationJobDetail, FileAlterationMonitor> monitors = new ConcurrentHashMap<>();
		AutomationJobDetail watcher = watcher(framework, folder);
		new AutomationFileWatcher().startWatching(watcher, queue, monitors, new ConcurrentHashMap<>());
		for (int i = 0; i < namesAndContents.length; i += 2) {
			Files.writeString(folder.resolve(namesAndContents[i]), namesAndContents[i + 1]);
		}
		// Names and contents alternate, so the last name sits at length - 2; with six entries it
		// is index 4.
		String last = namesAndContents[namesAndContents.length - 2];
		// Waits up to 30 for the last name to show up in the queue; the test fails if it never
		// does.
		await(() -> files(queue).contains(last), 30);
		// FileAlterationMonitor.stop takes a wait in milliseconds for its polling thread to end,
		// so no later change can add to the queue before it is read.
		monitors.get(watcher).stop(1);
		return files(queue);
	}

	private static List<String> files(Queue<Queue<AutomationJobDetail>> queue) {
		List<String> files = new ArrayList<>();
		// Flattens every batch and asserts that each job was flagged as coming from the file
		// watcher.
		queue.forEach(batch -> batch.forEach(job -> {
			assertTrue(job.getFromFileWatcher());
			files.add(Path.of(job.getResultPath()).getFileName().toString());
		}));
		// distinct counts a file that was queued in more than one batch only once, and sorting
		// makes the comparison independent of queue order.
		return files.stream().distinct().sorted().collect(Collectors.toList());
	}
}
