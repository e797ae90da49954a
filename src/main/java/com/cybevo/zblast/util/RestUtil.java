/*
 * Wraps the Zephyr server's REST endpoints that the automation agent uses: job polling and status
 * updates, test case, cycle, phase and tree management, executions, step results, attachments,
 * requirements, and agent login and logout. Most calls build a URL from the zephyrServerURL
 * property plus a fixed path, send an Authorization header from createRequestHeader, and execute
 * with a retry handler. On status 200 they read the body and parse it with Gson into the model
 * types. Any other status, including the -1 left when executeMethod throws, goes to
 * handleHttpError, which only logs, so callers usually get null, an empty string or an empty list
 * rather than an exception. Bulk lists are split into BATCH_SIZE slices by wrapper overloads, and
 * the two search methods first probe with a page size of one to learn the result count.
 */
package com.cybevo.zblast.util;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.cybevo.agent.ZephyrAgent;
import com.cybevo.model.Agent;
import com.cybevo.model.Attachment;
import com.cybevo.model.AttachmentDTO;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.AutomationJobScheduleDTO;
import com.cybevo.model.AutomationJobSet;
import com.cybevo.model.AutomationScriptJobDTO;
import com.cybevo.model.CycleDTO;
import com.cybevo.model.CyclePhaseDTO;
import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.LongIdListRequest;
import com.cybevo.model.MapTestcaseToRequirement;
import com.cybevo.model.PreferenceDTO;
import com.cybevo.model.ProjectDTO;
import com.cybevo.model.ReleaseTestSchedule;
import com.cybevo.model.RemoteFieldValue;
import com.cybevo.model.RemoteTestResult;
import com.cybevo.model.ScheduledTestCaseMetaDataDTO;
import com.cybevo.model.SearchResult;
import com.cybevo.model.TCRCatalogTreeDTO;
import com.cybevo.model.TestStep;
import com.cybevo.model.TestStepResult;
import com.cybevo.model.TestcaseBulkUpdateParam;
import com.cybevo.model.UserDTO;
import com.cybevo.model.ZephyrConfigModel;
import com.cybevo.util.CodecUtils;
import com.cybevo.util.ErrorResource;
import com.cybevo.util.Utils;
import com.cybevo.util.ZeeConstants;
import com.cybevo.util.gson.CustomDateUtil;
import com.cybevo.util.gson.GsonUtil;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;
import com.cybevo.zblast.parser.model.TreeSelectionInfo;
import com.cybevo.zblast.scheduler.JobProgressDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
* RestUtil class is used for the get & post methods , 
*
*/

public class RestUtil {

    /**
     * Path fragments below are appended to the zephyrServerURL property when a call is made.
     * Placeholders in braces are filled with String.replace, so each placeholder must be spelled
     * exactly as the method that fills it expects, or it is sent to the server unchanged.
     */
    public static final String urlFragmentZblast =  "/flex/services/rest/v3/automation/schedule/jobs";
    public static final String URL_BULK_AUTOMATION_UPDATE = "/flex/services/rest/v3/automation/bulkStatus";
    public static final String URL_FOR_PROJECT = "/flex/services/rest/v3/project/";
    public static final String URL_BULK_TESECASES = "/flex/services/rest/v3/testcase/bulk";
    public static final String URL_RELEASE_SCHEDULED_TCRTESTCASES = "/flex/services/rest/v3/testcase/tcrTestCases/releaseScheduled";
    public static final String URL_BULK_TESECASES_UPDATE = "/flex/services/rest/v3/testcase/update";
    /**
     * The literal texts pagesize=1 and maxresults=1 are what searchtestcase rewrites after its
     * probe, so changing their spelling here stops the second, full-size request from growing.
     */
    public static final String URL_TESTCASE_SEARCH = "/flex/services/rest/v3/testcase/tree/{treeId}?offset=0&pagesize=1&dbsearch=true&maxresults=1&frozen=false";
    public static final String URL_CREATE_CYCLE = "/flex/services/rest/v3/cycle/";
    public static final String URL_UPDATE_CYCLE = "/flex/services/rest/v3/cycle/{cycleId}";
    public static final String URL_CREATE_PHASE = "/flex/services/rest/v3/testcasetree/";
    public static final String URL_ADD_PHASE_TO_CYCLE = "/flex/services/rest/v3/cycle/{cycleId}/phase";
    /**
     * Only cyclephaseid, treeId and assignTO are filled, by assignExecutions; the from segment
     * stays -1 and cascade and easmode stay as written.
     */
    public static final String URL_ASSIGN_PHASE = "/flex/services/rest/v3/assignmenttree/{cyclephaseid}/bulk/tree/{treeId}/from/-1/to/{assignTO}?cascade=true&easmode=2";
    public static final String URL_UPDATE_EXECUTION = "/flex/services/rest/v3/execution/";
    public static final String URL_EXECUTE_IN_BULK = "/flex/services/rest/v3/execution/bulk/execute";
    public static final String URL_UPDATE_STEP_EXECUTION = "/flex/services/rest/v3/execution/teststepresult/saveorupdate";
    public static final String URL_GET_PHASES = "/flex/services/rest/v3/testcasetree/?type={type}&revisionid={revisionid}&releaseid={releaseid}";
    public static final String URL_GET_PHASES_BY_ID = "/flex/services/rest/v3/testcasetree/{tcrCatalogTreeId}";
    public static final String URL_GET_TESTSTEPS = "/flex/services/rest/v3/testcase/{testcaseId}/teststep";
    public static final String URL_GET_LOGGED_IN_USER = "/flex/services/rest/v3/user/current";
    /**
     * pagesize=1 is the probe size that getReleaseTestSchedules later rewrites to the full count,
     * and the cycleId placeholder is filled with a cycle phase id.
     */
    public static final String URL_GET_RELEASE_TEST_SCHEDULES = "/flex/services/rest/v3/execution/user/project?&dbsearch=true&cyclephaseid={cycleId}&pagesize={pageSize}&releaseid={releaseId}";
    public static final String URL_BROWSE_TESTCASES_TO_PHASE = "/flex/services/rest/v3/assignmenttree/{cyclephaseid}/assign/bytree/{parenttreeid}?includehierarchy={createPackage}";
    /**
     * The word placeholder receives a ZQL clause that searchTestcaseOnName has already
     * URL-encoded; maxresults=50 caps the matches returned.
     */
    public static final String URL_SEARCH_TESTCASES_ON_NAME = "/flex/services/rest/v3/advancesearch/?word={testCaseName}&firstresult=0&maxresults=50&entitytype=testcase&zql=true&releaseid={releaseId}&dbSearch=true";
    public static final String URL_GET_CYCLE_BY_ID = "/flex/services/rest/v3/cycle/{cycleId}";
    /**
     * getCycleNames fills sortBy with the fixed value createdOn.
     */
    public static final String URL_GET_CYCLE_NAMES = "/flex/services/rest/v3/cycle/cycleName/{releaseid}?cycleName={cycleName}&orderBy={sortBy}";
    public static final String URL_GET_CYCLE_PHASE_BY_ID = "/flex/services/rest/v3/assignmenttree/{cyclePhaseID}";
    public static final String URL_BULK_REQUIREMENTS_RELEASE = "/flex/services/rest/v3/requirement/bulk";
    private static final String URL_UPDATE_TEST_RESULT = "/flex/services/rest/v3/execution/updateteststatus";
    private static final String URL_GET_TEST_EXECUTION_STATUSES = "/flex/services/rest/v3/admin/preference?key=testresult.testresultStatus.LOV";
    public static final String URL_JOB_SCHEDULED = "/flex/services/rest/v3/automation/schedule";
    private static final String URL_UPDATE_FAILED_TESTCASE_EXECUTION = "/flex/services/rest/v3/automation/failedtc/update";
    private static final String URL_GET_RELEASETEST_SCHEDULE_BYIDS = "/flex/services/rest/v3/execution/ids";
    /**
     * Ends in jobid= so getScriptJobDetail concatenates the id straight after it.
     */
    private static final String URL_GET_SCRIPT_JOB_DETAIL = "/flex/services/rest/v3/automationscriptjob/scriptjob/detail?jobid=";


    /**
     * These statics are filled once during class initialisation, and the credentials below are
     * reused by every later call rather than read from the properties again.
     */
    static PropertiesConfiguration props = Utils.getZbotProperties();
    static String username = props.getString("username");
    /**
     * Holds the password in the form CodecUtils.decrypt expects; it is decrypted only when a Basic
     * header is built.
     */
    static String password = props.getString("encPwd");
    static String apitoken = props.getString("apitoken");
    /**
     * Overwritten by createRequestHeader on each Basic-auth call with username and decrypted
     * password joined by a colon.
     */
    static String cred = "";
    
    /**
     * The logger takes ZephyrAgent's class name, so this class writes through that logger's
     * handlers and level.
     */
    private static Logger logger = Logger.getLogger(ZephyrAgent.class.getName());
    static {
        // Loads java.util.logging settings from the file Utils.getLogPropertiesFile() names, into
        // the global LogManager. Any exception while opening or reading it is swallowed, so the
        // logging settings already in place stay in effect.
        try (InputStream logProperties = new FileInputStream(Utils.getLogPropertiesFile ())) {
            LogManager.getLogManager().readConfiguration(logProperties);
            logger.info("Path : "+Utils.getLogPropertiesFile ());
        } catch (Exception e) {
        }
    }
 
    /**
     * Calls Utils.getZbotProperties() on each use instead of reading the static props field.
     */
    private static String getURLZblast() {
        return Utils.getZbotProperties().getString("zephyrServerURL") + urlFragmentZblast;
    }

    private static String getURLFileWatcher() {
        return Utils.getZbotProperties().getString("zephyrServerURL") + "/flex/services/rest/v3/fileWatcher/watcher/jobs";
    }
    
    /**
     * Each call creates its own MultiThreadedHttpConnectionManager and HttpClient, so no
     * connections are shared between calls; every request method below gets a separate client and
     * manager.
     */
    public static HttpClient getConnectionFromPool(){
        MultiThreadedHttpConnectionManager connman =
            new MultiThreadedHttpConnectionManager();
        HttpClient c = new HttpClient(connman);
        return c; 
    }
    
    private static String getURLZblastUpdateStatus() {
        return props.getString("zephyrServerURL") + "/flex/services/rest/v3/automation/schedule";
    }

    /**
     * A non-empty apitoken gives "Bearer <token>"; a null or empty one falls back to Basic with
     * Base64 of username, colon and the decrypted password. It runs once per request, so the
     * decryption is repeated on every Basic-auth call.
     */
    static String createRequestHeader()
    {
        String authHeader="";
    	if (apitoken != null && !apitoken.isEmpty()) {
    		logger.info("Going to make API call using API Token." );
    		authHeader="Bearer "+ apitoken;
    		return authHeader; 
    	} else {
    		logger.info("Going to make API call basic authentication." );
    		String decryptPassword = CodecUtils.decrypt(password);
    		cred = username + ":" + decryptPassword;
    		// getBytes() uses the platform default charset. For example, user u with password p
    		// gives "u:p", which encodes to "Basic dTpw".
    		authHeader="Basic " + Base64.getEncoder().encodeToString(cred.getBytes()); 
    	    return authHeader;
    	    }
    	    
    }
    
    private static String getURLZFileWatcherUpdateStatus() {
        return props.getString("zephyrServerURL") + "/flex/services/rest/v3/fileWatcher/watcher";
    }

    public static String getURL() {
        return Utils.getZbotProperties().getString("zephyrServerURL") + "/flex/agent";
    }
    
	/**
	 * new Integer(String) parses the property, so a missing or non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	public static Integer getAutomationJobResultFilereadingMonitorWaitTime() {
		return new Integer(Utils.getZbotProperties().getString("automation_job_result_filereading_monitor_waittime"));
	}	
    
    /**
     * Reports a schedule's status with a body-less PUT that carries every value in the query.
     * Returns the response body on 200, or "" when the call fails. automationJob must not be null,
     * because its phase and tree ids are read unconditionally.
     */
    public static String updateZblastScheduleStatus(Long id, String status,String cycleId,AutomationJobDetail automationJob) throws HttpException, IOException {
    	String response = "";
        HttpClient client = getConnectionFromPool();
        // Only status is URL-encoded; the ids added below are appended as they are. The URL is
        // logged before those optional parameters are appended, so the log line does not show
        // them.
        String zblastScheduleStatusUpdateURL = getURLZblastUpdateStatus()+"?scheduleid="+id+"&status="+URLEncoder.encode(status, StandardCharsets.UTF_8.toString());
        logger.info("zblastScheduleStatusUpdateURL:"+zblastScheduleStatusUpdateURL);

		// Each optional id is sent only when non-null. For example, cycleId "42" with a phase id
		// of 7 and no tree id ends the URL with "&cycleid=42&cyclePhaseid=7".
		if(cycleId != null) {
			zblastScheduleStatusUpdateURL = zblastScheduleStatusUpdateURL+"&cycleid="+cycleId;
		}
		if(automationJob.getCyclePhaseId() != null) {
			zblastScheduleStatusUpdateURL = zblastScheduleStatusUpdateURL+"&cyclePhaseid="+automationJob.getCyclePhaseId();
		}
		if(automationJob.getTcrCatalogTreeId() != null) {
			zblastScheduleStatusUpdateURL = zblastScheduleStatusUpdateURL+"&tcrTreeId="+automationJob.getTcrCatalogTreeId();
		}
        InputStream inputStream = null;
        PutMethod method = new PutMethod(zblastScheduleStatusUpdateURL);
        method.setRequestHeader("Authorization", createRequestHeader());
        // DefaultHttpMethodRetryHandler(3, false) retries a recoverable I/O failure up to three
        // times, but not once the request has been fully sent; the same setting recurs throughout
        // this class.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                                            new DefaultHttpMethodRetryHandler(3, false));
        try {
        	// -1 stays when executeMethod throws, so a transport failure takes the same path as a
        	// non-200 reply.
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        		logger.info(" updateZblastScheduleStatus:: " + statusCode);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }

            // handleHttpError only logs, so the method returns "" and the caller cannot tell a
            // failure from an empty reply.
            if (statusCode != 200) {
            	handleHttpError(statusCode, "updateZblastScheduleStatus", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
	    
	                if (inputStream != null) {
	                	response = IOUtils.toString(inputStream, "utf-8");
	        	    logger.info("checkPayLoad || Response "+response);
	                }
        	    
            }

        } finally {
        	// This block runs on every path, including when handleHttpError throws IOException
        	// while reading an error body.
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	method.releaseConnection();
        }
        
        return response;
        
	}
    
    /**
     * Updates a file-watcher job. Status and info are both optional, and when both are null or
     * empty no request is sent. The query names cycleId and cyclePhaseId differ in case from the
     * ones updateZblastScheduleStatus sends, so each stays as written.
     */
    public static void updateFileWatcher(AutomationJobDetail schedule, String status, String info)
	    throws IOException {
	HttpClient client = getConnectionFromPool();
	boolean isUpdate = false;
	InputStream inputStream = null;
	// scheduleid is always present. For example, id 5 with status "Done" and an empty info gives
	// "?scheduleid=5&status=Done", plus any non-null cycle, phase and tree ids.
	StringBuilder zblastScheduleStatusUpdateURL = new StringBuilder(
		getURLZFileWatcherUpdateStatus() + "?scheduleid=" + schedule.getId());
	if (status != null && !status.isEmpty()) {
	    zblastScheduleStatusUpdateURL.append("&status=" + URLEncoder.encode(status, StandardCharsets.UTF_8.toString()));
	    isUpdate = true;
	}
	if (schedule.getCycleId() != null) {
	    zblastScheduleStatusUpdateURL.append("&cycleId=" + schedule.getCycleId());
	}
	if (schedule.getCyclePhaseId() != null) {
		zblastScheduleStatusUpdateURL.append("&cyclePhaseId=" + schedule.getCyclePhaseId());
	}
	if (schedule.getTcrCatalogTreeId() != null) {
		zblastScheduleStatusUpdateURL.append("&tcrTreeId=" + schedule.getTcrCatalogTreeId());
	}
	if (info != null && !info.isEmpty()) {
	    // Like status, info is URL-encoded; the ids before it are not.
	    zblastScheduleStatusUpdateURL.append("&info=" + URLEncoder.encode(info, StandardCharsets.UTF_8.toString()));
	    isUpdate = true;
	}
	
		// isUpdate is set only by status or info, so ids alone never trigger a request.
		if (!isUpdate) {
		    // nothing to update
		    return;
		}
	PutMethod method = new PutMethod(zblastScheduleStatusUpdateURL.toString());
	method.setRequestHeader("Authorization", createRequestHeader());
	method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		new DefaultHttpMethodRetryHandler(3, false));
	try {
	    int statusCode = -1;
	    try {
		statusCode = client.executeMethod(method);
	    } catch (Exception e) {
		logger.log(Level.WARNING, e.getMessage());
	    }

	    if (statusCode != 200) {
		handleHttpError(statusCode, "updateFileWatcher", method);
	    } else {
		inputStream = method.getResponseBodyAsStream();

		if (inputStream != null) {
		    String response = IOUtils.toString(inputStream, "utf-8");
		    logger.info("checkPayLoad || Response " + response);
		}

	    }

	} finally {
	    if (inputStream != null) {
		inputStream.close();
	    }
	    method.releaseConnection();
	}

    }

    
    /**
     * Fetches one project by id and returns null on any failure. It uses a plain new HttpClient
     * instead of getConnectionFromPool.
     */
    public static ProjectDTO getMethodForProject(Long id) throws IOException {
		InputStream inputStream = null;
		ProjectDTO projectById = null;
		// A null id is appended as the text "null".
		String url = props.getString("zephyrServerURL") + URL_FOR_PROJECT + id;
		HttpClient httpClient = new HttpClient();
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = httpClient.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}
			if (statusCode != 200) {
				handleHttpError(statusCode, "getMethodForProject", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				String response = IOUtils.toString(inputStream, "utf-8");
				projectById = CustomDateUtil.gson.fromJson(response, ProjectDTO.class);
			}
		} finally {
			method.releaseConnection();
		}
		return projectById;
	}

	/**
	 * Sends the ids as a JSON array in the body and the URL-encoded cycle name in the query.
	 * Returns the raw reply, or null on failure.
	 */
	public static String updateTCRTestCasesForCycleName(String cycleName, List<Long> tcrCatalogTreeTestcasesIds)
			throws IOException {
		InputStream inputStream = null;
		HttpClient httpClient = new HttpClient();
		// List.toString() gives "[1, 2, 3]" for Long elements, which reads as a JSON array; an
		// empty list sends "[]".
		StringRequestEntity requestEntity = new StringRequestEntity(tcrCatalogTreeTestcasesIds.toString(),
				"application/json", "UTF-8");
		// Encoding turns a name such as "Cycle 1" into "Cycle+1", so spaces and ampersands in
		// cycle names do not break the query.
		String encodedCycleName = URLEncoder.encode(cycleName, "UTF-8");
		PutMethod method = new PutMethod(
				props.getString("zephyrServerURL") + URL_RELEASE_SCHEDULED_TCRTESTCASES + "?cycleName=" + encodedCycleName);
		logger.info(String.format("bulk URL: %s%s?cycleName=%s", props.getString("zephyrServerURL"),
				URL_RELEASE_SCHEDULED_TCRTESTCASES, encodedCycleName));
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		method.setRequestEntity(requestEntity);
		String response = null;
		try {
			int statusCode = -1;
			try {
				statusCode = httpClient.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}
			if (statusCode != 200) {
				// Failures are logged under the label
				// getMethodForReleaseTestScheduledTCRTestCases, not under this method's name.
				handleHttpError(statusCode, "getMethodForReleaseTestScheduledTCRTestCases", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				response = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return response;
	}

	/**
	 * Posts the whole test case list in one request, with no batching, and returns the server's
	 * saved copies, or null on failure.
	 */
	public static List<TCRCatalogTreeTestcase> saveBulkTestCases(List<TCRCatalogTreeTestcase> testcaseList, AutomationJobDetail automationJobDetail)
			throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		List<TCRCatalogTreeTestcase> savedTestcases = null;
		InputStream inputStream = null;
		long scheduleId = 0;
		
		// A file-watcher job with id 12 posts "?scheduleId=12"; any other job posts its
		// getScheduleId() whatever its own id is.
		if(automationJobDetail.getFromFileWatcher()) {
			scheduleId = automationJobDetail.getId();
		} else {
			scheduleId = automationJobDetail.getScheduleId();
		}
		// The list is serialized twice, once for the log and once for the body, with the same
		// GsonUtil.CUSTOM_GSON, so both show the same JSON.
		logger.info("saveBulkTestCases Request ::::" + GsonUtil.CUSTOM_GSON.toJson(testcaseList));
		StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(testcaseList),
				"application/json", "UTF-8");
		PostMethod method = new PostMethod(
				props.getString("zephyrServerURL") + URL_BULK_TESECASES+"?scheduleId="+scheduleId);
		logger.info(String.format("bulk URL: %s%s?scheduleId=%d", props.getString("zephyrServerURL"),
				URL_BULK_TESECASES,scheduleId));
		method.setRequestHeader("Authorization", createRequestHeader());
		method.setRequestEntity(requestEntity);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
				logger.info("statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "saveBulkTestCases", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				if (inputStream != null) {
					String response = IOUtils.toString(inputStream, "utf-8");
					logger.info("saveBulkTestCases ... checkPayLoad || Response " + response);
					Type listType = new TypeToken<ArrayList<TCRCatalogTreeTestcase>>() {
					}.getType();
					// An empty reply body makes Gson's fromJson return null, which the caller sees
					// the same way as a failure.
					savedTestcases = CustomDateUtil.gson.fromJson(response, listType);

				}
			}

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return savedTestcases;
	}

	/**
	 * PUTs all bulk update parameters in one request and returns the updated test cases, or null
	 * on failure.
	 */
	public static List<TCRCatalogTreeTestcase> updateTestcases(List<TestcaseBulkUpdateParam> paramList)
			throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		List<TCRCatalogTreeTestcase> updatedTestcases = null;
		InputStream inputStream = null;
		String url = props.getString("zephyrServerURL") + URL_BULK_TESECASES_UPDATE;
		String requestPayload = GsonUtil.CUSTOM_GSON.toJson(paramList);
		logger.info("updateTestcases Request ::::" + requestPayload);
		StringRequestEntity requestEntity = new StringRequestEntity(requestPayload,
				"application/json", "UTF-8");
		PutMethod method = new PutMethod(url);
		logger.info("updateTestcases URL:" + url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.setRequestEntity(requestEntity);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
				logger.info("statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateTestcases", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				if (inputStream != null) {
					String response = IOUtils.toString(inputStream, "utf-8");
					logger.info("updateTestcases ... checkPayLoad || Response " + response);
					Type listType = new TypeToken<ArrayList<TCRCatalogTreeTestcase>>() {
					}.getType();
					updatedTestcases = CustomDateUtil.gson.fromJson(response, listType);

				}
			}

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return updatedTestcases;
	}


	
	/**
	 * Runs a GET that the caller has built and parses one SearchResult page. The caller must set
	 * the Authorization header. This method adds the retry handler and releases the connection, so
	 * the caller gets only the parsed result, or null on failure.
	 */
	public static SearchResult<TCRCatalogTreeTestcase> inSearchtestcase(GetMethod method) throws HttpException, IOException
	{		
		HttpClient client = getConnectionFromPool();
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
        SearchResult<TCRCatalogTreeTestcase> searchResult = null;
        InputStream inputStream = null;
        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "inSearchtestcase", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");

        			logger.info("checkPayLoad || Response "+response);
        			Type listType = new TypeToken<SearchResult<TCRCatalogTreeTestcase>>() {}.getType();
        			searchResult = GsonUtil.CUSTOM_GSON.fromJson(response, listType);

        	    
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	method.releaseConnection();
        }
        return searchResult;

	}
	/**
	 * Fetches the testcases under tree treeId in two steps: a one-row probe that reads
	 * getResultSize(), then a full fetch sized to that count. Returns null only when the probe
	 * itself fails.
	 */
	public static SearchResult<TCRCatalogTreeTestcase> searchtestcase(Long treeId) throws IOException
	{
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		// Long.toString unboxes treeId, so a null treeId throws NullPointerException before any
		// request is made.
		String url = props.getString("zephyrServerURL") + URL_TESTCASE_SEARCH.replace("{treeId}", Long.toString(treeId));
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
		
		// The probe asks for a single row, only to read getResultSize().
		SearchResult<TCRCatalogTreeTestcase> searchResult = inSearchtestcase(method);

		// With 0 or 1 results the probe already holds everything and is returned. For example, a
		// resultSize of 250 rewrites the URL to pagesize=250 and maxresults=250.
		if (searchResult != null && searchResult.getResultSize() > 1)
		{
			url = url.replace("maxresults=1", "maxresults="+searchResult.getResultSize())
								.replace("pagesize=1", "pagesize="+searchResult.getResultSize());
			// The second GetMethod gets a fresh Authorization header but no explicit retry
			// handler, so it runs with the library's default retry settings.
			method = new GetMethod(url);
			method.setRequestHeader("Authorization", createRequestHeader());
			// If this second request fails, searchResult still holds the one-row result from the first
			// request. The caller then gets that partial result rather than null.
			try {
	        	int statusCode = -1;
	        	try {
	        		statusCode = client.executeMethod(method);
	        	} catch (Exception e) {
	        		logger.log(Level.WARNING, e.getMessage());
	            }
	            if (statusCode != 200) {
	            	handleHttpError(statusCode, "searchtestcase", method);
	            } else {
	                inputStream = method.getResponseBodyAsStream();
	                if (inputStream != null) {
	                	String response  = IOUtils.toString(inputStream, "utf-8");

	        			logger.info("checkPayLoad || Response "+response);
	        			Type listType = new TypeToken<SearchResult<TCRCatalogTreeTestcase>>() {}.getType();
	        			searchResult = GsonUtil.CUSTOM_GSON.fromJson(response, listType);

	        	    
	                }
	            }
	
	        } finally {
	        	if (inputStream != null) {
	    			inputStream.close();
	    		}
	        	method.releaseConnection();
	        }

		}
		return searchResult;

	}
	
    /**
     * Posts a new cycle and returns the server's copy, with its assigned id, or null on failure.
     */
    public static CycleDTO CreateCycle(CycleDTO rCycle) throws HttpException, IOException {

        HttpClient client = getConnectionFromPool();

        CycleDTO cycle = null;

        InputStream inputStream = null;

        // Serialized with GsonUtil.CUSTOM_GSON, while the reply is parsed with
        // CustomDateUtil.gson.
        StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(rCycle), "application/json", "UTF-8");
        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_CREATE_CYCLE);
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);
        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                new DefaultHttpMethodRetryHandler(3, false));


        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "CreateCycle", post);
            } else {
                inputStream = post.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        		    logger.info("checkPayLoad || Response "+response);
                    cycle = CustomDateUtil.gson.fromJson(response, CycleDTO.class);
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
            post.releaseConnection();
        }
        return cycle;
    }
    
    /**
     * PUTs the whole cycle to cycle/{id} and returns the updated cycle, or null on failure.
     */
    public static CycleDTO updateCycle(CycleDTO rCycle) throws IOException {

        HttpClient client = getConnectionFromPool();

        CycleDTO cycle = null;

        InputStream inputStream = null;

        StringRequestEntity requestEntity = new StringRequestEntity(
                GsonUtil.CUSTOM_GSON.toJson(rCycle), "application/json", "UTF-8");
        // The id comes from rCycle.getId(), so a cycle without an id sends the text "null" in the
        // path.
        PutMethod post = new PutMethod(props.getString("zephyrServerURL")
                + URL_UPDATE_CYCLE.replace("{cycleId}", String.valueOf(rCycle.getId())));
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);
        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));

        try {
            int statusCode = -1;
            try {
                statusCode = client.executeMethod(post);
            } catch (Exception e) {
                logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
                handleHttpError(statusCode, "updateCycle", post);
            } else {
                inputStream = post.getResponseBodyAsStream();
                if (inputStream != null) {
                    String response = IOUtils.toString(inputStream, "utf-8");
                    logger.info("checkPayLoad || Response " + response);
                    cycle = CustomDateUtil.gson.fromJson(response, CycleDTO.class);
                }
            }

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            post.releaseConnection();
        }
        return cycle;
    }

    /**
     * Posts a tree node to the URL_CREATE_PHASE path without the parentid query that createNode
     * adds, and returns the created node, or null on failure.
     */
    public static TCRCatalogTreeDTO createTree(TCRCatalogTreeDTO remoteRepositoryTree) throws HttpException, IOException {
        HttpClient client = getConnectionFromPool();
        InputStream inputStream = null;
        TCRCatalogTreeDTO tree= null;
        StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(remoteRepositoryTree), "application/json", "UTF-8");

        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_CREATE_PHASE);
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);

        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));

        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "createTree", post);
            } else {
                inputStream = post.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        		    logger.info("checkPayLoad || Response "+response);
        		    tree = CustomDateUtil.gson.fromJson(response, TCRCatalogTreeDTO.class);
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
            post.releaseConnection();
        }

        return tree;
    }    
    
    /**
     * Attaches a phase to the cycle named by cyclePhase.getCycleId(), choosing scheduleId by the
     * same file-watcher rule as saveBulkTestCases. Returns the created cycle-phase, or null on
     * failure.
     */
    public static CyclePhaseDTO addPhaseToCycle(CyclePhaseDTO cyclePhase,AutomationJobDetail automationJobDetail) throws HttpException, IOException {
        HttpClient client = getConnectionFromPool();  
        
        CyclePhaseDTO dto = null;
        long scheduleId = 0;
		if(automationJobDetail.getFromFileWatcher()) {
		 scheduleId = automationJobDetail.getId();
		} else {
		 scheduleId = automationJobDetail.getScheduleId();
		}
        

        StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(cyclePhase), "application/json", "UTF-8");
        // For example, cycle 30 and a non-file-watcher job with schedule 8 post to
        // ".../cycle/30/phase?scheduleId=8".
        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_ADD_PHASE_TO_CYCLE.replace("{cycleId}", String.valueOf(cyclePhase.getCycleId()))+"?scheduleId="+scheduleId);
        // Printed to standard output rather than through the logger.
        System.out.println(String.format("addPhaseToCycle::%s%s?scheduleId=%d", props.getString("zephyrServerURL"),
        		URL_ADD_PHASE_TO_CYCLE.replace("{cycleId}", String.valueOf(cyclePhase.getCycleId())),scheduleId));
        
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);
        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                new DefaultHttpMethodRetryHandler(3, false));
        InputStream inputStream = null;
        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "addPhaseToCycle", post);
            } else {
                inputStream = post.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");

        			logger.info("checkPayLoad || Response "+response);
        			dto  = CustomDateUtil.gson.fromJson(response, CyclePhaseDTO.class);

        	    
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
            post.releaseConnection();
        }
        return dto;
    }
    
    /**
     * Collects the id of tree tcrCatalogTreeId and of every node below it, or none when the tree
     * lookup fails. Unlike the rest of this class, this is an instance method.
     */
    public Set<Long> getTCRCatalogTreeIdHierarchy(Long tcrCatalogTreeId) throws IOException {
    	TCRCatalogTreeDTO tcrCatalogTreeDTO = getTreesByTreeId(tcrCatalogTreeId);
    	// A failed lookup yields an empty, mutable HashSet rather than null.
    	return tcrCatalogTreeDTO == null ? new HashSet<>() : getIdHierarchy(tcrCatalogTreeDTO);
    }
    
    /**
     * Works depth first: it gathers every descendant's ids, then adds the node's own.
     * getCategories() must return a non-null collection on every node, leaves included. For
     * example, root 10 with children 11 and 12, where 12 has child 13, yields {10, 11, 12, 13},
     * and the Set collapses any repeated id.
     */
    private Set<Long> getIdHierarchy(TCRCatalogTreeDTO tcrCatalogTreeDTO) {
    	Set<Long> idSet = new HashSet<>();
    	for (TCRCatalogTreeDTO childNode: tcrCatalogTreeDTO.getCategories()) {
    		idSet.addAll(getIdHierarchy(childNode));
    	}
    	idSet.add(tcrCatalogTreeDTO.getId());
    	return idSet;
    }
    
    /**
     * Assigns the executions in the phase's tree to the user from getAssignResultsTo() with a
     * body-less PUT. It returns nothing and only logs failures, so callers cannot detect an
     * assignment that did not happen.
     */
    public static void assignExecutions(CyclePhaseDTO cyclePhase, ZephyrConfigModel zephyrData) throws HttpException, IOException {
        HttpClient client = getConnectionFromPool();  
        InputStream inputStream = null;
        // The phase id, its tree id and the assignee are each turned into text with
        // String.valueOf, so a null becomes the text "null" in the path.
        PutMethod post = new PutMethod(props.getString("zephyrServerURL") + URL_ASSIGN_PHASE
                .replace("{cyclephaseid}", String.valueOf(cyclePhase.getId()))
                .replace("{treeId}", String.valueOf(cyclePhase.getTcrCatalogTreeId()))
                .replace("{assignTO}", String.valueOf(zephyrData.getAssignResultsTo())));

        post.setRequestHeader("Authorization", createRequestHeader());

        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                new DefaultHttpMethodRetryHandler(3, false));
        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "assignExecutions", post);
            } else {
                inputStream = post.getResponseBodyAsStream();

                if (inputStream != null) {
        		    // The body is read to its end and dropped; only the status is acted on.
        		    @SuppressWarnings("unused")
        			String response  = IOUtils.toString(inputStream, "utf-8");
                }

            }
        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	post.releaseConnection();
        }
}
    
    /**
     * Follows the same contract as inSearchtestcase, but parses SearchResult<ReleaseTestSchedule>.
     * The caller supplies the authorized GetMethod, and this method adds retries and releases it.
     */
    public static SearchResult<ReleaseTestSchedule> inGetReleaseTestSchedules(GetMethod method) throws HttpException, IOException 
    {
  	    HttpClient client = getConnectionFromPool();
  	  
      SearchResult<ReleaseTestSchedule> searchResult = null;
      InputStream inputStream = null;
      
      method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
              new DefaultHttpMethodRetryHandler(3, false));
      try {
      	int statusCode = -1;
      	try {
      		statusCode = client.executeMethod(method);
      	} catch (Exception e) {
      		logger.log(Level.WARNING, e.getMessage());
          }
          if (statusCode != 200) {
        	  handleHttpError(statusCode, "inGetReleaseTestSchedules", method);
          } else {
              inputStream = method.getResponseBodyAsStream();
              if (inputStream != null) {
              	String response  = IOUtils.toString(inputStream, "utf-8");
      			logger.info("checkPayLoad || Response "+response);
      			Type listType = new TypeToken<SearchResult<ReleaseTestSchedule>>() {}.getType();
      			searchResult = GsonUtil.CUSTOM_GSON.fromJson(response, listType);

      	    
              }
          }

      } finally {
      	if (inputStream != null) {
  			inputStream.close();
  		}
      	method.releaseConnection();
      }
      return searchResult;

    }

    /**
     * Fetches a cycle phase's release test schedules in two steps: a page of one to learn
     * getResultSize(), then one page of that size. cycle.getId() fills the cyclephaseid parameter,
     * and a null releaseId throws NullPointerException while the URL is built.
     */
    public static SearchResult<ReleaseTestSchedule> getReleaseTestSchedules(CyclePhaseDTO cycle, Long releaseId) throws IOException {
        HttpClient client = getConnectionFromPool();
        InputStream inputStream = null;
        String url = props.getString("zephyrServerURL") + URL_GET_RELEASE_TEST_SCHEDULES
                .replace("{cycleId}", Long.toString(cycle.getId()))
                .replace("{pageSize}", Integer.toString(1))
                .replace("{releaseId}", Long.toString(releaseId));
        GetMethod method = new GetMethod(url);
        method.setRequestHeader("Authorization", createRequestHeader());
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
		
		SearchResult<ReleaseTestSchedule> searchResult = inGetReleaseTestSchedules(method);

		if (searchResult != null && searchResult.getResultSize() > 1)
		{
			// Only pagesize is rewritten, because this URL has no maxresults; for example, 40
			// results turn pagesize=1 into pagesize=40. If this second request fails, the one-row
			// probe result is returned instead of null.
			url = url.replace("pagesize=1", "pagesize="+searchResult.getResultSize());
			method = new GetMethod(url);
			method.setRequestHeader("Authorization", createRequestHeader());
			try {
	        	int statusCode = -1;
	        	try {
	        		statusCode = client.executeMethod(method);
	        	} catch (Exception e) {
	        		logger.log(Level.WARNING, e.getMessage());
	            }
	        	
	            if (statusCode != 200) {
	               handleHttpError(statusCode, "getReleaseTestSchedules", method);
	            } else {
	                inputStream = method.getResponseBodyAsStream();
	                if (inputStream != null) {
	                	String response  = IOUtils.toString(inputStream, "utf-8");

	        			logger.info("checkPayLoad || Response "+response);
	        			Type listType = new TypeToken<SearchResult<ReleaseTestSchedule>>() {}.getType();
	        			searchResult = GsonUtil.CUSTOM_GSON.fromJson(response, listType);
	        		
	
	        	    
	                }
	            }
	
	        } finally {
	        	if(inputStream != null) {
	    			inputStream.close();
	    		}
	        	method.releaseConnection();
	        }

		}
		return searchResult;

}    
    
/**
 * Splits the list into BATCH_SIZE slices, posts each through the overload below and joins the
 * results. An empty list makes no request and returns an empty list, and a null list throws
 * NullPointerException. For example, with a batch size of 100 and 250 items the slices are
 * [0,100), [100,200) and [200,250).
 */
public static List<ReleaseTestSchedule> updateExecutions(List<ReleaseTestSchedule> releaseSchedulesList
					)
					throws HttpException, IOException {
	
	List<ReleaseTestSchedule> updatedSchedules = new ArrayList<>();
	for(int i = 0; i < releaseSchedulesList.size(); i+= ZeeConstants.BATCH_SIZE) {
		List<ReleaseTestSchedule> releaseTestSchedules;
		
		// The last slice is cut at size(), so subList never runs past the end. subList returns
		// views of the caller's list, so that list must not change structurally during the call.
		if((i + ZeeConstants.BATCH_SIZE) > releaseSchedulesList.size()) {
			releaseTestSchedules = updateExecutions(
					releaseSchedulesList.subList(i, releaseSchedulesList.size()), ZeeConstants.BATCH_SIZE);
		} else {
			releaseTestSchedules = updateExecutions(releaseSchedulesList.subList(i, i + ZeeConstants.BATCH_SIZE),
					ZeeConstants.BATCH_SIZE);
		}
		
		// A failed slice gives null: it is left out, and the later slices are still sent.
		if (releaseTestSchedules != null) {
			updatedSchedules.addAll(releaseTestSchedules);
		}
	}
	return updatedSchedules;

}

/**
 * Posts one slice as a single request and returns the server's updated schedules, or null on
 * failure. The same CustomDateUtil.gson instance writes the body and reads the reply.
 */
public static List<ReleaseTestSchedule> updateExecutions(List<ReleaseTestSchedule> releaseSchedulesList,
        int batchSize)
        throws HttpException, IOException {
    HttpClient client = getConnectionFromPool();
    InputStream inputStream = null;
    List<ReleaseTestSchedule> updatedSchedules = null;
   
    
        logger.info("RestUtil updateExecutions  Request::" + CustomDateUtil.gson.toJson(releaseSchedulesList));
        StringRequestEntity requestEntity = new StringRequestEntity(
                CustomDateUtil.gson.toJson(releaseSchedulesList),
                "application/json", "UTF-8");
        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_UPDATE_EXECUTION);
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);
        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));

        try {
            int statusCode = -1;
            try {
                statusCode = client.executeMethod(post);
            } catch (Exception e) {
                logger.log(Level.WARNING, e.getMessage());
            }

            if (statusCode != 200) {
                handleHttpError(statusCode, "updateExecutions", post);
            } else {
                inputStream = post.getResponseBodyAsStream();

                if (inputStream != null) {
                    String response = IOUtils.toString(inputStream, "utf-8");
                    logger.info("checkPayLoad || Response " + response);
                    Type listType = new TypeToken<ArrayList<ReleaseTestSchedule>>() {
                    }.getType();
                    updatedSchedules = CustomDateUtil.gson.fromJson(response, listType);

                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            post.releaseConnection();
        }
    return updatedSchedules;

}

/**
 * Slices the requests the same way as updateExecutions, but sends each slice through execute. A
 * slice that yields null is skipped and the later slices still run. Empty input returns an empty
 * list without a request.
 */
public static List<ReleaseTestSchedule> executeAll(List<ExecutionRequest> executionRequestList
					)
					throws HttpException, IOException {
	
	List<ReleaseTestSchedule> executedSchedules = new ArrayList<>();
	for(int i = 0; i < executionRequestList.size(); i+= ZeeConstants.BATCH_SIZE) {
		List<ReleaseTestSchedule> releaseTestSchedules;
		if((i + ZeeConstants.BATCH_SIZE) > executionRequestList.size()) {
			releaseTestSchedules = execute(executionRequestList.subList(i, executionRequestList.size()));
		} else {
			releaseTestSchedules = execute(executionRequestList.subList(i, i + ZeeConstants.BATCH_SIZE));
		}
		// A failed slice returns null, so its schedules are missing from the result and the caller
		// gets fewer entries than it sent.
		if (releaseTestSchedules != null) {
			executedSchedules.addAll(releaseTestSchedules);
		}
	}
	return executedSchedules;

}

/**
 * PUTs one slice to the bulk execute endpoint and returns the resulting schedules, or null on
 * failure. GsonUtil.CUSTOM_GSON writes the body and reads the reply.
 */
public static List<ReleaseTestSchedule> execute(List<ExecutionRequest> executionRequestList)
        throws IOException {
    HttpClient client = getConnectionFromPool();
    InputStream inputStream = null;
    List<ReleaseTestSchedule> executedSchedules = null;

    logger.info("RestUtil execute  Request::" + GsonUtil.CUSTOM_GSON.toJson(executionRequestList));
    StringRequestEntity requestEntity = new StringRequestEntity(
            GsonUtil.CUSTOM_GSON.toJson(executionRequestList),
            "application/json", "UTF-8");
    PutMethod putMethod = new PutMethod(props.getString("zephyrServerURL") + URL_EXECUTE_IN_BULK);
    putMethod.setRequestHeader("Authorization", createRequestHeader());
    putMethod.setRequestEntity(requestEntity);
    putMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
            new DefaultHttpMethodRetryHandler(3, false));

    try {
        int statusCode = -1;
        try {
            statusCode = client.executeMethod(putMethod);
        } catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage());
        }

        if (statusCode != 200) {
            handleHttpError(statusCode, "execute", putMethod);
        } else {
            inputStream = putMethod.getResponseBodyAsStream();

            if (inputStream != null) {
                String response = IOUtils.toString(inputStream, "utf-8");
                logger.info("checkPayLoad || Response " + response);
                Type listType = new TypeToken<ArrayList<ReleaseTestSchedule>>() {
                }.getType();
                executedSchedules = GsonUtil.CUSTOM_GSON.fromJson(response, listType);

            }
        }
    } finally {
        if (inputStream != null) {
            inputStream.close();
        }
        putMethod.releaseConnection();
    }
    return executedSchedules;

}

	/**
	 * The release id is read from the job. type goes into the
	 * query without URL encoding, so it must already be a valid query value. Returns null on
	 * failure.
	 */
	public static List<TCRCatalogTreeDTO> getTreesByReleaseId(AutomationJobDetail automationJob, String type,
			int revisionId) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		List<TCRCatalogTreeDTO> trees = null;
		InputStream inputStream = null;
		String url = props.getString("zephyrServerURL") + URL_GET_PHASES
				.replace("{releaseid}", Long.toString(automationJob.getReleaseId())).replace("{type}", type)
				.replace("{revisionid}", Integer.toString(revisionId));
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		
		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getTreesByReleaseId", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        			Type listType = new TypeToken<ArrayList<TCRCatalogTreeDTO>>() {}.getType();
        			// An empty body makes fromJson return null, the same result as a failed
        			// request.
        			trees = GsonUtil.CUSTOM_GSON.fromJson(response, listType);	        	    
                }
            }
		} finally {
			if (inputStream != null) {
    			inputStream.close();
    		}
			method.releaseConnection();
		}
		return trees;
	}
 
	/**
	 * Fetches one tree node by id and returns null on failure. getIdHierarchy walks whatever
	 * categories this reply contains, so the depth of the returned tree sets how many ids
	 * getTCRCatalogTreeIdHierarchy collects.
	 */
	public static TCRCatalogTreeDTO getTreesByTreeId(Long tcrCatalogTreeId) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		TCRCatalogTreeDTO tree = null;
		InputStream inputStream = null;
		String url = props.getString("zephyrServerURL") + URL_GET_PHASES_BY_ID
				.replace("{tcrCatalogTreeId}", String.valueOf(tcrCatalogTreeId));
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		
		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getTreesByTreeId", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        			tree = GsonUtil.CUSTOM_GSON.fromJson(response,TCRCatalogTreeDTO.class);	        	    
                }
            }
		} finally {
			if (inputStream != null) {
    			inputStream.close();
    		}
			method.releaseConnection();
		}
		return tree;
	}

	/**
	 * Creates a tree node under parentId. parentName is set on the returned object only after the
	 * request, so it is never sent to the server. Returns null when the request fails.
	 */
	public static TCRCatalogTreeDTO createNode(TCRCatalogTreeDTO tree, String type, Long parentId, String parentName)
			throws IOException {
		HttpClient client = getConnectionFromPool();
		TCRCatalogTreeDTO treeDTO = null;
		InputStream inputStream = null;
		StringRequestEntity requestEntity = new StringRequestEntity(CustomDateUtil.gson.toJson(tree),
				"application/json", "UTF-8");
		// parentId is concatenated directly, so a null parentId is sent as parentid=null.
		PostMethod post = new PostMethod(
				props.getString("zephyrServerURL") + URL_CREATE_PHASE + "?parentid=" + parentId);

		post.setRequestHeader("Authorization", createRequestHeader());
		post.setRequestEntity(requestEntity);
		post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(post);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}
			if (statusCode != 200) {
				handleHttpError(statusCode, "createNode", post);
			} else {
				inputStream = post.getResponseBodyAsStream();
				if (inputStream != null) {
					String response = IOUtils.toString(inputStream, "utf-8");
					logger.info("checkPayLoad || Response " + response);
					treeDTO = CustomDateUtil.gson.fromJson(response, TCRCatalogTreeDTO.class);

				}
			}

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			post.releaseConnection();
		}
		if (treeDTO != null) {
			treeDTO.setParentName(parentName);
		}
		return treeDTO;
	}
	
	/**
	 * Asks the server which user the credentials from createRequestHeader belong to; returns null
	 * on failure.
	 */
	public static UserDTO getCurrentLoggedinUser() throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		UserDTO user = null;
		InputStream inputStream = null;
		String url = props.getString("zephyrServerURL") + URL_GET_LOGGED_IN_USER;
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		
		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getCurrentLoggedinUser", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        			logger.info("checkPayLoad || Response "+response);
        			user = GsonUtil.CUSTOM_GSON.fromJson(response, UserDTO.class);

        	    
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	method.releaseConnection();
        }
		return user;
	}
	
	/**
	 * Handles each file in two steps. First it uploads the file as the multipart field "fileItem"
	 * to the generic attachment endpoint and takes the file name and temp path from the first
	 * entry of the reply. Then it registers that entry through attachment/list as an attachment of
	 * the release test schedule whose id is the map key. Each file has its own try, so a failure
	 * on one file, such as an upload that is rejected or answers no entry, is logged and the loop
	 * moves on. The upload uses HttpComponents' DefaultHttpClient; the registration uses
	 * commons-httpclient.
	 */
	public static void addAttachment(Map<Long, List<File>> releaseAttachmentFile,long testerId) throws ClientProtocolException, IOException {
        HttpClient client = getConnectionFromPool();
        InputStream inputStream = null;
        String res = "";
        // One DefaultHttpClient and one HttpPost serve every upload; only the entity is replaced
        // for each file.
        DefaultHttpClient httpclient = new DefaultHttpClient(); 
        String url = props.getString("zephyrServerURL") + "/flex/upload/document/genericattachment"; 
        List<Attachment> attachmentList = new ArrayList<Attachment>();
        HttpPost httppost = new HttpPost(url);
		httppost.addHeader("Authorization", createRequestHeader());
		httppost.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		// The upload reply is read as a JSON array of AttachmentDTO, and only its first element is
		// used.
		Type listType = new TypeToken<ArrayList<AttachmentDTO>>() {}.getType();
			for ( Map.Entry<Long, List<File>> entry : releaseAttachmentFile.entrySet()) {
				List<File> attachments = entry.getValue();
				for (File attachmentFile : attachments) {
					try {
						FileBody bin = new FileBody(attachmentFile);
						MultipartEntity reqEntity = new MultipartEntity();
						reqEntity.addPart("fileItem", bin);
						httppost.setEntity(reqEntity);
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity resEntity = response.getEntity();
						inputStream = resEntity.getContent();
						if (inputStream != null) {
							res = IOUtils.toString(inputStream, "utf-8");
							inputStream.close();
						}
						List<AttachmentDTO> attachment = GsonUtil.CUSTOM_GSON.fromJson(res, listType);
						Attachment attach = new Attachment();
						// The content type is set to text/plain for every file, whatever the file
						// holds.
						attach.setContentType("text/plain");
						attach.setCreatedBy(testerId);
						// The size is the file's length in bytes at this moment, stored as text; a
						// missing file reports 0.
						attach.setFileSize(String.valueOf(attachmentFile.length()));
						// The map key becomes the item id, so each file is registered against the
						// schedule it was listed under.
						attach.setItemId(entry.getKey());
						attach.setItemType("releaseTestSchedule");
						// An empty reply list throws IndexOutOfBoundsException here, and a null
						// one throws NullPointerException; the catch below logs either and moves
						// to the next file.
						attach.setName(attachment.get(0).getFileName());
						attach.setTempPath(attachment.get(0).getTempFilePath());
						attach.setTimeStamp(new Date());
						attachmentList.add(attach);
				        // attachmentList is cleared at the end of each pass, so after a successful
				        // previous pass this request carries only the current file's entry.
				        StringRequestEntity requestEntity = new StringRequestEntity(
				                CustomDateUtil.gson.toJson(attachmentList)
				                , "application/json", "UTF-8");
				        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + "/flex/services/rest/v3/attachment/list");
				        post.setRequestHeader("Authorization", createRequestHeader());
				        post.setRequestEntity(requestEntity);
				        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				                new DefaultHttpMethodRetryHandler(3, false));
				        try {
				        	int statusCode = -1;
				        	try {
				        		statusCode = client.executeMethod(post);
				        	} catch (Exception e) {
				        		logger.log(Level.WARNING, e.getMessage());
				            }
				            if (statusCode != 200) {
				            	handleHttpError(statusCode, "addAttachment", post);
				            } else {
				                logger.log(Level.WARNING,"checkPayload(): "+response);
				            }
				
				        } finally {
				        	post.releaseConnection();
				        }
				        attachmentList.clear();
					}catch(IOException | RuntimeException e) { 
						logger.log(Level.WARNING,"ERROR: failure in attachments: "+e);
					}
				}
	        }
	}
	
	/**
	 * Batches the step results by BATCH_SIZE into the overload below and joins the replies. Null
	 * or empty input returns Collections.emptyList() without a request, and that list is
	 * immutable, so callers cannot add to it.
	 */
	public static List<TestStepResult> updateStepExecutions(List<TestStepResult> releaseStepList) throws IOException {
		if ((releaseStepList == null) || (releaseStepList.isEmpty())) return Collections.emptyList();
		
		List<TestStepResult> stepResults = new ArrayList<>();
		for(int i = 0; i < releaseStepList.size(); i+= ZeeConstants.BATCH_SIZE) {
			List<TestStepResult> testStepResults;
			if((i + ZeeConstants.BATCH_SIZE) > releaseStepList.size()) {
				testStepResults = updateStepExecutions(releaseStepList.subList(i, releaseStepList.size()),
						ZeeConstants.BATCH_SIZE);
			} else {
				testStepResults = updateStepExecutions(releaseStepList.subList(i, i + ZeeConstants.BATCH_SIZE),
						ZeeConstants.BATCH_SIZE);
			}
			
			// A slice that fails returns null and is left out; the later slices are still sent.
			if (testStepResults != null) {
				stepResults.addAll(testStepResults);
			}
		}
		return stepResults;
	}

	/**
	 * Posts one slice to the saveorupdate endpoint and returns the saved step results, or null on
	 * failure. The same empty guard lets direct callers pass an empty list without a request being
	 * made.
	 */
	public static List<TestStepResult> updateStepExecutions(List<TestStepResult> releaseStepList, int batchSize) throws IOException {
		if ((releaseStepList == null) || (releaseStepList.isEmpty())) return Collections.emptyList();

		HttpClient client = getConnectionFromPool();
		List<TestStepResult> stepResults = null;
		InputStream inputStream = null;
		StringRequestEntity requestEntity = new StringRequestEntity(CustomDateUtil.gson.toJson(releaseStepList), "application/json", "UTF-8");
		PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_UPDATE_STEP_EXECUTION);
		post.setRequestHeader("Authorization", createRequestHeader());
		post.setRequestEntity(requestEntity);
		post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "updateStepExecutions", post);
            } else {
                inputStream = post.getResponseBodyAsStream();

                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        		    logger.info("checkPayLoad || Response "+response);
        		    Type listType = new TypeToken<ArrayList<TestStepResult>>() {}.getType();
        			stepResults = CustomDateUtil.gson.fromJson(response, listType);

        	    
                }

            }
		} finally {
			if (inputStream != null) {
    			inputStream.close();
    		}
			post.releaseConnection();
		}
		return stepResults;
	}

	/**
	 * Fetches the steps of one test case as a single TestStep object and returns null on failure.
	 * A null testcaseId throws NullPointerException at toString() before any request.
	 */
	public static TestStep getStepsForTestcase(Long testcaseId) throws IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		TestStep steps =null;
		GetMethod method = new GetMethod(props.getString("zephyrServerURL") + URL_GET_TESTSTEPS.replace("{testcaseId}", testcaseId.toString()));
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		
		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getStepsForTestcase", method);
            } else {
                inputStream = method.getResponseBodyAsStream();

                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        		    logger.info("checkPayLoad || Response "+response);
        		    steps = CustomDateUtil.gson.fromJson(response, TestStep.class);

        	    
                }
            }
		} finally {
			if (inputStream != null) {
    			inputStream.close();
    		}
			method.releaseConnection();
		}
		return steps;
	}

	/**
	 * Assigns the selected tree nodes to the phase. includehierarchy is
	 * String.valueOf(createPackage): true, false, or "null" when createPackage is null. The reply
	 * is only logged, and failures do not reach the caller.
	 */
	public static void browseTestcases(CyclePhaseDTO cyclePhase, List<TreeSelectionInfo> selectionTree,Boolean createPackage) throws IOException {
        HttpClient client = getConnectionFromPool();
        String response = "";
        StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(selectionTree), "application/json", "UTF-8");
        PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_BROWSE_TESTCASES_TO_PHASE
                .replace("{cyclephaseid}", String.valueOf(cyclePhase.getId()))
                .replace("{parenttreeid}", String.valueOf(cyclePhase.getTcrCatalogTreeId()))
                .replace("{createPackage}", String.valueOf(createPackage)));
        post.setRequestHeader("Authorization", createRequestHeader());
        post.setRequestEntity(requestEntity);
        post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                new DefaultHttpMethodRetryHandler(3, false));
        InputStream inputStream = null;

        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(post);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "browseTestcases", post);
            } else {
                inputStream = post.getResponseBodyAsStream();
                if (inputStream != null) {
                	response  = IOUtils.toString(inputStream, "utf-8");
        			logger.info("checkPayLoad || Response "+response);
                }
            }
        }  finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	post.releaseConnection();
        }
	}

	/**
	 * Logs the agent out through the /flex/agent form endpoint with action=logout and the agent's
	 * token, and sends no Authorization header. The result is false on every path; a
	 * logout:successful reply only changes what is logged.
	 */
	public static boolean logout(Agent agent) throws IOException {
        HttpClient client = getConnectionFromPool();
        boolean isAlive = false;
        PostMethod method = new PostMethod(getURL());
        InputStream inputStream = null;
        try {
            method.setParameter("action", "logout");
            // The token comes from the Agent that login's reply set up; a null token is passed to
            // setParameter as is.
            method.setParameter("token", agent.getToken());
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                    new DefaultHttpMethodRetryHandler(3, false));
            
            int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "logout", method);
                isAlive = false;
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        		    logger.info(" logout "+response);
                    if (response != null && response.equalsIgnoreCase("logout:successful")) {
                        logger.info("Logout successful.");
                    } else {
                        logger.info("Logout forced. response: " + response);
                    }
                }
            }
        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
            method.releaseConnection();
        }

        return isAlive;
    }

    /**
     * Registers the agent through form parameters on /flex/agent, without an Authorization header,
     * and returns the raw reply body, or null on failure.
     */
    public static String login(boolean multiThreading, String zBotname) throws IOException {
    	String response = null;
        HttpClient client = getConnectionFromPool();
        PostMethod method = new PostMethod(getURL());
        InputStream inputStream = null;
        try {
            method.setParameter("action", "login");
            if(zBotname == null) {
            	zBotname ="";
            }
			// When zBotname is exactly the text ${zephyr.zbotname}, or is null, empty or only
			// spaces, the local host name is sent as host; any other value is sent as given.
			// InetAddress.getLocalHost() can throw UnknownHostException, which reaches the caller.
			if ("${zephyr.zbotname}".equals(zBotname)) {
				logger.info("Zbot is login to Zephyr with default name :" + InetAddress.getLocalHost().getHostName());
				method.setParameter("host", InetAddress.getLocalHost().getHostName());
			} else if (zBotname.trim().equals("")) {
				logger.info("Zbot is login to Zephyr with default name as zbotname is blank :"
						+ InetAddress.getLocalHost().getHostName());
				method.setParameter("host", InetAddress.getLocalHost().getHostName());
			} else {
				logger.info("Zbot is login to Zephyr with name provided in download :" + zBotname);
				method.setParameter("host", zBotname);
			}
			 
            
            // Concatenating with "" turns the boolean into "true" or "false".
            method.setParameter("multiThreading", "" + multiThreading);
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                    new DefaultHttpMethodRetryHandler(3, false));
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "login", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	response  = IOUtils.toString(inputStream, "utf-8");
        			logger.info("login || response : "+response);
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
            method.releaseConnection();
        }
        return response;
    }
    
    /**
     * Searches test cases by name with a ZQL clause and returns at most 50 matches, or null on
     * failure. For example, the name Login becomes name ~ "Login", which is encoded as
     * name+%7E+%22Login%22 before it replaces {testCaseName}.
     */
    public static List<SearchResult<TCRCatalogTreeTestcase>> searchTestcaseOnName(String name, long releaseId) throws IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		List<SearchResult<TCRCatalogTreeTestcase>> searchResults = null;
		String url = props.getString("zephyrServerURL") + URL_SEARCH_TESTCASES_ON_NAME
				.replace("{testCaseName}", URLEncoder.encode("name ~ \"" + name + "\"", StandardCharsets.UTF_8.toString()))
				.replace("{releaseId}", String.valueOf(releaseId));
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		
		try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "searchTestcaseOnName", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
        			logger.info("checkPayLoad || Response "+response);
        			Type listType = new TypeToken<List<SearchResult<TCRCatalogTreeTestcase>>>() {}.getType();
        			searchResults = GsonUtil.CUSTOM_GSON.fromJson(response, listType);	        	    
                }
            }
		} finally {
			if (inputStream != null) {
    			inputStream.close();
    		}
			method.releaseConnection();
		}
		return searchResults;

	}

	/**
	 * Sends a status to one of two endpoints. A file-watcher job calls updateFileWatcher with the
	 * fixed status "Folder Under Observation" and the given status as info; any other job calls
	 * updateZblastScheduleStatus. scheduleId is used only in the second case.
	 */
	public static void updateStatus(Long scheduleId, String status,
			AutomationJobDetail automationJob, long cycleId) throws HttpException, IOException {

		if (automationJob.getFromFileWatcher()) {
			RestUtil.updateFileWatcher(automationJob, "Folder Under Observation", status);
		} else {
			// A cycleId of 0 means none: it becomes null, so no cycleid parameter is sent.
			String cycle = cycleId != 0 ? String.valueOf(cycleId) : null;
			RestUtil.updateZblastScheduleStatus(scheduleId, status, cycle, automationJob);
		}
	}

	/**
	 * Polls for jobs queued for this agent machine. Returns the parsed AutomationJobSet, or null
	 * when the reply is exactly "{}" or the request fails.
	 */
	public static AutomationJobSet checkPayLoadForZblast(String status, Agent agent) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		AutomationJobSet automationJobSet = null;
		InputStream inputStream = null;
		Utils.getZbotProperties();
		String urlZblast = getURLZblast();
		String encodedQueryString = URLEncoder.encode(agent.getAgentHostAndIp(), "utf-8");
		// String.formatted needs Java 15 or later. For example, a host value of "host A" is
		// encoded to "host+A" and gives "?zblastagentmachine=host+A".
		urlZblast = urlZblast + ("?%s=%s").formatted("zblastagentmachine",
				encodedQueryString);
		logger.info("Zblast payload URL: " + urlZblast);

		GetMethod method = new GetMethod(urlZblast);

		try {
			logger.info("encodedQueryString for Zblast :" + encodedQueryString);
			// setQueryString replaces the query taken from the URL with the same single parameter,
			// so the request carries zblastagentmachine once.
			method.setQueryString("zblastagentmachine" + "=" + encodedQueryString);
			method.setRequestHeader("Authorization", createRequestHeader());
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(3, false));
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());

			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "checkPayLoadForZblast", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				String response = IOUtils.toString(inputStream, "utf-8");
				if (response == null) {
					logger.log(Level.WARNING, "ERROR: checkPayload(): " + response);
				} else if (!response.equals("{}")) {
					automationJobSet = CustomDateUtil.gson.fromJson(response, AutomationJobSet.class);
				} else {
					automationJobSet = null;
				}

			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}

		return automationJobSet;
	}
	
	/**
	 * Fetches the file-watcher jobs for this agent machine. Returns the parsed list, or null on a
	 * failed request, on an exact "{}" body, or when an IOException is caught and logged here,
	 * which is why the signature declares only UnsupportedEncodingException.
	 */
	public static List<AutomationJobDetail> getFileWatcherJobs(Agent agent) throws UnsupportedEncodingException {
		HttpClient client = getConnectionFromPool();
		Utils.getZbotProperties();
		String url = getURLFileWatcher();
		String encodedQueryString = URLEncoder.encode(agent.getAgentHostAndIp(), "utf-8");
		url = url + ("?%s=%s").formatted("zblastagentmachine",
				encodedQueryString);
		logger.info("Zblast payload URL: " + url);

		GetMethod method = new GetMethod(url);

		try {
			logger.info("encodedQueryString for Zblast :" + encodedQueryString);
			method.setQueryString("zblastagentmachine" + "=" + encodedQueryString);
			method.setRequestHeader("Authorization", createRequestHeader());
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(3, false));
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
				
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "getFileWatcherJobs", method);
			} else {
				 InputStream inputStream = method.getResponseBodyAsStream();

				String response = IOUtils.toString(inputStream, "utf-8");
				logger.info("checkPayLoad for Zblast || Response " + response);
				if (response == null) {
					logger.log(Level.WARNING, "ERROR: checkPayload(): " + response);
				} else if (!response.equals("{}")) {
					Type listType = new TypeToken<List<AutomationJobDetail>>() {
					}.getType();
					// Returning here still runs the finally block, so the connection is released
					// before the list reaches the caller.
					return CustomDateUtil.gson.fromJson(response, listType);
				}

			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "ERROR: checkPayload(): " + e.getMessage());
		} finally {
			method.releaseConnection();
		}
		return null;
	}

	/**
	 * PUTs the id list as JSON with the URL-encoded status in the query, so one status is applied
	 * to all ids in a single request. Returns the reply body, or "" on failure.
	 */
	public static String updateAutomationStatusInBulk(LongIdListRequest ids, String status) throws IOException {
		String response = "";
		HttpClient client = getConnectionFromPool();
		String zblastScheduleStatusUpdateURL = props.getString("zephyrServerURL") + URL_BULK_AUTOMATION_UPDATE + "?status="
				+ URLEncoder.encode(status, StandardCharsets.UTF_8.toString());
		InputStream inputStream = null;
		PutMethod method = new PutMethod(zblastScheduleStatusUpdateURL);
		StringRequestEntity requestEntity = new StringRequestEntity(CustomDateUtil.gson.toJson(ids), "application/json",
				"UTF-8");
		method.setRequestEntity(requestEntity);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateAutomationStatusInBulk", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				if (inputStream != null) {
					response = IOUtils.toString(inputStream, "utf-8");
					logger.info("checkPayLoad || Response " + response);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return response;
	}

	/**
	 * Creates schedules for one job detail and returns them, or null. Every exception is caught
	 * below and printed, including a null id or a null cycle or phase name, so null is returned
	 * for those too.
	 */
	public static List<AutomationJobScheduleDTO> createScheduleForSchduledJobs(
			AutomationJobDetail automationJobDetail, String status) throws HttpException, IOException {
		List<AutomationJobScheduleDTO> automationJobScheduleDTOs= null;
		logger.info("createScheduleForSchduledJobs ......");
		try {
			Long automationJobDetailId = automationJobDetail.getId().longValue();
			logger.info(">>in createScheduleForSchduledJobs automationJobDetail :::"+automationJobDetail);
			List<Long> jobScheduledDetailIds = new ArrayList<>();
			jobScheduledDetailIds.add(automationJobDetailId);
			// The single detail id is wrapped in a one-element LongIdListRequest, the list form
			// the endpoint takes in its body.
			LongIdListRequest request = new LongIdListRequest(jobScheduledDetailIds);
			HttpClient client = getConnectionFromPool();
			InputStream inputStream = null;
			logger.info("GsonUtil.CUSTOM_GSON.toJson(jobScheduledDetailIds):::"+GsonUtil.CUSTOM_GSON.toJson(request));
			StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(request),
					"application/json", "UTF-8");
			// Only cycleName and phaseName are encoded; assignedUser and status go in as they are,
			// and addTimeStamp is fixed to false. For example, cycle "Nightly Run", user 3, phase
			// "Smoke" and status "Started" give
			// "?cycleName=Nightly+Run&assignedUser=3&addTimeStamp=false&phaseName=Smoke&status=Started".
			String queryString = ("?cycleName=%s&assignedUser=%s&addTimeStamp=false&phaseName=%s&status=%s").formatted(URLEncoder.encode(automationJobDetail.getCycleName(), StandardCharsets.UTF_8.toString()),
					automationJobDetail.getResultsAssignedTo(),URLEncoder.encode(automationJobDetail.getPhaseName(), StandardCharsets.UTF_8.toString()),status);
			logger.info(">>URL:"+props.getString("zephyrServerURL") + URL_JOB_SCHEDULED+queryString);
			PostMethod method = new PostMethod(
					props.getString("zephyrServerURL") + URL_JOB_SCHEDULED+queryString);
			method.setRequestHeader("Authorization", createRequestHeader());
			method.setRequestEntity(requestEntity);
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(3, false));
			try {
				int statusCode = -1;
				try {
					statusCode = client.executeMethod(method);
					logger.info(">>>statusCode........"+statusCode);
				} catch (Exception e) {
					logger.info("Exceptions........");
					e.printStackTrace();
					logger.log(Level.WARNING, e.getMessage());
				}

				if (statusCode != 200) {
					handleHttpError(statusCode, "createScheduleForSchduledJobs", method);
				} else {
					inputStream = method.getResponseBodyAsStream();

					if (inputStream != null) {
						String response = IOUtils.toString(inputStream, "utf-8");
						logger.info("checkPayLoad || Response " + response);
						Type listType = new TypeToken<ArrayList<AutomationJobScheduleDTO>>() {
						}.getType();
						automationJobScheduleDTOs = CustomDateUtil.gson.fromJson(response, listType);
					}
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				method.releaseConnection();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return automationJobScheduleDTOs;
	}
	
	/**
	 * PUTs a new status for one scheduled job detail to schedule/update and returns the reply
	 * body, or "" on failure.
	 */
	public static String updateAutomationScheduledJobStatus(Long id, String status) throws HttpException, IOException {
		String response = "";
		HttpClient client = getConnectionFromPool();
		// %d formats the Long id; for example, id 9 with status "In Progress" gives
		// "?detailid=9&status=In+Progress".
		String zblastScheduleStatusUpdateURL = String.format("%s?detailid=%d&status=%s", getURLZblastAutomationScheduleJobUpdateStatus(),
				id,URLEncoder.encode(status, StandardCharsets.UTF_8.toString()));
		logger.info("zblastScheduleStatusUpdateURL::"+zblastScheduleStatusUpdateURL);
		InputStream inputStream = null;
		PutMethod method = new PutMethod(zblastScheduleStatusUpdateURL);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				logger.info("******updateAutomationScheduledJobStatus************");
				statusCode = client.executeMethod(method);
				logger.info("statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateAutomationScheduledJobStatus", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				if (inputStream != null) {
					response = IOUtils.toString(inputStream, "utf-8");
					logger.info("checkPayLoad || Response " + response);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return response;
	}
	
	/**
	 * This getter and the two after it extend URL_JOB_SCHEDULED with /update, /progress and
	 * /failedtcsmetadata, read against the props loaded at class initialisation.
	 */
	private static String getURLZblastAutomationScheduleJobUpdateStatus() {
		return props.getString("zephyrServerURL") + (RestUtil.URL_JOB_SCHEDULED + "/update");
	}

	private static String getURLZblastAutomationScheduleJob() {
		return props.getString("zephyrServerURL") + (RestUtil.URL_JOB_SCHEDULED + "/progress");
	}

	private static String getURLZblastAutomationScheduleFailedTestcasesJob() {
		return props.getString("zephyrServerURL") + (RestUtil.URL_JOB_SCHEDULED + "/failedtcsmetadata");
	}
	
	/**
	 * Posts a JobProgressDTO. The reply is only logged and nothing is returned, so a failure shows
	 * only in the log.
	 */
	public static void postProgressDetails(JobProgressDTO dto) throws IOException {
		String response = "";
		HttpClient client = getConnectionFromPool();
		String postProgressDetailsURL = getURLZblastAutomationScheduleJob();
		logger.info("postProgressDetailsURL::" + postProgressDetailsURL);
		logger.info("post data ::" + GsonUtil.CUSTOM_GSON.toJson(dto));

		InputStream inputStream = null;
		PostMethod method = new PostMethod(postProgressDetailsURL);

		StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(dto),
				"application/json", "UTF-8");

		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		method.setRequestEntity(requestEntity);
		try {
			int statusCode = -1;
			try {
				logger.info("******UpdatepostProgressDetails************");
				statusCode = client.executeMethod(method);
				logger.info("postProgressDetails statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "postProgressDetails", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				if (inputStream != null) {
					response = IOUtils.toString(inputStream, "utf-8");
					logger.info("checkPayLoad || Response " + response);

				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		logger.info(response);
	}

	/**
	 * Fetches the failed test-case metadata for one scheduler id. Returns null on failure or on an
	 * exact "{}" body.
	 */
	public static List<ScheduledTestCaseMetaDataDTO> getFailedTCSMetadata(int schedulerId) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		List<ScheduledTestCaseMetaDataDTO> scheduledTestCaseMetaDataDTOs = null;
		InputStream inputStream = null;
		String urlZblast = getURLZblastAutomationScheduleFailedTestcasesJob();
		logger.info(String.format("Zblast payload URL: %s?schedulerId=%d", urlZblast, schedulerId));
		GetMethod method = new GetMethod(urlZblast);
		try {
			// The query is set on the method rather than in the URL; for example, schedulerId 4
			// gives "schedulerId=4", and as an int it needs no encoding.
			method.setQueryString("schedulerId" + "=" + schedulerId);
			method.setRequestHeader("Authorization", createRequestHeader());
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(3, false));
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "getFailedTCSMetadata", method);
			} else {
				inputStream = method.getResponseBodyAsStream();

				String response = IOUtils.toString(inputStream, "utf-8");
				if (response == null) {
					logger.log(Level.WARNING, "ERROR: checkPayload(): " + response);
				} else if (!response.equals("{}")) {
					Type listType = new TypeToken<ArrayList<ScheduledTestCaseMetaDataDTO>>() {
					}.getType();
					scheduledTestCaseMetaDataDTOs = CustomDateUtil.gson.fromJson(response, listType);

				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}

		return scheduledTestCaseMetaDataDTOs;
	}

	/**
	 * Posts failed test-case results and returns the server's boolean reply, or false when the
	 * request fails.
	 */
	public static boolean updateFailedTestExecutions(
			List<ScheduledTestCaseMetaDataDTO> scheduledTestCaseMetaDataDTOResults) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		boolean status = false;
		logger.info("RestUtil scheduledTestCaseMetaDataDTOResults  Request::"
				+ CustomDateUtil.gson.toJson(scheduledTestCaseMetaDataDTOResults));
		StringRequestEntity requestEntity = new StringRequestEntity(
				CustomDateUtil.gson.toJson(scheduledTestCaseMetaDataDTOResults), "application/json", "UTF-8");
		PostMethod post = new PostMethod(props.getString("zephyrServerURL") + URL_UPDATE_FAILED_TESTCASE_EXECUTION);
		post.setRequestHeader("Authorization", createRequestHeader());
		post.setRequestEntity(requestEntity);
		post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(post);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateFailedTestExecutions", post);
			} else {
				inputStream = post.getResponseBodyAsStream();

				if (inputStream != null) {
					String response = IOUtils.toString(inputStream, "utf-8");
					logger.info("checkPayLoad || Response " + response);
					// Gson reads a body of true or false into a Boolean, which is then unboxed
					// into status.
					status = CustomDateUtil.gson.fromJson(response, Boolean.class);
					System.out.println("status....." + status);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			post.releaseConnection();
		}
		return status;
	}
	
	/**
	 * Fetches one cycle by id and returns null on failure. Long.toString unboxes cycleId, so a
	 * null id throws NullPointerException before the request.
	 */
	public static CycleDTO getCycle(Long cycleId) throws IOException {
        HttpClient client = getConnectionFromPool();
        CycleDTO cycle = null;
        InputStream inputStream = null;
        String url = props.getString("zephyrServerURL") + URL_GET_CYCLE_BY_ID
                .replace("{cycleId}", Long.toString(cycleId));
        GetMethod method = new GetMethod(url);
        method.setRequestHeader("Authorization", createRequestHeader());
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
        
        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getCycle", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
                	cycle =GsonUtil.CUSTOM_GSON.fromJson(response,CycleDTO.class);	        	    
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	method.releaseConnection();
        }

        return cycle;	
		}
	
	/**
	 * Looks up a cycle by name within a release, ordered by createdOn, and parses the reply as a
	 * single CycleDTO. cycleName is URL-encoded, and releaseId must not be null because toString()
	 * is called on it.
	 */
	public static CycleDTO getCycleNames(Long releaseId,String sortBy,String cycleName) throws IOException {
        HttpClient client = getConnectionFromPool();
        CycleDTO cycle = null;
        InputStream inputStream = null;
        String url = props.getString("zephyrServerURL") + URL_GET_CYCLE_NAMES
                .replace("{releaseid}", releaseId.toString())
                .replace("{cycleName}", URLEncoder.encode(cycleName, "utf-8"))
                .replace("{sortBy}","createdOn");
        GetMethod method = new GetMethod(url);
        method.setRequestHeader("Authorization", createRequestHeader());
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));
        
        try {
        	int statusCode = -1;
        	try {
        		statusCode = client.executeMethod(method);
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e.getMessage());
            }
            if (statusCode != 200) {
            	handleHttpError(statusCode, "getCycleNames", method);
            } else {
                inputStream = method.getResponseBodyAsStream();
                if (inputStream != null) {
                	String response  = IOUtils.toString(inputStream, "utf-8");
                	cycle =GsonUtil.CUSTOM_GSON.fromJson(response,CycleDTO.class);        	    
                }
            }

        } finally {
        	if (inputStream != null) {
    			inputStream.close();
    		}
        	method.releaseConnection();
        }

        return cycle;	
		}

	/**
	 * Uploads and registers each file in the same two steps as addAttachment. The item type is
	 * releaseTestSchedule here too, and the content type is probed from the file name instead of
	 * being fixed. A failure on one file is logged and the loop moves on.
	 */
	public static void addTestCaseAttachment(Map<Long, List<File>> testCaseAttachmentFile, long testerId)
			throws ClientProtocolException, IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		String res = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String url = props.getString("zephyrServerURL") + "/flex/upload/document/genericattachment";
		List<Attachment> attachmentList = new ArrayList<>();
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("Authorization", createRequestHeader());
		httppost.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		Type listType = new TypeToken<ArrayList<AttachmentDTO>>(){}.getType();
		for (Map.Entry<Long, List<File>> entry : testCaseAttachmentFile.entrySet()) {
			List<File> attachments = entry.getValue();
			for (File attachmentFile : attachments) {
				try {
					FileBody bin = new FileBody(attachmentFile);
					MultipartEntity reqEntity = new MultipartEntity();
					reqEntity.addPart("fileItem", bin);
					httppost.setEntity(reqEntity);
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();
					inputStream = resEntity.getContent();
					if (inputStream != null) {
						res = IOUtils.toString(inputStream, "utf-8");
						inputStream.close();
					}
					List<AttachmentDTO> attachment = GsonUtil.CUSTOM_GSON.fromJson(res, listType);
					Attachment attach = new Attachment();

					// Create path object from the string
					Path path = new File(attachmentFile.getName()).toPath();

					// To find mime type
					String mimeType = Files.probeContentType(path);
					
					attach.setContentType(mimeType);
					attach.setCreatedBy(testerId);
					attach.setFileSize(String.valueOf(attachmentFile.length()));
					attach.setItemId(entry.getKey());
					attach.setItemType("releaseTestSchedule");
					attach.setName(attachment.get(0).getFileName());
					attach.setTempPath(attachment.get(0).getTempFilePath());
					attach.setTimeStamp(new Date());
					attachmentList.add(attach);
					StringRequestEntity requestEntity = new StringRequestEntity(
							CustomDateUtil.gson.toJson(attachmentList), "application/json", "UTF-8");
					PostMethod post = new PostMethod(
							props.getString("zephyrServerURL") + "/flex/services/rest/v3/attachment/list");
					post.setRequestHeader("Authorization", createRequestHeader());
					post.setRequestEntity(requestEntity);
					post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
							new DefaultHttpMethodRetryHandler(3, false));
					try {
						int statusCode = -1;
						try {
							statusCode = client.executeMethod(post);
						} catch (Exception e) {
							logger.log(Level.WARNING, e.getMessage());
						}
						if (statusCode != 200) {
							handleHttpError(statusCode, "addTestCaseAttachment", post);
						} else {
							logger.log(Level.WARNING, "checkPayload(): " + response);
						}

					} finally {
						post.releaseConnection();
					}
					attachmentList.clear();
				} catch (IOException | RuntimeException e) {
					logger.log(Level.WARNING, "ERROR: failure in Testcase attachments: " + e);
				}
			}
		}
	}

	/**
	 * Splits the mappings into BATCH_SIZE slices and posts each through the overload below. It
	 * returns "" in every case, because response is never reassigned; the outcome of each slice is
	 * only logged. An empty list sends nothing.
	 */
	public static String updateRequirement(List<MapTestcaseToRequirement> mapTestcaseToRequirements)
			throws HttpException, IOException {
		String response = "";
			for (int i = 0; i < mapTestcaseToRequirements.size(); i += ZeeConstants.BATCH_SIZE) {
				if ((i + ZeeConstants.BATCH_SIZE) > mapTestcaseToRequirements.size()) {
					updateRequirement(mapTestcaseToRequirements.subList(i, mapTestcaseToRequirements.size()),
							ZeeConstants.BATCH_SIZE);
				} else {
					updateRequirement(mapTestcaseToRequirements.subList(i, i + ZeeConstants.BATCH_SIZE),
							ZeeConstants.BATCH_SIZE);
				}
			}
		
				return response;

	}

	/**
	 * Posts one slice of test-case-to-requirement mappings and returns "". A non-empty string
	 * array in the reply is logged as requirements that do not exist.
	 */
	public static String updateRequirement(List<MapTestcaseToRequirement> mapTestcaseToRequirements, int batchSize)
			throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		String response = "";
		// This log line reuses the saveBulkTestCases label although it logs requirement mappings.
		logger.info("saveBulkTestCases Request ::::" + GsonUtil.CUSTOM_GSON.toJson(mapTestcaseToRequirements));
		StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(mapTestcaseToRequirements),
				"application/json", "UTF-8");
		PostMethod method = new PostMethod(props.getString("zephyrServerURL") + URL_BULK_REQUIREMENTS_RELEASE);
		logger.info("bulk URL:" +props.getString("zephyrServerURL") + URL_BULK_REQUIREMENTS_RELEASE);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.setRequestEntity(requestEntity);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
				logger.info("statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateRequirement", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				if (inputStream != null) {
					response = IOUtils.toString(inputStream, "utf-8");
					logger.info("MapBulkTestCases to requiremnt ... checkPayLoad || Response " + response);
					Type listType = new TypeToken<ArrayList<String>>() {
					}.getType();
					List<String> responseString = CustomDateUtil.gson.fromJson(response, listType);
					// An empty array or a null parse logs nothing, so a clean run leaves only the
					// response line in the log.
					if(responseString != null && responseString.size() >0)
						logger.info("Requirement list doesn't exist "+responseString);
                }
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
		return "";
	}
	
	/**
	 * Posts remote test results. The reply is parsed only so its entries can be logged, and
	 * nothing is returned, so failures show only in the log.
	 */
	public static void updateTestResult(List<RemoteTestResult> testResults) throws HttpException, IOException {
		HttpClient client = getConnectionFromPool();
		InputStream inputStream = null;
		logger.info("saveBulkTestCases Request ::::" + GsonUtil.CUSTOM_GSON.toJson(testResults));
		StringRequestEntity requestEntity = new StringRequestEntity(GsonUtil.CUSTOM_GSON.toJson(testResults),
				"application/json", "UTF-8");
		PostMethod method = new PostMethod(props.getString("zephyrServerURL") + URL_UPDATE_TEST_RESULT);
		logger.info("Update test result:" +props.getString("zephyrServerURL") + URL_UPDATE_TEST_RESULT);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.setRequestEntity(requestEntity);
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = client.executeMethod(method);
				logger.info("statusCode :::" + statusCode);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}

			if (statusCode != 200) {
				handleHttpError(statusCode, "updateTestResult", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				if (inputStream != null) {
					String response = IOUtils.toString(inputStream, "utf-8");
					logger.info("Update test result ... checkPayLoad || Response " + response);
					Type listType = new TypeToken<ArrayList<RemoteFieldValue>>() {
					}.getType();
					List<String> responseString = CustomDateUtil.gson.fromJson(response, listType);
					if(responseString != null && responseString.size() >0)
						logger.info("Update test result "+responseString);
                }
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			method.releaseConnection();
		}
	
	}
	
	/**
	 * Reads the admin preference under the key testresult.testresultStatus.LOV, which holds the
	 * test execution statuses, and returns null on failure.
	 */
	public static PreferenceDTO getTestExecutionStatuses() throws IOException {
        PreferenceDTO preferenceDTO = null;
        HttpClient client = getConnectionFromPool();

        InputStream inputStream = null;
        logger.info("getTestExecutionStatuses Request");
        String url = props.getString("zephyrServerURL") + URL_GET_TEST_EXECUTION_STATUSES;
        GetMethod method = new GetMethod(url);
        method.setRequestHeader("Authorization", createRequestHeader());
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));

        try {
            int statusCode = -1;
            try {
                    statusCode = client.executeMethod(method);
            } catch (Exception e) {
                logger.log(Level.WARNING, e.getMessage());
            }

            if (statusCode != 200) {
                handleHttpError(statusCode, "getTestExecutionStatuses", method);
            } else {
                inputStream = method.getResponseBodyAsStream();

                if (inputStream != null) {
                    String response = IOUtils.toString(inputStream, "utf-8");
                    preferenceDTO = GsonUtil.CUSTOM_GSON.fromJson(response, PreferenceDTO.class);
                }

            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            method.releaseConnection();
        }
        return preferenceDTO;
    }

	/**
	 * Fetches release test schedules by id, sending each id as a repeated ids parameter; for
	 * example, [4, 8] gives "?ids=4&ids=8". An empty list sends no query. It uses a plain new
	 * HttpClient and returns null on failure.
	 */
	public static List<ReleaseTestSchedule> getReleaseTestSchedulesById(List<Long> rtsIds) throws IOException {
		InputStream inputStream = null;
		List<ReleaseTestSchedule> releaseTestSchedules = null;
		String url = props.getString("zephyrServerURL") + URL_GET_RELEASETEST_SCHEDULE_BYIDS;
		HttpClient httpClient = new HttpClient();
		GetMethod method = new GetMethod(url);
		List<NameValuePair> nameValuePairList = new ArrayList<>();
		for(Long rtsId : rtsIds){
			nameValuePairList.add(new NameValuePair("ids",rtsId.toString()));
		}
		// The NameValuePair form of setQueryString encodes each value, so the ids need no manual
		// encoding.
		method.setQueryString(nameValuePairList.toArray(new NameValuePair[0]));
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = httpClient.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}
			if (statusCode != 200) {
				handleHttpError(statusCode, "getReleaseTestSchedulesById", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				String response = IOUtils.toString(inputStream, "utf-8");
				Type listType = new TypeToken<ArrayList<ReleaseTestSchedule>>() {
				}.getType();
				releaseTestSchedules = CustomDateUtil.gson.fromJson(response, listType);
			}
		} finally {
			method.releaseConnection();
		}
		return releaseTestSchedules;
	}
	/**
	 * Fetches a script job's detail and returns null on failure. jobId is concatenated after
	 * jobid=, so a null id is sent as jobid=null.
	 */
	public static AutomationScriptJobDTO getScriptJobDetail(Long jobId) throws IOException {
		InputStream inputStream = null;
		AutomationScriptJobDTO automationScriptJobDTO = null;
		String url = props.getString("zephyrServerURL") + URL_GET_SCRIPT_JOB_DETAIL+jobId;
		HttpClient httpClient = new HttpClient();
		GetMethod method = new GetMethod(url);
		method.setRequestHeader("Authorization", createRequestHeader());
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		try {
			int statusCode = -1;
			try {
				statusCode = httpClient.executeMethod(method);
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage());
			}
			if (statusCode != 200) {
				handleHttpError(statusCode, "getScriptJobDetail", method);
			} else {
				inputStream = method.getResponseBodyAsStream();
				String response = IOUtils.toString(inputStream, "utf-8");
				automationScriptJobDTO = CustomDateUtil.gson.fromJson(response,AutomationScriptJobDTO.class);
			}
		} finally {
			method.releaseConnection();
		}
		return automationScriptJobDTO;
	}
	
	/**
	 * Logs a failed call at SEVERE and returns. It throws only when reading the error body raises
	 * an IOException, never because of the status itself, so every caller carries on with its
	 * default result.
	 */
	public static void handleHttpError(int statusCode, String calledMethodName, HttpMethod method) throws IOException {
		String response = null;
		ErrorResource errorResource = null;
		// The error body is read here, so the caller's own stream for this method is not used
		// after the failure.
		InputStream inputStream = method.getResponseBodyAsStream();
		if (inputStream != null) {
			response = IOUtils.toString(inputStream, "utf-8");
			try {
				errorResource = CustomDateUtil.gson.fromJson(response,ErrorResource.class);
			} catch (JsonParseException e) {
				// A body that is not JSON, such as an HTML error page, falls back to the status text.
			}
		}
		// A non-empty getErrorMsg() from a body Gson reads as an ErrorResource wins over the
		// status. Next come fixed texts for 401 and 403, and otherwise the status line. For
		// example, a 401 with an HTML body logs the permission text, while a 401 whose JSON
		// carries an error message logs that message.
		if (errorResource != null && !StringUtils.isEmpty(errorResource.getErrorMsg())) {
		    logger.log(Level.SEVERE, calledMethodName + "... " + "Method failed: " + errorResource.getErrorMsg());
		    
		}else if (statusCode == 401) {
			logger.log(Level.SEVERE,calledMethodName + "... " + "Method failed: User do not have access to project(s) or permission denied");
		} else if (statusCode == 403) {
			logger.log(Level.SEVERE,calledMethodName + "... " + "Method failed: User does not have associated to any Zephyr projects");
		} else {
		    logger.log(Level.SEVERE, calledMethodName + "... " + "Method failed: " + method.getStatusLine());
		}
	}

	}
