/*
 * Records a set of automated test results on a test-management server through RestUtil, creating
 * or reusing a cycle and a phase to hold them. uploadTestResults is the entry point and fixes the
 * order of calls: it reads the logged-in user, builds maps keyed by testcase id, resolves the
 * cycle with fetchCycle and then the phase with fetchCyclePhase, adds the testcases to the phase
 * in batches, assigns executions and finally calls fetchTestSchedules. Those testcase-id maps are
 * the state shared with fetchTestSchedules and getStepExecutions, which match server schedules
 * back to results, attachments and steps. fetchCycle may realign cycle and phase dates through
 * updateCycleAndPhaseDates before the phase is chosen.
 */
package com.cybevo.util;

import com.google.gson.reflect.TypeToken;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.CycleDTO;
import com.cybevo.model.CyclePhaseDTO;
import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.PreferenceDTO;
import com.cybevo.model.ReleaseTestSchedule;
import com.cybevo.model.SearchResult;
import com.cybevo.model.TestCaseResultModel;
import com.cybevo.model.TestResult;
import com.cybevo.model.TestStep;
import com.cybevo.model.TestStepDetail;
import com.cybevo.model.TestStepResult;
import com.cybevo.model.UserDTO;
import com.cybevo.model.ZephyrConfigModel;
import com.cybevo.util.gson.GsonUtil;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;
import com.cybevo.zblast.parser.model.TCRTestcase;
import com.cybevo.zblast.parser.model.TreeSelectionInfo;
import com.cybevo.zblast.util.RestUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ZephyrSoapClient {
	private static Logger logger = Logger.getLogger(ZephyrSoapClient.class.getName());

	/**
	 * Parses cycle and phase date strings as day/month/year so updateCycleAndPhaseDates can order
	 * them; fetchCycle parses the same pattern with its own SimpleDateFormat.
	 */
	private static final DateTimeFormatter CYCLE_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	/**
	 * Reads the phase's schedules in the release, fills each one whose testcase has a result, and
	 * sends them in one updateExecutions call. It then uploads schedule attachments, testcase
	 * attachments and step results. All four incoming maps are keyed by testcase id. It returns
	 * the updateExecutions response, or an empty list when nothing was sent or the response is
	 * null.
	 */
	private static List<ReleaseTestSchedule> fetchTestSchedules(ZephyrConfigModel zephyrData, CyclePhaseDTO cyclePhaseDto, Map<Long, ExecutionRequest> testCaseIdResultMap, Map<Long, List<File>> attachmentMap, Map<Long, TestStep> testStepResult, Map<Long, List<File>> testcaseAttachmentFile) throws IOException {
		
		long userId = zephyrData.getUserId();
		
		SearchResult searchResults = RestUtil.getReleaseTestSchedules(cyclePhaseDto, zephyrData.getReleaseId());
		
		// A null search result and an empty result list both end here as an empty list, so no
		// update call is made and an empty list is returned.
		List<ReleaseTestSchedule> testSchedulesByCriteria = (searchResults == null || searchResults.getResults().size() <= 0) ? new ArrayList<>() : searchResults.getResults() ;
		
		// If the status preference cannot be read, this set is empty, so every schedule with a
		// non-null execution request is dropped as inactive.
		Set<String> activeStatusIdSet = getTestExecutionStatusIds(true);
		Set<String> invalidStatusIdSet = new HashSet<>();
		List<ReleaseTestSchedule> releaseSchedulesList = new ArrayList<>();
		
		for (Iterator<ReleaseTestSchedule> iterator = testSchedulesByCriteria.iterator(); iterator.hasNext();) {
			
			ReleaseTestSchedule releaseTestSchedule = iterator.next();
			long testcaseId = releaseTestSchedule.getTcrTreeTestcase().getTestcase().getId();
				
			// Schedules skipped here stay in testSchedulesByCriteria, so the attachment and step
			// loops below still see them.
			if (!testCaseIdResultMap.containsKey(testcaseId)) {
				continue;
			} 
			
			long testScheduleId = releaseTestSchedule.getId();
			// The tester is the configured assignee, while changeBy, executedBy and the result's
			// tester all take the logged-in user id that uploadTestResults set before this call.
			releaseTestSchedule.setTesterId(zephyrData.getAssignResultsTo());
			releaseTestSchedule.setChangeBy(userId);
			TestResult testResult = new TestResult();
			testResult.setTesterId(userId);
			testResult.setExecutionNotes("Updated by Vortex");
			releaseTestSchedule.setExecutedBy(userId);
			testResult.setReleaseTestScheduleId(testScheduleId);
			releaseTestSchedule.setAssignmentDate(new Date());
			releaseTestSchedule.setComment("Updated by Vortex");
			// The estimated time is copied into the actual time only when it is present; otherwise
			// the fetched value is kept.
			if (releaseTestSchedule.getTcrTreeTestcase().getTestcase().getEstimatedTime() != null) {
				releaseTestSchedule.setActualTime(releaseTestSchedule.getTcrTreeTestcase().getTestcase().getEstimatedTime());
			}
			releaseTestSchedule.setLastTestResult(testResult);
			// A testcase id mapped to a null request passes the check above but skips both the
			// status check and setExecutionInRTS, so its schedule is sent with only the fields set
			// above.
			if (testCaseIdResultMap.get(testcaseId) != null) {
				ExecutionRequest executionRequest = testCaseIdResultMap.get(testcaseId);
				// A schedule whose requested status is not an active execution status is left out
				// of the update, its attachments and step results, and its status id is logged
				// once after the loop.
				if(!activeStatusIdSet.contains(executionRequest.getStatus())){
					invalidStatusIdSet.add(executionRequest.getStatus());
					iterator.remove();
					continue;
				}
				ScriptUtil.setExecutionInRTS(releaseTestSchedule, testCaseIdResultMap.get(testcaseId));					
			}
			releaseSchedulesList.add(releaseTestSchedule);
		}
		
		for(String statusId : invalidStatusIdSet){
			logger.warning("No active testcase execution status found for id: " + statusId);
		}
		
		// Both maps re-key attachment lists from testcase id to schedule id, which is the key the
		// upload calls take.
		Map<Long, List<File>> releaseAttachmentFile = new HashMap<>();
		Map<Long, List<File>> releaseTestCaseAttachmentFile = new HashMap<>();
		
		if (releaseSchedulesList != null && !releaseSchedulesList.isEmpty()) {
			// This is reached only when at least one schedule survived the loop, and its response
			// replaces the list that is later returned.
			releaseSchedulesList = RestUtil.updateExecutions(releaseSchedulesList);
			
			if (attachmentMap.size() > 0) {			
				// This walks every fetched schedule that was not skipped above for an inactive
				// status, whether or not the update response holds it.
				for (ReleaseTestSchedule release : testSchedulesByCriteria) {
					List<File> attachment = attachmentMap.get(release.getTcrTreeTestcase().getTestcase().getId());
					if (attachment == null) {
						continue;
					}			
					releaseAttachmentFile.put(release.getId(), attachmentMap.get(release.getTcrTreeTestcase().getTestcase().getId()));
				}				
			}
			
			// The upload is called even when the map stayed empty, for example when no result
			// carried an attachment.
			RestUtil.addAttachment(releaseAttachmentFile, zephyrData.getAssignResultsTo());
			
			if (testcaseAttachmentFile.size() > 0) {				
				for (ReleaseTestSchedule release : testSchedulesByCriteria) {
					List<File> attachment = testcaseAttachmentFile.get(release.getTcrTreeTestcase().getTestcase().getId());
					if (attachment == null) {
						continue;
					}			
					releaseTestCaseAttachmentFile.put(release.getId(), testcaseAttachmentFile.get(release.getTcrTreeTestcase().getTestcase().getId()));
				}				
			}
			
			RestUtil.addTestCaseAttachment(releaseTestCaseAttachmentFile, zephyrData.getAssignResultsTo());
			// The list is replaced by the response of updateExecutions, which leaves out a slice
			// the server refused. Attachments are uploaded before this check.
			if (releaseSchedulesList == null) {
				return Collections.emptyList();
			} else {
				// Step results are built from every fetched schedule whose testcase has steps,
				// except schedules skipped above for an inactive status.
				List<TestStepResult> releaseStepList = getStepExecutions(testSchedulesByCriteria, testStepResult);
				
				RestUtil.updateStepExecutions(releaseStepList);
				return releaseSchedulesList;
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * Builds one step result per step detail for each schedule whose testcase has a TestStep
	 * entry, tied to that schedule and its cycle phase. For example, details "true", "false" and
	 * "skip" give step ids 1, 2 and 3 with statuses "1", "2" and "10".
	 */
	private static List<TestStepResult> getStepExecutions(List<ReleaseTestSchedule> releaseSchedulesList, Map<Long, TestStep> testStepExecutionResult) {
		
		// An empty schedule list returns an empty immutable list.
		if (releaseSchedulesList != null && releaseSchedulesList.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<TestStepResult> releaseStepList = new ArrayList<>();
		
		for (ReleaseTestSchedule release : releaseSchedulesList) {
			
			TestStep step = testStepExecutionResult.get(release.getTcrTreeTestcase().getTestcase().getId());
			if (step == null) {
				continue;
			}
			// Step ids are 1-based positions in getSteps order and restart at 1 for each schedule.
			long i = 0;
			for (TestStepDetail detail : step.getSteps()) {
				i++;
				TestStepResult stepResult = new TestStepResult();
				stepResult.setCyclePhaseId(release.getCyclePhaseId());
				stepResult.setReleaseTestScheduleId(release.getId());
				// The comparison is case-sensitive, so "TRUE" falls through to "10", like any
				// other value.
				if (detail.getExecutionStatus().equals("true")) {
					stepResult.setStatus("1");
				} else if (detail.getExecutionStatus().equals("false")) {
					stepResult.setStatus("2");
				} else {
					stepResult.setStatus("10");
				}
				
				stepResult.setTestStepId(i);
				releaseStepList.add(stepResult);								
			}
		}
		return releaseStepList;
	}
	
	/**
	 * Returns every dot-separated segment except the last, joined by dots. For "a.b.LoginTest" the
	 * split gives three segments, the loop appends "a." and "b.", breaks at the last one, and
	 * removeEnd leaves "a.b". A single segment such as "LoginTest" gives "", as does a blank or
	 * null input.
	 */
	public static String findPackageName(final String testCaseNameWithPackage) {
		String packageName = "";
		if (StringUtils.isBlank(testCaseNameWithPackage)) {
			return packageName;
		}
		// split drops trailing empty strings, so "a.b." yields two segments and the result is "a".
		final String[] split = testCaseNameWithPackage.split("\\.");
		final int splitCount = split.length;
		for (int i = 0; i < split.length; i++) {
			// With only one segment nothing is ever appended, so the result stays "".
			if (splitCount > 1) {
               if(i == splitCount - 1) {
                  break;
               }
               packageName = packageName + split[i];
               packageName = packageName + ".";
	           }
		}
		// Strips the one dot added after the last kept segment.
		return StringUtils.removeEnd(packageName, ".");
	}
		
	/**
	 * Drives the whole upload in a fixed order, because each step needs what the one before it
	 * produced. Any exception is logged at SEVERE and rethrown as a plain Exception that carries
	 * only the message. The cycle and phase ids are written to zephyrData and automationJobDetail
	 * only after every step has succeeded.
	 */
	public void uploadTestResults(ZephyrConfigModel zephyrData, List<TCRCatalogTreeTestcase> testcasesList, AutomationJobDetail automationJobDetail) throws Exception {
			
		CycleDTO cycle;
		CyclePhaseDTO cyclePhase;
		Map<Long, ExecutionRequest> testCaseIdResultMap = new HashMap<>(); 
		Map<Long, TestStep> testStepResult = new HashMap<>();
		Map<Long, List<File>> attachmentMap = new HashMap<>();
		Map<Long, List<File>> testcaseAttachmentFile = new HashMap<>();
		
		List<TestCaseResultModel> testcases = zephyrData.getTestcases();
		
		try {
			
			// The user id has to be set before fetchTestSchedules, which stamps it on every
			// schedule and result.
			UserDTO user = RestUtil.getCurrentLoggedinUser();
			zephyrData.setUserId(user.getId());
			
			// Results are keyed by the inner testcase id; if two entries share an id, the later
			// put wins.
			List<TCRTestcase> tcrList = testcasesList.stream().map(tc -> tc.getTestcase()).collect(Collectors.toList());
			
			if (testCaseIdResultMap.isEmpty()) {	
				tcrList.forEach(tcrTestcase -> testCaseIdResultMap.put(tcrTestcase.getId(), tcrTestcase.getExecutionRequest()));
			}
							
			// Attachments come from zephyrData.getTestcases() and are matched to testcasesList by
			// testcase name. Because findAny runs on a parallel stream, with duplicate names any
			// one matching entry's id may be taken.
			for (TestCaseResultModel test : testcases) {
				if (test.getAttachment() != null) {
					TCRCatalogTreeTestcase testCase = testcasesList.parallelStream().filter(t -> t.getTestcase().getName().equals(test.getTestcase().getName())).findAny().orElse(null);
					attachmentMap.put(testCase.getTestcase().getId(), test.getAttachment());
				}
			}
			
			for (TestCaseResultModel test : testcases) {
				if (test.getTestcaseAttachement() != null) {
					TCRCatalogTreeTestcase testCase = testcasesList.parallelStream().filter(t -> t.getTestcase().getName().equals(test.getTestcase().getName())).findAny().orElse(null);
					testcaseAttachmentFile.put(testCase.getTestcase().getId(), test.getTestcaseAttachement());
				}
			}
			
			// Only testcases that carry steps get an entry, so getStepExecutions skips the rest.
			for (TCRTestcase tcase : tcrList) {
				if (tcase.getTestSteps() == null) {
					continue;
				}
				testStepResult.put(tcase.getId(), tcase.getTestSteps());
			}
						
			
			// The cycle must be resolved first because the phase is looked up in it or created
			// under it.
			cycle 		= fetchCycle(automationJobDetail, zephyrData);
			cyclePhase 	= fetchCyclePhase(cycle, automationJobDetail, zephyrData);

			
			//execution add test to execution process
			for (int i = 0; i < testcasesList.size(); i += ZeeConstants.BATCH_SIZE) {
				
				// Each pass takes up to BATCH_SIZE testcases from offset i. If BATCH_SIZE were
				// 100, 250 testcases would go in batches of 100, 100 and 50.
				List<TCRCatalogTreeTestcase> tcrCatalogTreeTestcases = testcasesList.stream().skip(i).limit(ZeeConstants.BATCH_SIZE).collect(Collectors.toList());
				List<TreeSelectionInfo> selectionTree = getTreeInfo(tcrCatalogTreeTestcases);
				
				browseTestcasesIntoFFform(cyclePhase, selectionTree, zephyrData, 	automationJobDetail);
				// After the first batch the flag is false, so only the first browse call gets the
				// configured createPackage value.
				zephyrData.setCreatePackage(Boolean.FALSE);
			}
			
			// Executions are assigned after every batch is added, and a fixed 5000 ms pause
			// follows before the version update and the schedule fetch.
			RestUtil.assignExecutions(cyclePhase, zephyrData);
			Thread.sleep(5000);
			// A null reply is only logged at info level and does not stop the upload.
			String assignTestCasesToCyclePostString = updateVersionOfTCRTestCases(automationJobDetail.getCycleName(), testcasesList);
			if (assignTestCasesToCyclePostString == null) {
				logger.info("No cloned tcrTestCases are updated with latest version in current cycle");
			}
			
			// Fetching the all Test Schedules and update the status
			fetchTestSchedules(zephyrData, cyclePhase, testCaseIdResultMap, attachmentMap, testStepResult, testcaseAttachmentFile);
			
			zephyrData.setCycleId(cycle.getId());
			
			automationJobDetail.setCycleId(cycle.getId());
			automationJobDetail.setCyclePhaseId(cyclePhase.getId());
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Sends the catalog-tree testcase ids, not the inner testcase ids, together with the cycle
	 * name, and returns the server's reply string, which may be null.
	 */
	String updateVersionOfTCRTestCases(String cycleName, List<TCRCatalogTreeTestcase> tcrCatalogTreeTestcaseList) throws IOException {			
		return RestUtil.updateTCRTestCasesForCycleName(cycleName, tcrCatalogTreeTestcaseList.stream().map(TCRCatalogTreeTestcase::getId).collect(Collectors.toList()));
	}
	
	/**
	 * Forwards the phase, the selection and the current createPackage flag to
	 * RestUtil.browseTestcases.
	 */
	private void browseTestcasesIntoFFform(CyclePhaseDTO cyclePhase, List<TreeSelectionInfo> selectionTree, ZephyrConfigModel zephyrData, 
			AutomationJobDetail automationJobDetail) throws IOException {
				RestUtil.browseTestcases(cyclePhase, selectionTree, zephyrData.isCreatePackage());	
	}

	/**
	 * Chooses the phase by the job's phase id first, then by the job's phase name, and otherwise
	 * creates a new one under the cycle. When a phase found by id has a different name, the name
	 * is changed only on the returned object; nothing here sends it to the server.
	 */
	private CyclePhaseDTO fetchCyclePhase(CycleDTO cycle, AutomationJobDetail automationJobDetail, ZephyrConfigModel zephyrData)
		throws IOException, ParseException {
		
		CyclePhaseDTO cyclePhase = null;
		if (automationJobDetail.getCyclePhaseId() != null) {
			cyclePhase = cycle.getCyclePhases().stream()
				.filter(phase -> phase.getId().longValue() == automationJobDetail.getCyclePhaseId().longValue()).findAny().orElse(null);
			if (cyclePhase != null && !cyclePhase.getName().equals(automationJobDetail.getPhaseName())) {
				cyclePhase.setName(automationJobDetail.getPhaseName());
			}
		}
		
		if (cyclePhase == null) {
			cyclePhase = cycle.getCyclePhases().stream()
				.filter(phase -> phase.getName().equals(automationJobDetail.getPhaseName())).findAny().orElse(null);
			if (cyclePhase == null) {
				cyclePhase = createCyclePhase(cycle, zephyrData, automationJobDetail);
			}
		}
		
		return cyclePhase;
	}
	
	/**
	 * When reuse is set, the cycle is looked up by id and then by name within the job's release;
	 * otherwise, or when neither finds one, createNewCycle is called. The stored dates are then
	 * checked against the job, and a hidden cycle is only logged, not rejected.
	 */
	private CycleDTO fetchCycle(AutomationJobDetail automationJobDetail, ZephyrConfigModel zephyrData) throws Exception {
		CycleDTO cycle = null;
		if (automationJobDetail.getIsReuse()) {
			if (automationJobDetail.getCycleId() != null) {
				cycle = RestUtil.getCycle(automationJobDetail.getCycleId());
			}
			if (cycle == null && automationJobDetail.getCycleName() != null) {
				cycle = RestUtil.getCycleNames((long) automationJobDetail.getReleaseId(), "createdOn", automationJobDetail.getCycleName());
			}
		}
		if (null == cycle) {
			cycle = createNewCycle(zephyrData);
		}
		
		// The stored dates are "dd/MM/yyyy" strings parsed to midnight, so any difference from the
		// job's Date values, including a time of day, triggers an update of both the cycle and its
		// phases.
		Date cycleStartDate = new SimpleDateFormat("dd/MM/yyyy").parse(cycle.getCycleStartDate());
		Date cycleEndDate = new SimpleDateFormat("dd/MM/yyyy").parse(cycle.getCycleEndDate());
		
		if (cycleStartDate.compareTo(automationJobDetail.getCycleStartDate()) != 0 || cycleEndDate.compareTo(automationJobDetail.getCycleEndDate()) != 0) {
			cycle = updateCycleAndPhaseDates(cycle, zephyrData);
		}
		if (cycle.getStatus().intValue() == 1) {
			logger.severe("cycle is hidden. Please un-hide the cycle");
		}
		return cycle;
	}
	
	
	/**
	 * This changes the passed cycle in place, and then returns what updateCycle returns.
	 */
	CycleDTO updateCycleAndPhaseDates(CycleDTO cycle, ZephyrConfigModel zephyrData) throws ParseException, IOException {		
		// The configured dates are read as "MM/dd/yyyy"; the strings produced here are what the
		// phase dates are then compared with.
		cycle.setCycleStartDate(Utils.convertStringToDate("MM/dd/yyyy", zephyrData.getCycleStartDate()));
		cycle.setCycleEndDate(Utils.convertStringToDate("MM/dd/yyyy", zephyrData.getCycleEndDate()));
		Set<CyclePhaseDTO> cyclePhases = cycle.getCyclePhases();
		cyclePhases.stream().forEach(phase -> {
			// Dates are compared as parsed "dd/MM/yyyy" dates. A phase without a start, or with a
			// start earlier than the cycle start, is moved up to it, and a phase without an end,
			// or with an end later than the cycle end, is moved back to it. Because the cycle was
			// already changed above, cycle.getCycleStartDate() here returns the new date.
			if (phase.getPhaseStartDate() == null || phase.getPhaseStartDate().isEmpty() || (!phase.getPhaseStartDate().equals(cycle.getCycleStartDate()) && LocalDate.parse(phase.getPhaseStartDate(), CYCLE_DATE).isBefore(LocalDate.parse(cycle.getCycleStartDate(), CYCLE_DATE)))) {
				phase.setPhaseStartDate(cycle.getCycleStartDate());		
			}
			if (phase.getPhaseEndDate() == null || phase.getPhaseEndDate().isEmpty() || (!phase.getPhaseEndDate().equals(cycle.getCycleEndDate()) && LocalDate.parse(phase.getPhaseEndDate(), CYCLE_DATE).isAfter(LocalDate.parse(cycle.getCycleEndDate(), CYCLE_DATE)))) {			
				phase.setPhaseEndDate(cycle.getCycleEndDate());
			}
		});
		
		// Sets back the same set whose phases were changed in place above.
		cycle.setCyclePhases(cyclePhases);
		return RestUtil.updateCycle(cycle);
	}

	/**
	 * Groups the testcases by catalog tree id into one selection per tree.
	 */
	private List<TreeSelectionInfo> getTreeInfo(List<TCRCatalogTreeTestcase> testcasesList) {
		// In this example trees 7, 7 and 9 give two selections, one for tree 7 with the first two
		// testcase ids and one for tree 9. Within a tree, input order is kept, but the order of
		// the selections follows HashMap iteration.
		HashMap<Long, List<TCRCatalogTreeTestcase>> treeTctMap = testcasesList.stream().collect(
			Collectors.groupingBy(TCRCatalogTreeTestcase::getTcrCatalogTreeId, HashMap::new, Collectors.toCollection(ArrayList::new)));
		
		List<TreeSelectionInfo> infoTreeList = new ArrayList<>();
		treeTctMap.forEach((treeid, tctList) -> {
			TreeSelectionInfo info = new TreeSelectionInfo(treeid, tctList.stream().map(t->t.getTestcase().getId()).collect(Collectors.toList()), true);
			infoTreeList.add(info);
		});
		return infoTreeList;
	}
	
	
	/**
	 * Builds a cycle from the configured name, release and "MM/dd/yyyy" dates, with an empty
	 * environment and build, and creates it on the server. The new id is written back into
	 * zephyrData. Any failure is logged and rethrown with only its message.
	 */
	private CycleDTO createNewCycle(ZephyrConfigModel zephyrData) throws Exception {
		CycleDTO cycle = null;
		// A cycle is created only when the configured cycle id equals NEW_CYCLE_ID. For any other
		// id this method returns null.
		if (zephyrData.getCycleId() == ZephyrTestCaseUploader.NEW_CYCLE_ID) {
			
			RestUtil.getMethodForProject(zephyrData.getZephyrProjectId());
			final CycleDTO rCycle = new CycleDTO();
			try {
				rCycle.setCycleStartDate(Utils.convertStringToDate("MM/dd/yyyy", zephyrData.getCycleStartDate()));
				rCycle.setCycleEndDate(Utils.convertStringToDate("MM/dd/yyyy", zephyrData.getCycleEndDate()));
				rCycle.setName(zephyrData.getCycleName());
				rCycle.setReleaseId(zephyrData.getReleaseId());
				rCycle.setEnvironment("");
				rCycle.setBuild("");


				cycle = RestUtil.CreateCycle(rCycle);
				zephyrData.setCycleId(cycle.getId());
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				throw new Exception(e.getMessage());
			}
		}
		return cycle;
	}

	/**
	 * Creates a free-form phase whose dates are copied from the cycle. Its name comes from
	 * zephyrData, while fetchCyclePhase searches by automationJobDetail's phase name. It returns
	 * the object that addPhaseToCycle gives back.
	 */
	private CyclePhaseDTO createCyclePhase(CycleDTO cycle, ZephyrConfigModel zephyrData, AutomationJobDetail automationJobDetail) throws ParseException, IOException {
		CyclePhaseDTO cyclePhase = new CyclePhaseDTO();
		cyclePhase.setName(zephyrData.getPhaseName());
		cyclePhase.setCycleId(cycle.getId());
		cyclePhase.setFreeForm(true);
		cyclePhase.setPhaseStartDate(cycle.getCycleStartDate());
		cyclePhase.setPhaseEndDate(cycle.getCycleEndDate());				

		cyclePhase  =  RestUtil.addPhaseToCycle(cyclePhase, automationJobDetail);	
		
		return cyclePhase;
	}
	
	/**
	 * Parses the status preference value as a JSON list of maps and collects each entry's "id" as
	 * a string. An entry with no "id" is ignored. When searchActive is non-null and the entry has
	 * "active", the id is kept only if the flag matches. Boolean.valueOf makes "true" in any case
	 * true and every other value false. An entry without "active", or a null searchActive, is
	 * always kept.
	 */
	public static Set<String> getTestExecutionStatusIds(Boolean searchActive) throws IOException {
		
		PreferenceDTO preferenceDTO = RestUtil.getTestExecutionStatuses();
		
		Set<String> statusIds = new HashSet<>();
		
		// A null preference returns an empty set.
		if(preferenceDTO != null){
			Type mapListType = new TypeToken<List<Map>>() {}.getType();
			List<Map> mapList = GsonUtil.CUSTOM_GSON.fromJson(preferenceDTO.getValue(), mapListType);
			for(Map map : mapList){
				if(map.containsKey("id")){
					String id = map.get("id").toString();
					if(searchActive != null && map.containsKey("active")){
						Boolean active = Boolean.valueOf(map.get("active").toString());
						if(searchActive.equals(active)){
							statusIds.add(id);
						}
					}else{
						statusIds.add(id);
					}
				}
			}
		}
		return statusIds;
	}
	

}
