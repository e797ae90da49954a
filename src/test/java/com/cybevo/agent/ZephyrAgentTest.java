package com.cybevo.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.util.gson.GsonUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent started as a user starts it, in its own process with its own zbot.properties.
 * It logs in, polls, hands jobs on and logs out on stop; folder-watch jobs.
 */
class ZephyrAgentTest extends StandInTestBase {

	private Process agent;

	@BeforeEach
	void startAgent() throws Exception {
		// A new folder under the class temp dir for each test, so every agent reads its own
		// properties and writes its own log.
		Path work = Files.createTempDirectory(dir, "agent");
		Files.writeString(work.resolve("zbot.properties"), "zephyrServerURL=http://localhost:" + standIn.getPort()
				+ "\nusername=tester\nencPwd=c2VjcmV0\napitoken=\nzbotname=test-agent\nuse_generic_parser=false\nThreadPoolSize=2"
				+ "\ncheckSteps=false\nautomation_job_result_filereading_monitor_waittime=1\n");
		// The same java executable and classpath as the test JVM, so the child runs the code under
		// test; stderr is merged into agent.log.
		agent = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), ZephyrAgent.class.getName()).directory(work.toFile())
				.redirectErrorStream(true).redirectOutput(work.resolve("agent.log").toFile()).start();
		// Tests start only after the agent has logged in, shown by exactly one token; this waits
		// up to 30 s.
		await(() -> standIn.getTokens().size() == 1, 30);
	}

	@AfterEach
	void stopAgent() throws Exception {
		// On Unix-like systems destroy sends a normal termination signal, so the agent's shutdown
		// path can run; waiting keeps processes from overlapping into the next test.
		agent.destroy();
		agent.waitFor(30, TimeUnit.SECONDS);
	}

	@Test
	void logsInRunsQueuedJobsAndLogsOutWhenStopped() throws Exception {
		// The login token is expected to contain the configured zbotname.
		assertTrue(standIn.getTokens().get(0).contains("test-agent"));
		AutomationJobDetail job = job("JUnit", write("j1.xml", "<testsuite name=\"S\"><testcase name=\"polled\"/></testsuite>").toString());
		// Serialized with CUSTOM_GSON, so the queued job has the same JSON form as the job objects
		// built in these tests.
		standIn.queueJob(GsonUtil.CUSTOM_GSON.toJsonTree(List.of(job)));
		await(() -> "complete".equals(lastStatus(job.getScheduleId())), 60);

		agent.destroy();
		agent.waitFor(30, TimeUnit.SECONDS);
		// An empty token list after termination shows that the agent logged out while stopping.
		assertTrue(standIn.getTokens().isEmpty());
	}

	@Test
	void watchesFoldersReusesTheCycleAndStopsOnTheServersWord() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("watched"));
		AutomationJobDetail job = job("JUnit", null);
		JsonObject watcher = GsonUtil.CUSTOM_GSON.toJsonTree(job).getAsJsonObject();
		// The watcher reuses the job's JSON and overrides the id, the folder, the delay and the
		// reuse flag.
		watcher.addProperty("id", 700);
		watcher.addProperty("folderPath", folder.toString());
		watcher.addProperty("delay", 0);
		watcher.addProperty("isReuse", true);
		standIn.putWatcher(watcher);
		// Updates are recorded as status and message joined by " | "; this one confirms the watch
		// is running before any file is dropped.
		await(() -> standIn.getWatcherUpdates(700).contains("Folder Under Observation | Folder Under Observation"), 30);

		drop(folder.resolve("first.xml"), "<testsuite name=\"S\"><testcase name=\"watchedA\"/></testsuite>");
		// Waiting for at least one update ending in complete makes sure the first file was
		// processed before the second arrives.
		await(() -> standIn.getWatcherUpdates(700).stream().filter(u -> u.endsWith("| complete")).count() >= 1, 60);
		drop(folder.resolve("second.xml"), "<testsuite name=\"S\"><testcase name=\"watchedB\"/></testsuite>");
		await(() -> standIn.getSchedules().stream().anyMatch(s -> s.toString().contains("watchedB") && s.has("status")), 60);
		// With isReuse true, both files must land in a single cycle named after the job, whose
		// first phase then holds exactly two schedules.
		List<JsonObject> cycles = standIn.getCycles().stream().filter(c -> c.get("name").getAsString().equals(job.getCycleName())).collect(Collectors.toList());
		assertEquals(1, cycles.size());
		long phaseId = cycles.get(0).getAsJsonArray("cyclePhases").get(0).getAsJsonObject().get("id").getAsLong();
		assertEquals(2, standIn.getSchedules().stream().filter(s -> s.get("cyclePhaseId").getAsLong() == phaseId).count());

		watcher.addProperty("status", "to be stopped");
		standIn.putWatcher(watcher);
		await(() -> standIn.getWatcherUpdates(700).contains("STOPPED | Folder Observation is Stopped"), 30);

		Path gone = Files.createDirectories(dir.resolve("gone"));
		// A second watcher with id 701 watches a folder that is deleted after the watch starts, to
		// check that the agent stops it on its own.
		watcher.addProperty("id", 701);
		watcher.addProperty("folderPath", gone.toString());
		watcher.addProperty("status", "new");
		standIn.putWatcher(watcher);
		await(() -> standIn.getWatcherUpdates(701).contains("Folder Under Observation | Folder Under Observation"), 30);
		Files.delete(gone);
		await(() -> standIn.getWatcherUpdates(701).contains("STOPPED | Configured folder is Not available. Please check Configuration"), 30);
	}

	/**
	 * Puts a whole result file in place at once, so that a watch polling without delay sees it once.
	 */
	private static void drop(Path file, String content) throws Exception {
		// The content is written under a .part name and then renamed; ATOMIC_MOVE throws if the
		// file system cannot rename atomically, so the .xml file never appears half written.
		Files.move(Files.writeString(Path.of(file + ".part"), content), file, StandardCopyOption.ATOMIC_MOVE);
	}
}
