package com.cybevo.util;

import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.ReleaseTestSchedule;

public class ScriptUtil {

	/**
	 * Puts the requested status on the schedule's last result and, when given, the actual time on
	 * the schedule.
	 */
	public static void setExecutionInRTS(ReleaseTestSchedule releaseTestSchedule, ExecutionRequest executionRequest) {
		releaseTestSchedule.getLastTestResult().setExecutionStatus(executionRequest.getStatus());
		if (executionRequest.getActualTime() != null) {
			releaseTestSchedule.setActualTime(executionRequest.getActualTime());
		}
	}
}
