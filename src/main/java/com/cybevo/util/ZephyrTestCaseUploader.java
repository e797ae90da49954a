/*
 * Builds the upload model for one job and sends it. initializeZephyrData makes a ZephyrConfigModel
 * from the job, and prepareZephyrTests then adds one result model per parsed testcase.
 * publishcyclesandExecutions passes that model, with the tree testcases, to
 * ZephyrSoapClient.uploadTestResults.
 */
package com.cybevo.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.TestCaseResultModel;
import com.cybevo.model.ZephyrConfigModel;
import com.cybevo.zblast.parser.jaxb.junit.Testsuite;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;
import com.cybevo.zblast.parser.model.TCRTestcase;
import com.cybevo.zblast.parser.model.TestcaseModel;
import com.cybevo.zblast.util.TestcaseUploader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Turns one job's parsed testcases into the upload model and hands it to ZephyrSoapClient.
 */
public class ZephyrTestCaseUploader {

	/**
	 * The cycle id that tells ZephyrSoapClient to create a new cycle.
	 */
	public static final long NEW_CYCLE_ID = 1000000000L;

	/**
	 * Fills missing job dates in place before copying them, so the job object itself changes. A
	 * missing start becomes the current time, and a missing end becomes the start.
	 */
	public ZephyrConfigModel initializeZephyrData(AutomationJobDetail job, PropertiesConfiguration props, Long userId) {
		// A fresh formatter is made on each call, because SimpleDateFormat keeps state and is not
		// safe to share across threads.
		SimpleDateFormat cycleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		if (job.getCycleStartDate() == null) {
			job.setCycleStartDate(new Date());
		}
		if (job.getCycleEndDate() == null) {
			job.setCycleEndDate(job.getCycleStartDate());
		}
		ZephyrConfigModel zephyrData = new ZephyrConfigModel();
		zephyrData.setReleaseId(job.getReleaseId());
		zephyrData.setZephyrProjectId((long) job.getProjectId());
		// Always the new-cycle marker, so every model built here asks ZephyrSoapClient for a new
		// cycle.
		zephyrData.setCycleId(NEW_CYCLE_ID);
		zephyrData.setCycleName(job.getCycleName());
		zephyrData.setPhaseName(job.getPhaseName());
		zephyrData.setCycleStartDate(cycleDateFormat.format(job.getCycleStartDate()));
		zephyrData.setCycleEndDate(cycleDateFormat.format(job.getCycleEndDate()));
		zephyrData.setAssignResultsTo(job.getAssignResultsTo() != null ? job.getAssignResultsTo() : userId);
		zephyrData.setUserId(userId);
		zephyrData.setCreatePackage(job.getCreatePackage());
		return zephyrData;
	}

	/**
	 * One result model per parsed testcase. A testcase without an execution request gets status
	 * "1" when it passed and "2" otherwise; the parsed model keeps the same request so created
	 * testcases can be matched to it.
	 */
	public void prepareZephyrTests(ZephyrConfigModel zephyrData, List<TestcaseModel> testcaseModels, List<Testsuite> testsuites,
			Boolean createPackage) {
		List<TestCaseResultModel> testcases = new ArrayList<>();
		Set<String> packageNames = new HashSet<>();
		for (TestcaseModel model : testcaseModels) {
			// Only a missing request is filled, so a status already set on the model is kept.
			if (model.getExecutionRequest() == null) {
				ExecutionRequest executionRequest = new ExecutionRequest();
				// Boolean.parseBoolean accepts only "true" in any letter case. So "TRUE" gives
				// "1", while "passed" or null give "2".
				executionRequest.setStatus(Boolean.parseBoolean(model.getTestStatus()) ? "1" : "2");
				model.setExecutionRequest(executionRequest);
			}
			TCRTestcase testcase = new TCRTestcase();
			testcase.setName(model.getTestcaseName());
			testcase.setTag(model.getTestcaseTag());

			TestCaseResultModel result = new TestCaseResultModel();
			result.setTestcase(testcase);
			result.setPassed(Boolean.parseBoolean(model.getTestStatus()));
			result.setPackageName(model.getPackageName());
			result.setTestStep(model.getTestStep());
			result.setAttachment(model.getAttachement());
			result.setTestcaseAttachement(model.getTestcaseAttachement());
			result.setTestcaseRequirement(model.getRequirements());
			// The result shares the model's request object, so a later change to one shows in the
			// other.
			result.setExecutionRequest(model.getExecutionRequest());
			testcases.add(result);
			// Reads the createPackage argument, not zephyrData's flag, and treats null as false.
			if (Boolean.TRUE.equals(createPackage)) {
				// The set drops repeats, so ten testcases in one package add a single name.
				packageNames.add(TestcaseUploader.findPackageName(model.getTestcaseName()));
			}
		}
		zephyrData.setTestcases(testcases);
		zephyrData.setPackageNames(packageNames);
	}

	/**
	 * Returns the same zephyrData it was given, and any exception from the upload reaches the
	 * caller.
	 */
	public ZephyrConfigModel publishcyclesandExecutions(List<TCRCatalogTreeTestcase> testcases, AutomationJobDetail job, Long userId,
			ZephyrConfigModel zephyrData) throws Exception {
		new ZephyrSoapClient().uploadTestResults(zephyrData, testcases, job);
		return zephyrData;
	}
}
