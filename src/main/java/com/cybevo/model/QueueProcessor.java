/*
 * Drains a queue of jobs, preparing each one on the calling thread and handing its result posting
 * to a pool of five worker threads, then waits for every posting task and returns their reports.
 * For each job, call picks a status key, stamps names if requested, marks the job in-progress,
 * uploads test cases and submits a ResultPoster built from the upload output. The pool is created
 * in the constructor and shut down at the end of call, so on a second call each submit throws
 * RejectedExecutionException, which the per-job catch logs.
 */
package com.cybevo.model;

import com.cybevo.agent.ZephyrAgent;
import com.cybevo.zblast.parser.model.TCRCatalogTreeTestcase;
import com.cybevo.zblast.util.RestUtil;
import com.cybevo.zblast.util.ResultPoster;
import com.cybevo.zblast.util.TestcaseUploader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

public class QueueProcessor implements Callable<List<AutomationJobReport>> {

    private Logger logger = Logger.getLogger(getClass().getName());

    private Queue<AutomationJobDetail> jobQueue;

    private Long userId;

    private ExecutorService childThreads;

    public Queue<AutomationJobDetail> getJobQueue() {
        return jobQueue;
    }

    public void setJobQueue(Queue<AutomationJobDetail> jobQueue) {
        this.jobQueue = jobQueue;
    }

    public QueueProcessor(Queue<AutomationJobDetail> jobQueue, Long userId) {
        this.jobQueue = jobQueue;
        this.userId = userId;
        childThreads = Executors.newFixedThreadPool(5);
    }

    @Override
    public List<AutomationJobReport> call() throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("E_dd MMM yyyy_HH:mm");

        List<Future<AutomationJobReport>> futureList = new ArrayList<>();

        List<AutomationJobReport> jobreportList = new ArrayList<>();

        // A job whose status update, upload or submit throws is logged and skipped, so it yields
        // no report, and the loop moves on to the next job.
        while (jobQueue.peek() != null) {
            AutomationJobReport jobReport = new AutomationJobReport();
            AutomationJobDetail job = jobQueue.poll();
            Long scheduleId = 0L;
            // Unboxes fromFileWatcher, so a null value throws NullPointerException here, outside
            // both try blocks, and ends call.
            if (job.getFromFileWatcher()) {
                scheduleId = job.getId();
            } else {
                scheduleId = job.getScheduleId();
            }
            jobReport.setJobStart(new Date());
            jobReport.setAutomationJob(job);
            // Names are rewritten before the status update so every later step receives the
            // suffixed names; isTimeStamp is then cleared so the suffix is applied once per job.
            job.setCycleName(this.getCycleName(job, sdf));
            job.setPhaseName(this.getPhaseName(job, sdf));
            job.setCycleId(job.getCycleId());
            job.setCyclePhaseName(job.getCyclePhaseName());
            job.setCyclePhaseId(job.getCyclePhaseId());
            job.setIsTimeStamp(false);
            try {
                RestUtil.updateStatus(scheduleId, "in-progress", job, 0L);
                TestcaseUploader uploader = new TestcaseUploader();
                List<TCRCatalogTreeTestcase> testcases = uploader.uploadTestcases(job, userId, scheduleId);
                ZephyrConfigModel zephyrData = uploader.getZephyrData();
                futureList.add(childThreads.submit(new ResultPoster(job, userId, testcases, zephyrData, jobReport)));
            } catch (Exception e) {
                logger.severe("Error while running automation job " + e.getMessage());
            }
        }

        try {
            // Polls the futures without sleeping until each has finished, taking a report as soon
            // as its task is found done; reports therefore come in the order they are found done,
            // not queue order.
            while (!futureList.isEmpty()) {
                ListIterator<Future<AutomationJobReport>> futureIterator = futureList.listIterator();
                while (futureIterator.hasNext()) {
                    Future<AutomationJobReport> future = futureIterator.next();
                    if (future.isDone()) {
                        // If a posting task threw, get rethrows it as an ExecutionException, which
                        // ends call; the pool is still shut down.
                        AutomationJobReport automationJobReport = future.get();
                        // The folder-watcher update runs on this thread for each finished report,
                        // before the report joins the result list.
                        ZephyrAgent.updateFolderWatcher(automationJobReport);
                        jobreportList.add(automationJobReport);
                        futureIterator.remove();
                    }
                }
                futureIterator = futureList.listIterator();
            }
        } finally {
            childThreads.shutdownNow();
        }

        return jobreportList;
    }

    /**
     * When isTimeStamp is true, keeps at most 255 characters and appends an underscore and the
     * current time formatted by sdf; the cut comes before the suffix, so the result can exceed
     * 255. Example: a 300-character name keeps 300 - (300 - 255) = 255 characters, then gets the
     * suffix. A null name becomes the text null plus the suffix.
     */
    private String getCycleName(AutomationJobDetail job, DateFormat sdf) {
        String cycleName = job.getCycleName();
        if (job.getIsTimeStamp()) {
            String dateFormatForCycleCreation = sdf.format(new Date());
            if (cycleName != null && !cycleName.isEmpty()) {
                if (cycleName.length() > 255)
                    cycleName = cycleName.substring(0, cycleName.length() - (cycleName.length() - 255));
            }
            cycleName = cycleName + "_" + dateFormatForCycleCreation;
        }
        return cycleName;
    }

    /**
     * Same steps as getCycleName with a 225-character limit: a 240-character name keeps 240 - (240
     * - 225) = 225 characters before the suffix.
     */
    private String getPhaseName(AutomationJobDetail job, SimpleDateFormat sdf) {
        String phaseName = job.getPhaseName();
        if (job.getIsTimeStamp()) {
            String dateFormatForCycleCreation = sdf.format(new Date());
            if (phaseName != null && !phaseName.isEmpty()) {
                if (phaseName.length() > 225)
                    phaseName = phaseName.substring(0, phaseName.length() - (phaseName.length() - 225));
            }
            phaseName = phaseName + "_" + dateFormatForCycleCreation;
        }
        return phaseName;
    }
}
