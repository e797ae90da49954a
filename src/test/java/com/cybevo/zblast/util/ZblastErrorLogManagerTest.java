/*
 * Runs ZblastErrorLogManager.main against a Zautomation.json error log in the working directory
 * and checks both what it reports and what it leaves in the file. Each test writes the log itself.
 * removeLog deletes the log afterwards, so one test's log never reaches the next.
 */
package com.cybevo.zblast.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The error log is saved, read back and its entries reported.
 */
class ZblastErrorLogManagerTest extends StandInTestBase {

	/**
	 * A relative path, so the log sits in the working directory. The tests expect main to read and
	 * write a file of this name.
	 */
	private final Path log = Path.of("Zautomation.json");

	@AfterEach
	void removeLog() throws Exception {
		Files.deleteIfExists(log);
	}

	@Test
	void mainSavesTheSampleEntryReportsErrorsAndPostsPendingJobsAgain() throws Exception {
		// The result file holds one testcase, which gives schedule 903 a real resultPath to parse
		// when its pending job is handled.
		String results = write("pending.xml", "<testsuite name=\"S\"><testcase name=\"pending\"/></testsuite>").toString();
		// The log has one entry in each of three lists. Schedule 903 waits with full job details,
		// 901 carries the script's failure message, and 902 has only a schedule id.
		Files.writeString(log, "{\"successZeeUnavailable\":[{\"automationJobDetail\":{\"scheduleId\":903,\"projectId\":1,\"releaseId\":1,"
				+ "\"automationFramework\":\"JUnit\",\"resultPath\":\"" + results + "\",\"cycleName\":\"C\",\"phaseName\":\"P\",\"jobIntiatedBy\":1}}],"
				+ "\"scriptError\":[{\"automationJobDetail\":{\"scheduleId\":901,\"automationFramework\":\"JUnit\"},"
				+ "\"executionResult\":{\"scriptExecutionSatusMsg\":\"Cannot run program run.sh\"}}],"
				+ "\"resultParsingErrZeeUnavailable\":[{\"automationJobDetail\":{\"scheduleId\":902}}]}");
		ZblastErrorLogManager.main(new String[0]);

		assertEquals("script-error, Script execution failed: Cannot run program run.sh", lastStatus(901));
		assertEquals("script-error, Error in parsing result file while the server was unavailable", lastStatus(902));
		assertEquals("complete", lastStatus(903));
		// The 903 entry must still be in the log after main finishes.
		assertTrue(Files.readString(log).contains("\"scheduleId\":903"));
	}

	@Test
	void aLogThatCannotBeReadIsNotWrittenOver() throws Exception {
		// The JSON breaks off inside an object, so it cannot be parsed, and the file must come
		// back unchanged.
		String cut = "{\"scriptError\":[{\"automationJobDetail\":{\"scheduleId\":904}}],\"successZeeUnavailable\":[{\"automationJobDetail\":";
		Files.writeString(log, cut);
		ZblastErrorLogManager.main(new String[0]);
		assertEquals(cut, Files.readString(log));
	}
}
