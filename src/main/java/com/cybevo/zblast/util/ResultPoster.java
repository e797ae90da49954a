/*
 * Posts one automation job's test case results to the server and records the outcome in a
 * caller-supplied report. call() publishes cycles and executions through ZephyrTestCaseUploader,
 * derives a status from the result, sends it to the job's schedule through RestUtil.updateStatus,
 * and then stamps the report with an end date and that status. The report object passed to the
 * constructor is changed in place and returned.
 */
package com.cybevo.zblast.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.AutomationJobReport;
import com.cybevo.model.ZephyrConfigModel;
import com.cybevo.util.ZephyrTestCaseUploader;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

public class ResultPoster implements Callable<AutomationJobReport>  {
	private Logger logger = Logger.getLogger(getClass().getName());
	private AutomationJobDetail automationJob;
	private Long userId;
	private List<TCRCatalogTreeTestcase> testcases;
	private ZephyrConfigModel zephyrData;
	private AutomationJobReport jobReport;
	
	public ResultPoster(AutomationJobDetail automationJob, Long userId,
			List<TCRCatalogTreeTestcase> testcases, ZephyrConfigModel zephyrData, AutomationJobReport jobReport) {
		this.automationJob = automationJob;
		this.userId = userId;
		this.testcases = testcases;
		this.zephyrData = zephyrData;
		this.jobReport = jobReport;
	}

	@Override
	public AutomationJobReport call() throws Exception {
		try{
			ZephyrTestCaseUploader uploader = new ZephyrTestCaseUploader();
			String status = "";
			Long scheduleId = 0L;
			// Jobs from the file watcher are tracked by their own id, other jobs by their schedule
			// id.
			if(automationJob.getFromFileWatcher()){
				scheduleId = automationJob.getId();
			} else{
				scheduleId = automationJob.getScheduleId();
			}
			ZephyrConfigModel zephyrConfigModel = uploader.publishcyclesandExecutions(testcases, automationJob, userId, zephyrData);
			// Status is complete only when publishing returned a config and the job carries a
			// non-zero cycle id; otherwise it is Error, and the schedule gets cycle id 0 when no
			// config came back.
			if(zephyrConfigModel != null && automationJob.getCycleId() != 0){
				zephyrConfigModel.setCycleId(automationJob.getCycleId());
				status = "complete";
			} else{
				status = "Error";
			}
			
			//update the status in the schedule
			RestUtil.updateStatus(scheduleId, status, automationJob, zephyrConfigModel != null ? zephyrConfigModel.getCycleId() : 0L);
			jobReport.setJobEndDate(new Date());
			jobReport.setJobStatus(status);
			
		} catch(IOException e){
			logger.severe("Error while posting executions of automaiton job " + e.getMessage());
			throw new Exception(e);
		}
		return jobReport;
	}

}
