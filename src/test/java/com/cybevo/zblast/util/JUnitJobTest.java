package com.cybevo.zblast.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.CycleDTO;
import com.cybevo.model.CyclePhaseDTO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A scheduled job with JUnit-style XML results, uploaded to the stand-in server.
 */
class JUnitJobTest extends StandInTestBase {

	/**
	 * testHome's classname "com.shop" has no class part. Of testLogin's three requirements, ID_7
	 * is a numeric id, AltID_REQ-9 an alternate id, and ID_x neither.
	 */
	private static final String RESULTS = "<testsuites><testsuite name=\"Shop\" timestamp=\"2026-12-18T10:00:00\"><testcase name=\"testHome\" classname=\"com.shop\"/>"
			+ "<testcase name=\"testLogin\" classname=\"com.shop.LoginTest\">"
			+ "<requirements><requirement>ID_7</requirement><requirement>AltID_REQ-9</requirement><requirement>ID_x</requirement></requirements></testcase>"
			+ "<testcase name=\"testLogout\" classname=\"com.shop.LoginTest\"/>"
			+ "<testcase name=\"testPay\" classname=\"com.shop.pay.PayTest\"><failure message=\"m\">expected 2 but was 3</failure></testcase>"
			+ "</testsuite></testsuites>";

	@Test
	void uploadsPackagesTestcasesRequirementsAndExecutionsThenMatchesThemOnTheNextRun() throws Exception {
		AutomationJobDetail job = job("JUnit", write("shop.xml", RESULTS).toString());
		job.setCreatePackage(true);
		assertEquals("complete", run(job).get(0).getJobStatus());
		assertEquals("complete", lastStatus(job.getScheduleId()));

		Map<String, String> parents = standIn.getTrees().stream().filter(t -> t.get("type").getAsString().equals("Module")).collect(
				Collectors.toMap(t -> t.get("name").getAsString(), t -> name(t.get("parentId").getAsLong())));
		// Five modules make up the chain: com under the phase, shop under com, LoginTest and pay
		// under shop, and PayTest under pay.
		assertEquals(Map.of("com", job.getPhaseName(), "shop", "com", "LoginTest", "shop", "pay", "shop", "PayTest", "pay"), parents);
		assertEquals(Map.of("testLogin", "1", "testLogout", "1", "testHome", "1", "testPay", "2"), executions(job));
		assertTrue(attachments().entrySet().stream().anyMatch(a -> a.getKey().startsWith("log_com.shop.pay.PayTest.testPay")
				&& a.getValue().contains("expected 2 but was 3")));

		JsonArray links = standIn.getRequirementLinks();
		// Only testLogin has requirements, so there is one link; ID_x is not numeric and appears
		// in neither list.
		assertEquals(1, links.size());
		JsonObject link = links.get(0).getAsJsonObject();
		assertEquals("[7]", link.get("requirementId").toString());
		// The AltID_ prefix is dropped, and the rest is kept as text.
		assertEquals("[\"REQ-9\"]", link.get("requirementAltId").toString());
		assertEquals(testcaseId("testLogin"), link.get("testcaseId").getAsLong());

		// The second file adds com.shop.v2.LoginTest.testSignup to the same four testcases.
		AutomationJobDetail again = job("JUnit", write("shop2.xml", RESULTS.replace("</testsuite>",
				"<testcase name=\"testSignup\" classname=\"com.shop.v2.LoginTest\"/></testsuite>")).toString());
		again.setCreatePackage(true);
		again.setPhaseName(job.getPhaseName());
		run(again);
		// Five testcases means the four from the first run were matched, not created again.
		assertEquals(5, standIn.getTreeTestcases().stream()
				.filter(t -> t.getAsJsonObject("testcase").get("name").getAsString().startsWith("test")).count());
		// skip(5) relies on getTrees listing trees in creation order; it drops the five modules
		// from the first run, which also avoids a duplicate "LoginTest" key in toMap.
		assertEquals(Map.of("v2", "shop", "LoginTest", "v2"), standIn.getTrees().stream().filter(t -> t.get("type").getAsString().equals("Module"))
				.skip(5).collect(Collectors.toMap(t -> t.get("name").getAsString(), t -> name(t.get("parentId").getAsLong()))));
		assertEquals(Map.of("testLogin", "1", "testLogout", "1", "testHome", "1", "testPay", "2", "testSignup", "1"), executions(again));
	}

	@Test
	void cucumberStepsAreUploadedWithTheirResults() throws Exception {
		// Each system-out line holds a step and its result, separated by a run of dots; the last
		// line has no result.
		AutomationJobDetail job = job("Cucumber", write("cucumber.xml", "<testsuite name=\"Features\"><testcase name=\"Checkout\">"
				+ "<system-out>Given a cart with items.......passed\nWhen the user pays........failed\nThen a receipt is sent.......skipped\nAnd the order stays open"
				+ "</system-out><failure message=\"m\">payment declined</failure></testcase></testsuite>").toString());
		run(job);
		long testcaseId = testcaseId("Checkout");
		assertEquals(List.of("Given a cart with items", "When the user pays", "Then a receipt is sent", "And the order stays open"),
				standIn.getTestSteps(testcaseId).getAsJsonObject().getAsJsonArray("steps").asList().stream()
						.map(s -> s.getAsJsonObject().get("step").getAsString()).collect(Collectors.toList()));
		// passed gives 1, failed gives 2 and skipped gives 10; the step with no result is recorded
		// as 1.
		assertEquals(List.of("1", "2", "10", "1"), standIn.getStepResults().asList().stream()
				.map(s -> s.getAsJsonObject().get("status").getAsString()).collect(Collectors.toList()));
	}

	@Test
	void largeResultFilesAreSavedAndExecutedInBatches() throws Exception {
		StringBuilder results = new StringBuilder("<testsuite name=\"Big\">");
		// 150 testcases are expected to take two bulk saves and two execution requests.
		for (int i = 0; i < 150; i++) {
			results.append("<testcase name=\"bulk").append(i).append("\"/>");
		}
		AutomationJobDetail job = job("JUnit", write("big.xml", results.append("</testsuite>").toString()).toString());
		long saves = requests("POST /flex/services/rest/v3/testcase/bulk");
		long executes = requests("POST /flex/services/rest/v3/execution/");
		run(job);
		Map<String, String> executions = executions(job);
		assertEquals(150, executions.size());
		assertTrue(executions.values().stream().allMatch("1"::equals));
		assertEquals(2, requests("POST /flex/services/rest/v3/testcase/bulk") - saves);
		assertEquals(2, requests("POST /flex/services/rest/v3/execution/") - executes);
	}

	@Test
	void aReusedCycleMovesItsPhaseDatesIntoItsNewDates() throws Exception {
		AutomationJobDetail job = job("JUnit", write("reuse.xml", "<testsuite name=\"R\"><testcase name=\"reused\"/></testsuite>").toString());
		CycleDTO cycle = new CycleDTO();
		cycle.setName("Reused");
		cycle.setReleaseId(1L);
		// Cycle and phase dates are dd/MM/yyyy strings.
		cycle.setCycleStartDate("01/12/2026");
		cycle.setCycleEndDate("31/12/2026");
		cycle = RestUtil.CreateCycle(cycle);
		// One phase has no dates and the other runs past the cycle's end; both must end up with
		// the job's dates.
		addPhase(cycle, "Undated", null, null, job);
		addPhase(cycle, "Wider", "10/12/2026", "02/02/2027", job);
		job.setIsReuse(true);
		job.setCycleId(cycle.getId());
		job.setCycleStartDate(new SimpleDateFormat("dd/MM/yyyy").parse("05/01/2027"));
		job.setCycleEndDate(new SimpleDateFormat("dd/MM/yyyy").parse("20/01/2027"));
		assertEquals("complete", run(job).get(0).getJobStatus());
		long cycleId = cycle.getId();
		// Every phase of the reused cycle is checked, so either kind of earlier date would fail
		// the test if left in place.
		for (JsonElement phase : standIn.getCycles().stream().filter(c -> c.get("id").getAsLong() == cycleId).findFirst().get().getAsJsonArray("cyclePhases")) {
			assertEquals("05/01/2027", phase.getAsJsonObject().get("phaseStartDate").getAsString());
			assertEquals("20/01/2027", phase.getAsJsonObject().get("phaseEndDate").getAsString());
		}
	}

	private static void addPhase(CycleDTO cycle, String name, String start, String end, AutomationJobDetail job) throws Exception {
		CyclePhaseDTO phase = new CyclePhaseDTO();
		phase.setName(name);
		phase.setCycleId(cycle.getId());
		phase.setPhaseStartDate(start);
		phase.setPhaseEndDate(end);
		RestUtil.addPhaseToCycle(phase, job);
	}

	private static long requests(String route) {
		// Compares whole request strings, so the route must match exactly, including its method
		// and trailing slash.
		return standIn.getRequests().stream().filter(route::equals).count();
	}

	private static String name(long treeId) {
		return standIn.getTrees().stream().filter(t -> t.get("id").getAsLong() == treeId).findFirst().get().get("name").getAsString();
	}

	private static long testcaseId(String name) {
		// Looks up by testcase name; get() fails the test when no testcase has that name.
		return standIn.getTreeTestcases().stream().map(t -> t.getAsJsonObject("testcase"))
				.filter(t -> t.get("name").getAsString().equals(name)).findFirst().get().get("testcaseId").getAsLong();
	}
}
