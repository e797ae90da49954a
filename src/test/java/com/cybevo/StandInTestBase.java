package com.cybevo;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.AutomationJobReport;
import com.cybevo.model.QueueProcessor;
import com.cybevo.util.Utils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.TestManagementStandInServer;

/**
 * Starts the stand-in server on a free port for a test class and points zephyrServerURL at it.
 */
public abstract class StandInTestBase {

	/**
	 * Static and never reset, so ids are unique across every subclass in the JVM; the first job
	 * gets 1001.
	 */
	private static final AtomicLong ids = new AtomicLong(1000);

	protected static TestManagementStandInServer standIn;

	/**
	 * Static, so JUnit creates one folder per test class, shared by all of its tests.
	 */
	@TempDir
	protected static Path dir;

	@BeforeAll
	static void startStandIn() throws IOException {
		// Port 0 asks for any free port; getPort supplies the chosen one for the URL below.
		standIn = new TestManagementStandInServer(0);
		standIn.start();
		Utils.getZbotProperties().setProperty("zephyrServerURL", "http://localhost:" + standIn.getPort());
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	/**
	 * A scheduled job of release 1 with its own schedule id, cycle and phase names.
	 */
	protected static AutomationJobDetail job(String framework, String resultPath) {
		// Using one value as both job id and schedule id lets a test look up the job's schedule
		// status with lastStatus(job.getScheduleId()).
		long id = ids.incrementAndGet();
		AutomationJobDetail job = new AutomationJobDetail(1, 1, framework, "agent", "token", null, false, resultPath, false);
		job.setId(id);
		job.setScheduleId(id);
		job.setCycleName("Cycle " + id);
		job.setPhaseName("Phase " + id);
		return job;
	}

	protected static List<AutomationJobReport> run(AutomationJobDetail job) throws Exception {
		// Calls the processor directly on the test thread with a one-job queue and returns its
		// reports.
		return new QueueProcessor(new LinkedList<>(List.of(job)), 1L).call();
	}

	protected static Path write(String name, String content) throws IOException {
		Path file = dir.resolve(name);
		// Creates parent folders so names like a/b.xml work; an existing file is truncated and
		// overwritten.
		Files.createDirectories(file.getParent());
		return Files.write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Testcase name to execution status of the schedules in the job's cycle phase.
	 */
	protected static Map<String, String> executions(AutomationJobDetail job) {
		Map<String, String> executions = new LinkedHashMap<>();
		for (JsonObject schedule : standIn.getSchedules()) {
			if (schedule.get("cyclePhaseId").getAsLong() == job.getCyclePhaseId()) {
				executions.put(schedule.getAsJsonObject("tcrTreeTestcase").getAsJsonObject("testcase").get("name").getAsString(),
						schedule.has("status") ? schedule.get("status").getAsString() : null);
			}
		}
		return executions;
	}

	protected static String lastStatus(long scheduleId) {
		List<String> statuses = standIn.getScheduleStatuses(scheduleId);
		// The latest recorded status, or null when none has been posted for that schedule.
		return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
	}

	/**
	 * Uploaded attachment contents by file name.
	 */
	protected static Map<String, String> attachments() {
		Map<String, String> attachments = new LinkedHashMap<>();
		standIn.getAttachments().forEach(a -> attachments.put(a.getAsJsonObject().get("name").getAsString(),
				new String(standIn.getUpload(a.getAsJsonObject().get("tempPath").getAsString()), StandardCharsets.ISO_8859_1)));
		return attachments;
	}

	protected static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// With seconds 30 the deadline is now plus 30000 ms; the condition is checked every 100
		// ms, and the AssertionError comes only when it is still false after the deadline.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}
}
