package com.cybevo.model;

/**
 * The server's answer to a file upload: the stored name and the temporary path to register.
 */
public class AttachmentDTO {

	private String fileName;

	private String tempFilePath;

	public String getFileName() {
		return fileName;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}
}
