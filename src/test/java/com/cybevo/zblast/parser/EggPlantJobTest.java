/*
 * Checks an EggPlant job read from SuiteStatistics.csv: only the latest run of each script is
 * scheduled, Success maps to status 1 and Error to 2, and the files in the kept run's log folder
 * are attached.
 */
package com.cybevo.zblast.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A scheduled job with EggPlant's SuiteStatistics.csv.
 */
class EggPlantJobTest extends StandInTestBase {

	@Test
	void keepsTheLatestRunOfEachScriptAndAttachesItsLog() throws Exception {
		write("egg/Results/Login/run1/LogFile.txt", "login log old");
		write("egg/Results/Login/run2/LogFile.txt", "login log new");
		write("egg/Results/Login/run2/Screen_1.png", "png");
		write("egg/Results/Search/run1/LogFile.txt", "search log");
		write("egg/Results/Pay/run1/LogFile.txt", "pay log");
		// The older Login row (Failure, 17 December) comes after the newer one, so the row that is
		// kept is chosen by RunDate, not by row order.
		String csv = "Script,Status,RunDate,Errors,LogFile\n"
				+ "Login,Success,2026-12-18 09:00:00,0,Results/Login/run2/LogFile.txt\n"
				+ "Login,Failure,2026-12-17 09:00:00,1,Results/Login/run1/LogFile.txt\n"
				+ "Search,Success,2026-12-18 09:05:00,0,Results/Search/run1/LogFile.txt\n"
				+ "Pay,Error,2026-12-18 09:10:00,1,Results/Pay/run1/LogFile.txt\n";
		AutomationJobDetail job = job("EggPlant", write("egg/SuiteStatistics.csv", csv).toString());
		run(job);
		assertEquals(Map.of("Login", "1", "Search", "1", "Pay", "2"), executions(job));
		Map<String, String> attachments = attachments();
		assertTrue(attachments.containsValue("login log new"));
		assertFalse(attachments.containsValue("login log old"));
		// Screen_1.png sits beside the kept log in run2, so other files in that run's folder are
		// uploaded as well.
		assertTrue(attachments.containsKey("Screen_1.png"));
	}
}
