package com.cybevo.util;

/**
 * Error body that the server sends with a failed request.
 */
public class ErrorResource {

	private String errorMsg;

	public String getErrorMsg() {
		return errorMsg;
	}
}
