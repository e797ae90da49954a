/*
 * Holds one attachment record for an item. Every field is set through a setter and none has a
 * getter here, so the object is filled and passed on rather than read back.
 */
package com.cybevo.model;

import java.util.Date;

/**
 * Registers an uploaded file as an attachment of an item, such as a release test schedule.
 */
public class Attachment {

	private Long itemId;
	private String itemType;
	private String name;
	private String contentType;
	/**
	 * The size travels as a string, not as a number.
	 */
	private String fileSize;
	private String tempPath;
	private Long createdBy;
	private Date timeStamp;

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
}
