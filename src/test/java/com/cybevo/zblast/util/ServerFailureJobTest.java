package com.cybevo.zblast.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybevo.StandInTestBase;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.QueueProcessor;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.Test;

/**
 * A scheduled job when the server refuses a request: what it refuses is logged and left out, the rest is still uploaded.
 */
class ServerFailureJobTest extends StandInTestBase {

	private static final String REST = "/flex/services/rest/v3";

	@Test
	void aRefusedBatchOrUploadLeavesTheOthersGoing() throws Exception {
		// The first testcase carries 101 Cucumber steps, and the loop below adds 149 more
		// testcases, for 150 in all.
		StringBuilder results = new StringBuilder("<testsuite name=\"Refused\"><testcase name=\"steps\"><system-out>");
		for (int i = 0; i < 101; i++) {
			results.append("Given step ").append(i).append(".......passed\n");
		}
		results.append("</system-out></testcase>");
		for (int i = 1; i < 150; i++) {
			results.append("<testcase name=\"refused").append(i).append("\"/>");
		}
		AutomationJobDetail job = job("Cucumber", write("refused.xml", results.append("</testsuite>").toString()).toString());
		int stepResults = standIn.getStepResults().size();
		int attachments = standIn.getAttachments().size();
		// The failures are set up before the run, so the next request to each route is refused.
		standIn.failNext("POST " + REST + "/execution/", "<html><body>502 Bad Gateway</body></html>");
		standIn.failNext("POST " + REST + "/execution/teststepresult/saveorupdate", "{\"errorMsg\":\"busy\"}");
		standIn.failNext("POST /flex/upload/document/genericattachment", "{\"errorMsg\":\"quota exceeded\"}");

		assertEquals("complete", run(job).get(0).getJobStatus());
		// Of the 150 executions, only 50 are recorded, so the refused execution request cost 100
		// of them while the rest went through.
		assertEquals(50, executions(job).values().stream().filter(Objects::nonNull).count());
		// With one step-result save refused, the step-result count rises by only one.
		assertEquals(1, standIn.getStepResults().size() - stepResults);
		// With one attachment upload refused, the attachment count rises by 149.
		assertEquals(149, standIn.getAttachments().size() - attachments);
	}

	@Test
	void aFailedPostingEndsTheRunAndStopsItsThreads() throws Exception {
		AutomationJobDetail job = job("JUnit", write("posting.xml", "<testsuite name=\"P\"><testcase name=\"posted\"/></testsuite>").toString());
		// Refuses the current-user request, which the run needs before it can post anything.
		standIn.failNext("GET " + REST + "/user/current", "{\"errorMsg\":\"session expired\"}");
		QueueProcessor processor = new QueueProcessor(new LinkedList<>(List.of(job)), 1L);
		// The failure surfaces from call as an ExecutionException.
		assertThrows(ExecutionException.class, processor::call);
		// childThreads is private, so it is read through reflection to check that the pool was
		// shut down after the failure.
		Field pool = QueueProcessor.class.getDeclaredField("childThreads");
		pool.setAccessible(true);
		assertTrue(((ExecutorService) pool.get(processor)).isShutdown());
	}
}
