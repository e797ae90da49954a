/*
 * Takes a queue of job queues, removes from each inner queue every job whose status matches
 * failed_execute_new ignoring case, and hands each remaining queue to a QueueProcessor on a shared
 * fixed thread pool. postInParallel returns once all queues are submitted, without waiting for any
 * of them; shutDownThreadPool stops the pool.
 */
package com.cybevo.zblast.util;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.QueueProcessor;
import com.cybevo.util.Utils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ResultParser {
	private static Logger logger = Logger.getLogger(ResultParser.class.getName());
	/**
	 * The static threadPoolSize is set before any instance field is initialised, so this reads the
	 * configured value; a configured 0 gives a pool of 10 threads.
	 */
	private ExecutorService threads = Executors.newFixedThreadPool(threadPoolSize==0?10:threadPoolSize);	
	static int threadPoolSize = Utils.getZbotProperties().getInt("ThreadPoolSize");
	public void postInParallel(Queue<Queue<AutomationJobDetail>> listOfQueues, Long userId) throws Exception {
		// Drains the outer queue; an inner queue left empty after filtering is still submitted.
		while(listOfQueues.peek()!= null) {
			Queue<AutomationJobDetail> jobQueue = listOfQueues.poll();
			Iterator<AutomationJobDetail> jobIterator = jobQueue.iterator();
			while (jobIterator.hasNext()) {
				AutomationJobDetail job = jobIterator.next();
				System.out.println(">>>>>ajd :::" + job);
				if(null != job.getStatus() && job.getStatus().equalsIgnoreCase("failed_execute_new")) {
					System.out.println("inside failed_execute_new.... ..");
					jobIterator.remove();
					System.out.println("inside if after remove jobQueue :::: " + jobQueue.size());
				}
			}
			threads.submit(new QueueProcessor(jobQueue, userId));
		}
	}
	
	public void shutDownThreadPool(){
		// shutdownNow interrupts running processors and discards queued ones, so postings still
		// pending are abandoned.
		if(threads != null)
			threads.shutdownNow();
	}

}
