/*
 * Chooses which list of the error log a job entry is filed under.
 */
package com.cybevo.zblast.util;

public enum ZblastErrorType {
	RESULT_PARSING_ERROR,
	RESULT_PARSINGERR_ZEE_UNAVAILABLE,
	SCRIPT_ERROR,
	SCRIPT_ERROR_ZEE_UNAVAILABLE,
	SUCCESS_ZEE_UNAVAILABLE;
}
