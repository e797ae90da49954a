/*
 * Runs a configured automation job, turns its parsed results into testcases, and registers them
 * under a phase node of a remote test repository through RestUtil. uploadTestcases drives the
 * sequence: parseAndGetTestcase launches the job and sets the zephyrData field,
 * checkAndCreatePhase finds or creates the phase, and checkAndCreateTestCases builds the package
 * module tree and then matches, creates or re-tags testcases. Requirements and execution requests
 * are attached last. zephyrData is shared state that checkAndCreateTestCases reads for testcases,
 * package names and release id, so parsing must run before it. Bulk saves and tag updates go out
 * in batches of ZeeConstants.BATCH_SIZE.
 */
package com.cybevo.zblast.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.MapTestcaseToRequirement;
import com.cybevo.model.SearchResult;
import com.cybevo.model.TCRCatalogTree;
import com.cybevo.model.TCRCatalogTreeDTO;
import com.cybevo.model.TctTestcaseVersionParam;
import com.cybevo.model.TestCaseResultModel;
import com.cybevo.model.TestStep;
import com.cybevo.model.TestStepDetail;
import com.cybevo.model.TestcaseBulkUpdateParam;
import com.cybevo.model.ZblastScriptExecutionResult;
import com.cybevo.model.ZephyrConfigModel;
import com.cybevo.util.Utils;
import com.cybevo.util.ZeeConstants;
import com.cybevo.util.ZephyrTestCaseUploader;
import com.cybevo.zblast.launcher.ZblastLauncher;
import com.cybevo.zblast.parser.JUnitResultParser;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;
import com.cybevo.zblast.parser.model.TCRTestcase;
import com.cybevo.zblast.parser.model.TestcaseModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

public class TestcaseUploader {
	/**
	 * Assigned only in parseAndGetTestcase and read by checkAndCreateTestCases; it stays null
	 * until an upload has parsed results, so getZephyrData returns null before that.
	 */
	private ZephyrConfigModel zephyrData = null;

	private static Logger logger = Logger.getLogger(ResultParser.class.getName());

	/**
	 * Check and create Phase if does not exists
	 *  
	 * @param automationJobDetail
	 * @throws Exception
	 */
	private TCRCatalogTreeDTO checkAndCreatePhase(AutomationJobDetail automationJobDetail) throws Exception {
		//check and create phase
		TCRCatalogTreeDTO tree = isPhaseExists(automationJobDetail);
		// If the first lookup finds nothing, the method waits 500 ms and looks again before
		// creating, so a phase that becomes visible during that pause is reused instead of being
		// created a second time.
		if (tree == null) {
			/*Wait briefly and check again before creating the phase*/
			Thread.sleep(500);
			tree = isPhaseExists(automationJobDetail);
			if(tree == null) {
				//to create phase
				tree = createPhase(automationJobDetail);
			}
		} 
		return tree;
	}
	
	/**
	 * Check phase already exists or not
	 * 
	 * @param automationJobDetail
	 * @return
	 * @throws Exception
	 */
	private TCRCatalogTreeDTO isPhaseExists(AutomationJobDetail automationJobDetail) throws Exception {
		TCRCatalogTreeDTO tree = null;
		
		// A job-detail tree id takes precedence and is the only lookup made when present; if it
		// finds nothing the method returns null without falling back to the default id or the
		// phase name.
		if(automationJobDetail.getJobDetailTcrCatalogTreeId() != null) {	
			tree = RestUtil.getTreesByTreeId(automationJobDetail.getJobDetailTcrCatalogTreeId());
		} else {
			//If default/selected tree id is present
			if(automationJobDetail.getTcrCatalogTreeId() != null) {
				tree = RestUtil.getTreesByTreeId(automationJobDetail.getTcrCatalogTreeId());
			}
			
			//If tree is not found with default tree id then check with phase name
			if(tree == null) {
				// Reached when no default tree id is set or it found nothing; the release's phase
				// trees are fetched and the first whose name equals the job's phase name exactly,
				// case included, is taken.
				try {
					List<TCRCatalogTreeDTO> testCaseTreesByCriteria = RestUtil.getTreesByReleaseId(automationJobDetail,
							"phase", 0);
					
					if (testCaseTreesByCriteria != null && testCaseTreesByCriteria.size() > 0) {
						tree = testCaseTreesByCriteria.stream().filter(t -> (t.getName().equals(automationJobDetail.getPhaseName()))).findFirst().orElse(null);
					}
				} catch (IOException e) {
					logger.severe("Exception while checking phase: " + e.getMessage());
					// The IOException is logged and rethrown wrapped as its cause, so callers only
					// have to handle Exception.
					throw new Exception(e);
				}
			}	
		}	
		return tree;
	}

	/**
	 * To create phase
	 * 
	 * @param automationJobDetail
	 * @return
	 * @throws Exception
	 */
	private TCRCatalogTreeDTO createPhase(AutomationJobDetail automationJobDetail) throws Exception {
		TCRCatalogTreeDTO catalogTree = new TCRCatalogTreeDTO();
		try {
			catalogTree.setDescription("Created by Vortex");
			catalogTree.setReleaseId((long)automationJobDetail.getReleaseId());
			catalogTree.setName(automationJobDetail.getPhaseName());
			catalogTree.setType("Phase");
			// The node returned by createNode replaces the local object, so the result carries the
			// id assigned by the server, which uploadTestcases stores on the job.
			catalogTree = RestUtil.createNode(catalogTree, "phase", 0L, null);
	
		} catch (IOException e) {
			catalogTree = null;
			logger.severe("Exception while creating phase: " + e.getMessage());
			throw new Exception(e);
		}
		return catalogTree;
	}
	
	/**
	 * Parse and execute the script
	 * 
	 * @param automationJob
	 * @param userId
	 * @param scheduleId
	 * @return
	 * @throws Exception
	 */
	private List<TestcaseModel> parseAndGetTestcase(AutomationJobDetail automationJob, Long userId, Long scheduleId) throws Exception {
		PropertiesConfiguration props = Utils.getZbotProperties();
		String useGenericParser = props.getString("use_generic_parser");
		// A missing use_generic_parser property counts as false, and so does any value other than
		// "true" in any letter case, per Boolean.valueOf.
		Boolean isGenericParserUsed = Boolean.valueOf((useGenericParser == null? "false" : useGenericParser));
		ZblastScriptExecutionResult executionResult = new ZblastScriptExecutionResult();
		ZblastLauncher launcher = new ZblastLauncher();
		// invoke fills executionResult in place; its test suites and script execution flag are
		// read below.
		launcher.invoke(automationJob, executionResult);
		List<TestcaseModel> testsFromTestSuiteList = null;

		// Each failure branch reports a script-error status for the schedule and returns null,
		// which uploadTestcases turns into a "Parsing failed" exception. A missing or empty suite
		// is tested first, so its message wins when both conditions hold.
		if(executionResult.getTestSuite() == null || executionResult.getTestSuite().isEmpty() || 
				(( automationJob.isInvokeScript() && automationJob.getScriptPath() !=null && automationJob.getScriptPath().isEmpty() ) && !executionResult.isScriptExecutionSatus())){
			if(executionResult.getTestSuite() == null || executionResult.getTestSuite().isEmpty()) {
				RestUtil.updateStatus(scheduleId, "script-error,Error in parsing file. Found invalid file format. "
						+ "Please provide valid file to import with respect to configured framework [ "+automationJob.getAutomationFramework()+" ] ",
						automationJob, 0L);
				return null;
			}
			if (automationJob.isInvokeScript() && automationJob.getScriptPath() != null
					&& automationJob.getScriptPath().isEmpty() && !executionResult.isScriptExecutionSatus()) {
			    RestUtil.updateStatus(scheduleId, "script-error, Please check job configuration. Make sure to include script"
			    		+ " path if invoke script is enabled or "
			    		+ "Please provide valid file to import with respect to configured framework",
			            automationJob, 0L);
			    return null;
			}
		}

		if(isGenericParserUsed) {
			testsFromTestSuiteList = JUnitResultParser.getTestsFromTestSuiteListFromGenericParser(executionResult.getTestSuite(), automationJob);
		}else {
			testsFromTestSuiteList = JUnitResultParser.getTestsFromTestSuiteList(executionResult.getTestSuite(), automationJob);
		}	
		
		ZephyrTestCaseUploader uploader = new ZephyrTestCaseUploader();
		// Assigns the shared zephyrData field read later by checkAndCreateTestCases;
		// prepareZephyrTests receives it with the parsed list, the raw suites and the job's
		// create-package flag.
		zephyrData = uploader.initializeZephyrData(automationJob,Utils.getZbotProperties(),userId);
		uploader.prepareZephyrTests(zephyrData,testsFromTestSuiteList,executionResult.getTestSuite(),automationJob.getCreatePackage());

		return testsFromTestSuiteList;
	}

	/**
	 * This method finds a package name from the testcase name given as param
	 *
	 * @param String testCaseNameWithPackage
	 * @return String package name
	 *
	 */
	public static String findPackageName(String testCaseNameWithPackage) {
		String packageName = "";
		if(StringUtils.isBlank(testCaseNameWithPackage)) {
			return packageName;
		}
		// Every segment but the last is kept, e.g. "com.a.MyTest" splits into three parts, "com."
		// and "a." are appended and the trailing dot removed, giving "com.a". A name without dots
		// yields one part, the splitCount guard skips it, and "" is returned, as for blank input.
		String[] split = testCaseNameWithPackage.split("\\.");
		int splitCount = split.length;
		for (int i = 0; i < split.length; i++) {
			if(splitCount > 1) {
				if(i == splitCount - 1) {
					break;
				}
					packageName += split[i];
					packageName += ".";
							
			}
		}
		return StringUtils.removeEnd(packageName, ".");
	}
	
	/**
	 * Check and create testcase on Zephyr
	 *  
	 * @param automationJobDetail
	 * @param userId
	 * @param tcrTree
	 * @return
	 * @throws Exception
	 */
	private List<TCRCatalogTreeTestcase> checkAndCreateTestCases(AutomationJobDetail automationJobDetail, Long userId, TCRCatalogTreeDTO tcrTree) throws Exception {
		// New testcases are saved in bulk, matched ones of the configured release are returned as
		// they are, and matched ones needing more tags go through updateTestcaseTags; all three
		// end up in savedList.
		List<TCRCatalogTreeTestcase> newTestcases = new ArrayList<>();
		List<TCRCatalogTreeTestcase> existingTestcases = new ArrayList<>();
		List<TCRCatalogTreeTestcase> savedList = new ArrayList<>();
		List<TCRCatalogTreeTestcase> updateTagTestcases = new ArrayList<>();
		TCRCatalogTreeTestcase treeTestcase = null;
		TCRCatalogTreeTestcase remoteRepositoryTreeTestcase = null;
		TCRCatalogTreeDTO treeDto = null;
		long testcaseTreeId = 0;
		
		try {
			
			// Maps each dotted package name to its module node, plus "parentPhase" to the phase
			// itself.
			Map<String, TCRCatalogTreeDTO> packageRepositoryStructureMap = createPackageRepositoryStructure(zephyrData,tcrTree);
			
			TCRCatalogTree tree = new TCRCatalogTree();
			List<TestCaseResultModel> testcases = zephyrData.getTestcases();
			Map<Long,List<TCRCatalogTreeTestcase>> treeTestcasesMap= new HashMap<Long, List<TCRCatalogTreeTestcase>>(); 
			// The existing testcases of every node are fetched once, keyed by node id, so the
			// per-testcase loop below makes no search calls; an empty result is stored as an empty
			// list, never null.
			for (Map.Entry<String, TCRCatalogTreeDTO> entry : packageRepositoryStructureMap.entrySet()) {
				SearchResult results = RestUtil.searchtestcase(entry.getValue().getId());
				List<TCRCatalogTreeTestcase> testCasesByCriteria =  results.getResults().size()> 0 ? results.getResults() : new ArrayList<>();
				treeTestcasesMap.put(entry.getValue().getId(), testCasesByCriteria);
			}
			// Ids of remote testcases already matched; a remote testcase is matched at most once,
			// so a second parsed testcase with the same name needs another candidate or becomes
			// new.
			Set<Long> existingTCRTestcaseIdSet = new HashSet<>();
			// Step texts of remote testcases, cached by getSteps across all candidates and
			// iterations.
			HashMap<TCRTestcase, List<String>> testcaseSteps = new HashMap<>();
			for (Iterator<TestCaseResultModel> iterator = testcases.iterator(); iterator.hasNext();) {
				TestCaseResultModel testCaseWithStatus = iterator.next();
				TCRTestcase remoteTestcase = testCaseWithStatus.getTestcase();
				remoteTestcase.setTestSteps(testCaseWithStatus.getTestStep());
				treeTestcase = new TCRCatalogTreeTestcase();
				remoteRepositoryTreeTestcase = null;
				
				if(zephyrData.isCreatePackage()) {
					// With packages, the node comes from the name's package part and the parsed
					// testcase is renamed to its last segment, e.g. "com.a.MyTest" uses node
					// "com.a" and becomes "MyTest"; this renames the object held in zephyrData.
					treeDto = packageRepositoryStructureMap.get(findPackageName(remoteTestcase.getName()));
					remoteTestcase.setName(remoteTestcase.getName().substring(remoteTestcase.getName().lastIndexOf(".")+1, remoteTestcase.getName().length()));
				}else {
					treeDto= packageRepositoryStructureMap.get("parentPhase");
				}
				// BeanUtils copies treeDto's properties into the single reused tree object, whose
				// id and release id are read below.
				BeanUtils.copyProperties(tree, treeDto);
				
				testcaseTreeId = tree.getId();
				List<TCRCatalogTreeTestcase> testCasesByCriteria = treeTestcasesMap.get(testcaseTreeId);
				if(!testCasesByCriteria.isEmpty()) {
					// A candidate matches when its name equals the parsed name and its id is
					// unclaimed; if the checkSteps property is true (default false), step texts
					// must also be equal and in the same order.
					remoteRepositoryTreeTestcase = testCasesByCriteria.stream().filter(tc -> {
						//If the names of the testcase of the given TCRCatalog..TreeTestcases tc is not equal to the remoteTestcase
						// or already checked out then it filters out.
						boolean isTestcaseNameNotEqualToRemoteTestcase = !tc.getTestcase().getName().equals(remoteTestcase.getName());
						boolean isTCRTestcaseSetContainingTestcaseId = existingTCRTestcaseIdSet.contains(tc.getId());
						if (isTestcaseNameNotEqualToRemoteTestcase || isTCRTestcaseSetContainingTestcaseId) {
							return false;
						}
						boolean checkSteps = Utils.getZbotProperties().getBoolean("checkSteps", false);
						if (!checkSteps) {
							return true;
						}

						List<String> remoteSteps;
						if (remoteTestcase.getTestSteps() != null) {
							remoteSteps = remoteTestcase.getTestSteps().getSteps().stream()
									.map(TestStepDetail::getStep).collect(Collectors.toList());
						} else {
							// With no parsed steps, remoteSteps is null and steps.equals(null) is
							// false, so under checkSteps such a testcase never matches and is
							// created new.
							remoteSteps = null;
						}
						List<String> steps = getSteps(testcaseSteps, tc);
						// now only check if both steps are similar
						return steps.equals(remoteSteps);
					}).findFirst().orElse(null);
				}			
				// No matching testcase found, so a new testcase is created
				if(remoteRepositoryTreeTestcase == null) {
					// New testcases are placed directly under the resolved node and take that
					// node's release id.
					remoteTestcase.setExecutionRequest(testCaseWithStatus.getExecutionRequest());
					treeTestcase.setTestcase(remoteTestcase);
					remoteTestcase.setReleaseId(tree.getReleaseId());
					// set created phase id
					treeTestcase.setTcrCatalogTreeId(testcaseTreeId);
					//to create new testcase
					newTestcases.add(treeTestcase);
				} else {
					existingTCRTestcaseIdSet.add(remoteRepositoryTreeTestcase.getId());
					// Check if existing testcase has tag or not
					String parsedTag = StringUtils.isBlank(remoteTestcase.getTag()) ? remoteTestcase.getTag() : remoteTestcase.getTag().trim().replaceAll(" +", " ");
                    String existingTag = StringUtils.isBlank(remoteRepositoryTreeTestcase.getTestcase().getTag()) ? remoteRepositoryTreeTestcase.getTestcase().getTag() :
                            		remoteRepositoryTreeTestcase.getTestcase().getTag().trim().replaceAll(" +", " ");

					// The tag is rewritten only when the parsed tag is not blank and the existing
					// tag is blank or lacks some parsed words; the parsed tag is appended after a
					// space, and repeated words collapse later when updateTestcaseTags splits the
					// tag into a set.
					if (StringUtils.isNotBlank(parsedTag) &&
							(StringUtils.isBlank(existingTag)
									|| !Utils.getSet(existingTag," ").
									containsAll(Utils.getSet(parsedTag," ")))) {
						remoteRepositoryTreeTestcase.getTestcase().setTag(StringUtils.isNotBlank(existingTag) ? (existingTag + " " + parsedTag)  : parsedTag);
						updateTagTestcases.add(remoteRepositoryTreeTestcase);
						// Re-tagged testcases skip the steps and execution-request update below;
						// their entry in savedList comes from the list updateTestcaseTags returns.
						continue;
					}
					//To update execution request of existing testcase
					remoteRepositoryTreeTestcase.getTestcase().setTestSteps(remoteTestcase.getTestSteps());
					remoteRepositoryTreeTestcase.getTestcase().setExecutionRequest(testCaseWithStatus.getExecutionRequest());
					remoteRepositoryTreeTestcase.getTestcase().setReleaseId(tree.getReleaseId());
					//original testcases are skipped, others of the same release go to the existing list
					if ((remoteRepositoryTreeTestcase.getOriginal())) {
						continue;
					}
					Long releaseId = remoteRepositoryTreeTestcase.getReleaseId();
					if(releaseId == zephyrData.getReleaseId()){
						existingTestcases.add(remoteRepositoryTreeTestcase);
					}
				}
			}
			if (newTestcases.size() > 0) {
				// Sends subList windows of BATCH_SIZE, the last one shorter, e.g. 250 new
				// testcases with a batch size of 100 go as 0–100, 100–200 and 200–250.
				for (int i = 0; i < newTestcases.size(); i += ZeeConstants.BATCH_SIZE) {
					List<TCRCatalogTreeTestcase> tcrCatalogTreeTestcases;
					//till last index
					if (i + ZeeConstants.BATCH_SIZE > newTestcases.size()) {
						tcrCatalogTreeTestcases = RestUtil.saveBulkTestCases(
								newTestcases.subList(i, newTestcases.size()), automationJobDetail);
					} else {
						tcrCatalogTreeTestcases = RestUtil.saveBulkTestCases(
								newTestcases.subList(i, i + ZeeConstants.BATCH_SIZE), automationJobDetail);
					}
					// The server's returned objects, not the local ones, are collected, so saved
					// testcases carry their assigned ids.
					savedList.addAll(tcrCatalogTreeTestcases);
				}
			}
			if (existingTestcases.size() > 0) {
				savedList.addAll(existingTestcases);
			}

			if (!updateTagTestcases.isEmpty()) {
				savedList.addAll(updateTestcaseTags(updateTagTestcases));
			}
		} catch (Exception e) {
			// Any failure, including a REST error mid-batch, is logged and rethrown wrapped, and
			// the partial savedList is discarded.
			logger.severe("error while posting testcases " + e.getMessage());		
			throw new Exception(e);
		} 
		return savedList;
	}

	/**
	 * Util method to get testcase Steps, cached per testcase to avoid repeated REST calls
	 * @param testcaseSteps
	 * @param tc
	 * @return
	 */
	private List<String> getSteps(HashMap<TCRTestcase, List<String>> testcaseSteps, TCRCatalogTreeTestcase tc) {
		// The cache is a HashMap keyed by the TCRTestcase object, so hits depend on that type's
		// equals and hashCode.
		List<String> steps = testcaseSteps.get(tc.getTestcase());
		if (steps == null) {
			try {
				TestStep stepsForTestcases = RestUtil.getStepsForTestcase(tc.getTestcase().getId());
				steps = stepsForTestcases.getSteps().stream().map(TestStepDetail::getStep).collect(Collectors.toList());
			} catch (IOException e) {
				// A failed fetch caches an empty list, so the call is not retried for that
				// testcase, and it can then match only a parsed testcase whose step list is also
				// empty.
				steps = Collections.emptyList();
			}
            testcaseSteps.put(tc.getTestcase(), steps);
		}
		return steps;
	}

	/**
	 * Updates the tags of the given testcases
	 * @param tcrCatalogTreeTestcaseList
	 * @throws IOException
	 */
	private List<TCRCatalogTreeTestcase> updateTestcaseTags(List<TCRCatalogTreeTestcase> tcrCatalogTreeTestcaseList) throws IOException {
    	List<TCRCatalogTreeTestcase> resultList = new ArrayList<>();

	    // Within each batch, testcases with the same set of tag words are grouped, so each
	    // distinct set becomes one bulk update entry.
	    List<List<TCRCatalogTreeTestcase>> subLists = Utils.partition(tcrCatalogTreeTestcaseList, ZeeConstants.BATCH_SIZE);
	    for (List<TCRCatalogTreeTestcase> subList : subLists) {
	    	Map<Set<String>, List<TctTestcaseVersionParam>> tagTestcaseMap = new HashMap<>();
	    	for (TCRCatalogTreeTestcase tcrCatalogTreeTestcase : subList) {
				// Splits on single spaces into a set, so "a b a" and "b a" give the same key and
				// share one update.
				Set<String> tagSet = new HashSet<>(Arrays.asList(tcrCatalogTreeTestcase.getTestcase().getTag().split(" ")));
				TctTestcaseVersionParam param = new TctTestcaseVersionParam(tcrCatalogTreeTestcase.getId(),
						tcrCatalogTreeTestcase.getTestcase().getId());
				if(tagTestcaseMap.containsKey(tagSet)) {
					tagTestcaseMap.get(tagSet).add(param);
				} else {
					tagTestcaseMap.put(tagSet, new ArrayList<>(Collections.singletonList(param)));
				}
			}
			resultList.addAll(updateTagsInTestcases(tagTestcaseMap));
	    }
		return resultList;
	}

	/**
	 *Helper method to create parameters for the testcase update call
	 * @param tagTestcaseMap
	 * @throws IOException
	 */
	private List<TCRCatalogTreeTestcase> updateTagsInTestcases(Map<Set<String>, List<TctTestcaseVersionParam>> tagTestcaseMap) throws IOException {
		List<TestcaseBulkUpdateParam> paramList = new ArrayList<>();
		for(Map.Entry<Set<String>, List<TctTestcaseVersionParam>> entry : tagTestcaseMap.entrySet()) {
			// The tag string is rebuilt with a leading space and in HashSet iteration order, which
			// is not fixed.
			paramList.add(new TestcaseBulkUpdateParam(" "+String.join(" ", entry.getKey()), entry.getValue()));
		}
		// The server's updated testcases are returned and added to savedList by the caller.
		return RestUtil.updateTestcases(paramList);
	}

	/**
	 * To create package structure
	 * 1)First check one package
	 * 2)If it is already present reuse it, else create a new package node
	 * 
	 * @param zephyrData
	 * @param treeDTO
	 * @return
	 * @throws IOException
	 */
	private Map<String, TCRCatalogTreeDTO> createPackageRepositoryStructure(ZephyrConfigModel zephyrData, TCRCatalogTreeDTO treeDTO) throws IOException {
		TCRCatalogTreeDTO tree = null;
		long parentNodeId = 0L;
		
		// Keys are full dotted package names mapped to their leaf module node, plus "parentPhase"
		// for the phase.
		Map<String, TCRCatalogTreeDTO> remoteRepositoryTreeMap= new HashMap<>();
		// Nodes keyed by their numeric id, used to step back to the current parent.
		Map<Long, TCRCatalogTreeDTO> tempRemoteRepositoryTreeMap = new HashMap<>();
		// Nodes by plain name, gathered from children seen so far; it is consulted when the
		// current level has no children to search.
		Map<String, TCRCatalogTreeDTO> allNodesMap = new HashMap<>();
		
		remoteRepositoryTreeMap.put("parentPhase", treeDTO);
		tempRemoteRepositoryTreeMap.put(treeDTO.getId(), treeDTO);
		// TO CREATE PACKAGE
		if (!zephyrData.isCreatePackage()) {
			return remoteRepositoryTreeMap;
		} 
		
		Set<String> packageNames = zephyrData.getPackageNames();
		Set<TCRCatalogTreeDTO> children = treeDTO.getCategories();

		for (Iterator<String> iterator = packageNames.iterator(); iterator.hasNext();) {
			String packageName = iterator.next();
			// Each package path restarts at the phase node and the phase's direct categories.
			parentNodeId = treeDTO.getId();
			children = treeDTO.getCategories();
			String[] packageNameArray = packageName.split("\\.");
			TCRCatalogTreeDTO previousRepository = treeDTO;
			for (int i = 0; i < packageNameArray.length; i++) {
				TCRCatalogTreeDTO childDto = null;
				if(tempRemoteRepositoryTreeMap.containsKey(packageNameArray[i]) ) {
					previousRepository = tempRemoteRepositoryTreeMap.get(packageNameArray[i]);
					if (previousRepository.getId() != null && previousRepository.getId().longValue() == parentNodeId) {
						parentNodeId = previousRepository.getId();
						continue;
					} else {
						previousRepository = tempRemoteRepositoryTreeMap.get(parentNodeId);
					}
				}
				String moduleName = packageNameArray[i];
				// An empty child set means the level above had none or was just created; a node
				// remembered under this name is reused only if its parent id is the current
				// parent, and its children are then remembered too.
				if (children.isEmpty()) {
					//get all matching nodes
					childDto = allNodesMap.get(moduleName);
					if(childDto != null && childDto.getParentId() == parentNodeId) {
						//Step to get immediate children and hold on all nested ones
						childDto.getCategories().stream().forEach(node -> {
							allNodesMap.put(node.getName(), node);
						});
					}else {
						childDto = null; //This need to be created
					}
				} else {
					// Otherwise the current children are searched by exact name; a hit's
					// categories become the next level's children and are remembered by name.
					childDto = children.stream().filter(c -> c.getName().equals(moduleName)).findAny().orElse(null);
					if (childDto != null) {
						children = childDto.getCategories();
						if (!children.isEmpty()) {
							//Step to get immediate children and hold on all nested ones
							children.stream().forEach(node -> {
								allNodesMap.put(node.getName(), node);
							});
						}
					}					
				}
				
				TCRCatalogTreeDTO moduleNode = childDto;
				// package doesn't exists then create
				if (moduleNode == null) {
					tree = new TCRCatalogTreeDTO();
					tree.setDescription("Phase created by ZBOT");
					tree.setReleaseId(zephyrData.getReleaseId());
					tree.setName(packageNameArray[i]);
					tree.setParentId(previousRepository.getId());
					tree.setParentName(previousRepository.getName());
					tree.setType("Module");
					tree = RestUtil.createNode(tree, "", previousRepository.getId(), tree.getParentName());
					moduleNode = tree;
					// A new module has no children, so the next segment is not searched among
					// the children of the level above it.
					children = tree.getCategories();
				}else{
					tree= moduleNode;
				}
				tree.setParentName(previousRepository.getParentName());
				// Each resolved node is recorded and becomes the parent for the next segment of
				// the path.
				allNodesMap.put(tree.getName(), tree);
				previousRepository = tree;
				parentNodeId = previousRepository.getId();
				tempRemoteRepositoryTreeMap.put(tree.getId(), tree);
			}
			// The leaf is stored under the full dotted name, the same form findPackageName builds
			// from a testcase name, so checkAndCreateTestCases can look it up.
			remoteRepositoryTreeMap.put(packageName, previousRepository);
		}
		return remoteRepositoryTreeMap;
	}
	
	/**
	 * To upload testcases
	 * 
	 * @param job
	 * @param userId
	 * @param scheduleId
	 * @throws Exception
	 */
	public List<TCRCatalogTreeTestcase> uploadTestcases(AutomationJobDetail job, Long userId, Long scheduleId) throws Exception {
		//parse testCases
		List<TestcaseModel> testcaseModelList = parseAndGetTestcase(job, userId, scheduleId);
		// A null list means parsing already reported a script-error status for the schedule.
		if(testcaseModelList == null) {
			throw new Exception("Parsing failed");
		}
		
		// check phase
		TCRCatalogTreeDTO tree = checkAndCreatePhase(job);
		// The resolved phase id is stored on the job, where isPhaseExists looks first when no
		// job-detail tree id is set.
		job.setTcrCatalogTreeId(tree.getId());
		
		//check and create testcases
		List<TCRCatalogTreeTestcase> testcaseList = checkAndCreateTestCases(job, userId, tree);
		// Both steps work on the saved list, so they see server ids and names after any package
		// renaming.
		mapRequirementToTestcase(testcaseModelList,testcaseList);
		setExecutionRequestOnCreatedTestcases(testcaseModelList,testcaseList);
		//Only testcases with revision 0 are returned
		return testcaseList.stream().filter(testCase -> testCase.getRevision() == 0).collect(Collectors.toList());
	}

	/**
	 * To map requirement to new created testcase
	 *
	 * @param testcaseModelList
	 * @param testcaseList
	 * @throws IOException
	 */
	private void mapRequirementToTestcase(List<TestcaseModel> testcaseModelList, List<TCRCatalogTreeTestcase> testcaseList) throws IOException {
		List<MapTestcaseToRequirement> mapTestcaseToRequirements=new ArrayList<>();
		for(TestcaseModel testcaseModel: testcaseModelList){
			// Only parsed testcases that list requirements produce mappings.
			if(testcaseModel.getRequirements()!=null && testcaseModel.getRequirements().size()>0){
				for (TCRCatalogTreeTestcase tcrCatalogTreeTestcase : testcaseList) {
					// A saved testcase pairs with a parsed one when its name equals either the
					// parsed tc name or the testcase name.
					if(!testcaseModel.getTcName().equals(tcrCatalogTreeTestcase.getTestcase().getName()) && !testcaseModel.getTestcaseName().equals(tcrCatalogTreeTestcase.getTestcase().getName())){
						continue;
					}
					MapTestcaseToRequirement mapTestcaseToRequirement=new MapTestcaseToRequirement();
					Set<Long> requirementIds=new HashSet<>();
					Set<String> requirementAltIds=new HashSet<>();
					for(String parsedRequirement: testcaseModel.getRequirements()){
						try{
							// "ID_123" adds id 123 and "AltID_REQ" adds "REQ"; only the text after
							// the first underscore up to the next one is kept. A non-numeric id
							// throws, is caught and logged, and the remaining requirements are
							// still read.
							if(parsedRequirement.startsWith("ID_")){
								String [] splitRequirement = parsedRequirement.split("_");
								 requirementIds.add(Long.parseLong(splitRequirement[1]));
							}
							if(parsedRequirement.startsWith("AltID_")){
								String [] splitRequirement = parsedRequirement.split("_");
								requirementAltIds.add(splitRequirement[1]);
							}
						}catch (Exception ex){
							logger.info("Requiremetid format is not correct" + parsedRequirement);

						}
					}
					// One mapping is added per matched pair, so several saved testcases with the
					// same name each get the same requirements.
					mapTestcaseToRequirement.setTestcaseId(tcrCatalogTreeTestcase.getTestcase().getTestcaseId());
					mapTestcaseToRequirement.setReleaseId(tcrCatalogTreeTestcase.getTestcase().getReleaseId());
					mapTestcaseToRequirement.setRequirementId(requirementIds);
					mapTestcaseToRequirement.setRequirementAltId(requirementAltIds);
					mapTestcaseToRequirements.add(mapTestcaseToRequirement);
				}
			}
		}
		// A single REST call sends all mappings, and none is made when the list is empty.
		if(mapTestcaseToRequirements!=null && mapTestcaseToRequirements.size()>0){
			RestUtil.updateRequirement(mapTestcaseToRequirements);
		}
	}

	/**
	 * To set the execution request on testcases that don't have one yet.
	 *
	 * @param testcaseModelList
	 * @param testcaseList
	 */
	private void setExecutionRequestOnCreatedTestcases(List<TestcaseModel> testcaseModelList, List<TCRCatalogTreeTestcase> testcaseList) {
		for(TestcaseModel testcaseModel: testcaseModelList){
			for (TCRCatalogTreeTestcase tcrCatalogTreeTestcase : testcaseList) {
				// Each parsed testcase fills at most one saved testcase, the first matching one
				// that has no execution request yet, and then stops searching.
				if (testcaseModel.getTcName().equals(tcrCatalogTreeTestcase.getTestcase().getName()) || testcaseModel.getTestcaseName().equals(tcrCatalogTreeTestcase.getTestcase().getName())) {
					if (tcrCatalogTreeTestcase.getTestcase().getExecutionRequest() == null) {
						tcrCatalogTreeTestcase.getTestcase().setExecutionRequest(testcaseModel.getExecutionRequest());
						break;
					}
				}
			}
		}
	}

	public ZephyrConfigModel getZephyrData() {
		return zephyrData;
	}
}
