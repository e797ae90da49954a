/*
 * Checks jobs that run a shell script before reading results: the script writes the result file,
 * and the job then parses and uploads it. Four kinds of bad input each end in a script-error
 * status, with an empty result from run and nothing uploaded.
 */
package com.cybevo.zblast.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs that run their script first; bad input ends in an error status.
 */
class ScriptJobTest extends StandInTestBase {

	@Test
	void runsTheScriptThenUploadsWhatItWrote() throws Exception {
		Path results = dir.resolve("scripted.xml");
		// The script writes 300000 bytes to standard error before it writes the results, and the
		// job is still expected to complete.
		Path script = write("run-tests.sh", "#!/bin/sh\necho running\nhead -c 300000 /dev/zero | tr '\\000' x >&2\n"
				+ "echo '<testsuite name=\"S\"><testcase name=\"scriptedPass\"/></testsuite>' > " + results + "\n");
		// The script is started through its shebang line, so it must be executable.
		script.toFile().setExecutable(true);
		AutomationJobDetail job = job("Selenium", results.toString());
		job.setInvokeScript(true);
		job.setScriptPath(script.toString());
		assertEquals("complete", run(job).get(0).getJobStatus());
		assertEquals(Map.of("scriptedPass", "1"), executions(job));
	}

	@Test
	void badInputEndsInAScriptErrorStatusWithoutUpload() throws Exception {
		AutomationJobDetail missingScript = job("Selenium", dir.resolve("never.xml").toString());
		missingScript.setInvokeScript(true);
		missingScript.setScriptPath(dir.resolve("no-such-script.sh").toString());
		Path junit = write("ok.xml", "<testsuite name=\"S\"><testcase name=\"t\"/></testsuite>");
		AutomationJobDetail unknownFramework = job("NoSuchTool", junit.toString());
		AutomationJobDetail notAResultFile = job("JUnit", write("notes.txt", "just text").toString());
		// The folder exists but holds no result file.
		AutomationJobDetail emptyFolder = job("JUnit", Files.createDirectories(dir.resolve("empty")).toString());

		for (AutomationJobDetail job : List.of(missingScript, unknownFramework, notAResultFile, emptyFolder)) {
			assertTrue(run(job).isEmpty());
			// The framework name is passed as the failure message, so a failing case can be told
			// apart.
			assertTrue(lastStatus(job.getScheduleId()).startsWith("script-error,Error in parsing file"), job.getAutomationFramework());
		}
		// ok.xml holds a testcase named "t", but its unknown framework kept it from being
		// uploaded.
		assertTrue(standIn.getTreeTestcases().stream().noneMatch(t -> t.getAsJsonObject("testcase").get("name").getAsString().equals("t")));
	}
}
