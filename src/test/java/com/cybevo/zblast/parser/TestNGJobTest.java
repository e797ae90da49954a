/*
 * Checks a TestNG job: test methods are uploaded, configuration methods are left out, a failed
 * method gets its exception message and stack trace attached, and a missing result file ends in a
 * script-error status.
 */
package com.cybevo.zblast.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A scheduled job with TestNG results.
 */
class TestNGJobTest extends StandInTestBase {

	@Test
	void uploadsTestMethodsWithoutConfigurationMethods() throws Exception {
		// beforeClass and afterClass carry is-config="true", so they must not become testcases.
		String results = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testng-results total=\"3\">\n<suite name=\"Shop\"><test name=\"Cart\">"
				+ "<class name=\"com.shop.CartTest\">"
				+ "<test-method status=\"PASS\" name=\"beforeClass\" is-config=\"true\"/>"
				+ "<test-method status=\"PASS\" name=\"addItem\"/><test-method status=\"PASS\" name=\"removeItem\"/>"
				+ "<test-method status=\"FAIL\" name=\"checkout\"><exception class=\"java.lang.AssertionError\">"
				+ "<message><![CDATA[total expected 10 but was 12]]></message>"
				+ "<full-stacktrace><![CDATA[at CartTest.checkout(CartTest.java:30)]]></full-stacktrace></exception></test-method>"
				+ "<test-method status=\"PASS\" name=\"afterClass\" is-config=\"true\"/>"
				+ "</class></test></suite></testng-results>";
		// The job is given the folder that holds testng-results.xml, not the file.
		AutomationJobDetail job = job("TestNg", write("ng/testng-results.xml", results).getParent().toString());
		run(job);
		assertEquals(Map.of("addItem", "1", "removeItem", "1", "checkout", "2"), executions(job));
		// Both the message and the full stack trace must appear in the one log attached for
		// checkout.
		assertTrue(attachments().entrySet().stream().anyMatch(a -> a.getKey().startsWith("log_checkout")
				&& a.getValue().contains("total expected 10 but was 12") && a.getValue().contains("CartTest.java:30")));

		// This file is never written, so parsing fails.
		AutomationJobDetail missing = job("TestNg", dir.resolve("ng/missing-results.xml").toString());
		run(missing);
		assertTrue(lastStatus(missing.getScheduleId()).startsWith("script-error,Error in parsing file"));
	}
}
