package com.cybevo.zblast.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.util.Utils;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs read through a parser template (use_generic_parser=true).
 */
class GenericParserJobTest extends StandInTestBase {

	/**
	 * The package comes from each testcase's classname, and testcases named setUp or tearDown are
	 * skipped. A testcase with a failure message gets status 2, and any other testcase falls to
	 * the default status 1. Times are read in seconds. TAG is replaced in each test so that tag
	 * merging across runs can be seen.
	 */
	private static final String TEMPLATE = "{\"packageName\": \"${testsuite.testcase.classname}\", \"timestamp\": \"${testsuite.timestamp}\","
			+ " \"testcase\": {\"name\": \"${testsuite.testcase.name}\", \"tag\": \"TAG\"}, \"skipTestcaseNames\": \"setUp,tearDown\","
			+ " \"statuses\": [{\"status\": \"${testsuite.testcase.failure.message}\", \"statusId\": \"2\", \"attachmentText\": \"${testsuite.testcase.failure}\"},"
			+ " {\"default\": true, \"statusId\": \"1\"}],"
			+ " \"requirements\": [{\"id\": \"${testsuite.testcase.requirements.requirement}\"}],"
			+ " \"attachments\": [{\"filePath\": \"${testsuite.testcase.attachments.attachment}\"}],"
			+ " \"execution\": {\"actualTime\": \"${testsuite.testcase.time}\", \"actualTimeUnit\": \"SECONDS\"}}";

	@BeforeAll
	static void useGenericParser() {
		// The property is set on the shared properties object from Utils, so every job run in this
		// class reads it.
		Utils.getZbotProperties().setProperty("use_generic_parser", "true");
	}

	@AfterAll
	static void useJUnitParser() {
		// Restores the JUnit parser so that later test classes do not inherit the generic one.
		Utils.getZbotProperties().setProperty("use_generic_parser", "false");
	}

	@Test
	void templateGivesStatusesTimesRequirementsAttachmentsAndMergedTags() throws Exception {
		// The screenshot's absolute path goes inside the XML attachment element, which the
		// template's attachments path reads.
		String shot = write("shot.png", "PNGDATA").toString();
		String results = write("generic.xml", "<testsuite name=\"Gen\" timestamp=\"2026-12-18T12:00:00\">"
				+ "<testcase name=\"setUp\" classname=\"c\"/>"
				+ "<testcase name=\"genPass\" classname=\"com.gen.A\" time=\"1.5\"><attachments><attachment>" + shot + "</attachment></attachments></testcase>"
				+ "<testcase name=\"genFail\" classname=\"com.gen.A\" time=\"0.1\"><failure message=\"boom\">stack trace</failure></testcase>"
				+ "<testcase name=\"genReq\" classname=\"com.gen.B\"><requirements><requirement>ID_42</requirement></requirements></testcase>"
				+ "</testsuite>").toString();
		AutomationJobDetail job = job("Selenium", results);
		job.setParserTemplate(TEMPLATE.replace("TAG", "ui"));
		job.setCreatePackage(true);
		assertEquals("complete", run(job).get(0).getJobStatus());
		// genPass and genFail share classname com.gen.A, so both land in tree A; genReq goes to B.
		assertEquals(Map.of("genPass", "A", "genFail", "A", "genReq", "B"), parents("gen"));
		// With createPackage on, the classname becomes a chain of module trees: com under the
		// phase, gen under com, and A and B under gen.
		assertEquals(Map.of("A", "gen", "B", "gen", "gen", "com", "com", job.getPhaseName()), standIn.getTrees().stream()
				.filter(t -> t.get("type").getAsString().equals("Module")).collect(Collectors.toMap(t -> t.get("name").getAsString(), t -> tree(t.get("parentId").getAsLong()))));

		assertEquals(Map.of("genPass", "1", "genFail", "2", "genReq", "1"), executions(job));
		// A time of 1.5 seconds is recorded as an actualTime of 1500.
		assertEquals(1500L, standIn.getSchedules().stream().filter(s -> name(s.getAsJsonObject("tcrTreeTestcase")).equals("genPass")).findFirst().get().get("actualTime").getAsLong());
		// "ID_42" is linked as the numeric requirement id 42.
		assertEquals("[42]", standIn.getRequirementLinks().get(0).getAsJsonObject().get("requirementId").toString());
		// The attachment is uploaded under its file name with its file content.
		assertEquals("PNGDATA", attachments().get("shot.png"));
		// The failure element's text is attached as a log whose name starts with log_ followed by
		// classname.name.
		assertTrue(attachments().entrySet().stream().anyMatch(a -> a.getKey().startsWith("log_com.gen.A.genFail") && a.getValue().contains("stack trace")));

		// The second run in the same phase, with tag smoke, must match the existing testcases
		// instead of creating new ones.
		AutomationJobDetail again = job("Selenium", results);
		again.setPhaseName(job.getPhaseName());
		again.setParserTemplate(TEMPLATE.replace("TAG", "smoke"));
		again.setCreatePackage(true);
		run(again);
		assertEquals(Map.of("genPass", "1", "genFail", "2", "genReq", "1"), executions(again));
		List<JsonObject> generic = standIn.getTreeTestcases().stream().filter(t -> name(t).startsWith("gen")).collect(Collectors.toList());
		assertEquals(3, generic.size());
		// Tags are compared as space-separated sets, so "ui smoke" and "smoke ui" both pass, and
		// each of the three testcases must carry both tags.
		assertTrue(generic.stream().allMatch(t -> Utils.getSet(tag(t), " ").equals(Utils.getSet("ui smoke", " "))));
	}

	@Test
	void statusesMatchATextStatusAttribute() throws Exception {
		AutomationJobDetail job = job("JUnit", write("text.xml", "<testsuite><testcase name=\"t1\" status=\"passed\"/>"
				+ "<testcase name=\"t2\" status=\"failed\"/><testcase name=\"t3\" status=\"blocked\"/></testsuite>").toString());
		// An empty packageName puts every testcase straight into the phase tree. statusString
		// picks the entry whose text equals the status attribute, and anything else falls to the
		// default.
		job.setParserTemplate("{\"packageName\": \"\", \"testcase\": {\"name\": \"${testsuite.testcase.name}\"}, \"statuses\": ["
				+ "{\"status\": \"${testsuite.testcase.status}\", \"statusString\": \"passed\", \"statusId\": \"1\"},"
				+ "{\"status\": \"${testsuite.testcase.status}\", \"statusString\": \"failed\", \"statusId\": \"2\"},"
				+ "{\"default\": true, \"statusId\": \"4\"}]}");
		run(job);
		// "blocked" matches neither statusString, so t3 gets the default status 4.
		assertEquals(Map.of("t1", "1", "t2", "2", "t3", "4"), executions(job));
		assertEquals(Map.of("t1", job.getPhaseName(), "t2", job.getPhaseName(), "t3", job.getPhaseName()), parents("t"));
	}

	@Test
	void aTemplateThatNamesNoTestcaseEndsInTheParsingError() throws Exception {
		AutomationJobDetail job = job("Selenium", write("none.xml", "<testsuite><testcase name=\"t\"/></testsuite>").toString());
		// The path testsuite.nothing.name matches no element, so the template yields no testcase.
		job.setParserTemplate("{\"packageName\": \"p\", \"testcase\": {\"name\": \"${testsuite.nothing.name}\"}}");
		run(job);
		assertTrue(lastStatus(job.getScheduleId()).startsWith("script-error,Error in parsing file"));
	}

	@Test
	void tagsOfMoreTestcasesThanOneBatchAreUpdatedOnceEach() throws Exception {
		StringBuilder results = new StringBuilder("<testsuite>");
		// 101 testcases are one more than 100, which makes the tag update span two batches.
		for (int i = 0; i < 101; i++) {
			results.append("<testcase name=\"labelled").append(i).append("\"/>");
		}
		String file = write("labelled.xml", results.append("</testsuite>").toString()).toString();
		String template = "{\"packageName\": \"\", \"testcase\": {\"name\": \"${testsuite.testcase.name}\", \"tag\": \"TAG\"},"
				+ " \"statuses\": [{\"default\": true, \"statusId\": \"1\"}]}";
		AutomationJobDetail job = job("JUnit", file);
		job.setParserTemplate(template.replace("TAG", "first"));
		run(job);
		AutomationJobDetail again = job("JUnit", file);
		again.setPhaseName(job.getPhaseName());
		again.setParserTemplate(template.replace("TAG", "second"));
		// Counted just before the second run, so only that run's assignment requests are measured.
		long assigned = assignments();
		run(again);
		assertEquals(101, executions(again).size());
		// The second tag is sent as two assignment requests for 101 testcases, not one per
		// testcase.
		assertEquals(2, assignments() - assigned);
	}

	@Test
	void eggPlantRunsWhoseTestcasesAreAllSkippedAreLeftOut() throws Exception {
		// The log paths in the CSV are relative to the folder that holds SuiteStatistics.csv.
		write("eggs/Results/Skipped/run1/LogFile.txt", "skipped log");
		write("eggs/Results/Kept/run1/LogFile.txt", "kept log");
		AutomationJobDetail job = job("EggPlant", write("eggs/SuiteStatistics.csv", "Script,Status,RunDate,LogFile\n"
				+ "Skipped,Success,2026-12-18 09:00:00,Results/Skipped/run1/LogFile.txt\n"
				+ "Kept,Failure,2026-12-18 09:05:00,Results/Kept/run1/LogFile.txt\n").toString());
		// The skip list now names the script "Skipped" instead of setUp and tearDown, so its row
		// is dropped and only Kept, with status Failure, is scheduled as 2.
		job.setParserTemplate(TEMPLATE.replace("setUp,tearDown", "Skipped"));
		run(job);
		assertEquals(Map.of("Kept", "2"), executions(job));
	}

	/**
	 * Batches of testcases sent to be scheduled in a cycle phase.
	 */
	private static long assignments() {
		// Matches a POST to assign/bytree followed by a numeric id.
		return standIn.getRequests().stream().filter(r -> r.matches("POST .*/assign/bytree/\\d+")).count();
	}

	/**
	 * Testcase name to the name of the tree that holds it, for testcases whose name starts with the prefix.
	 */
	private static Map<String, String> parents(String prefix) {
		// Collectors.toMap throws on a duplicate key, so a testcase created twice under the same
		// name fails the test.
		return standIn.getTreeTestcases().stream().filter(t -> name(t).startsWith(prefix))
				.collect(Collectors.toMap(t -> name(t), t -> tree(t.get("tcrCatalogTreeId").getAsLong())));
	}

	private static String tree(long treeId) {
		// get() throws when no tree has the id, which fails the test.
		return standIn.getTrees().stream().filter(t -> t.get("id").getAsLong() == treeId).findFirst().get().get("name").getAsString();
	}

	private static String name(JsonObject treeTestcase) {
		return treeTestcase.getAsJsonObject("testcase").get("name").getAsString();
	}

	private static String tag(JsonObject treeTestcase) {
		return treeTestcase.getAsJsonObject("testcase").get("tag").getAsString();
	}
}
