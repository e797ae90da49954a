package com.cybevo.zblast.parser.jaxb.junit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One JUnit-style test suite. attachmentFile is the result file it was read from and is not part
 * of the XML.
 */
@XmlRootElement(name = "testsuite")
@XmlAccessorType(XmlAccessType.FIELD)
public class Testsuite {

	@XmlAttribute
	private String name;

	/**
	 * ISO 8601, as JUnit writes it: 2024-05-01T10:15:30.
	 */
	@XmlAttribute
	private String timestamp;

	private List<Testcase> testcase = new ArrayList<>();

	@XmlTransient
	private String attachmentFile;

	public String getName() {
		return name;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<Testcase> getTestcase() {
		return testcase;
	}

	public void setTestcase(List<Testcase> testcase) {
		this.testcase = testcase;
	}

	public String getAttachmentFile() {
		return attachmentFile;
	}

	public void setAttachmentFile(String attachmentFile) {
		this.attachmentFile = attachmentFile;
	}

	/**
	 * The timestamp as a date, read in the local time zone when it names none.
	 */
	public Date getTimeInDate() {
		return DatatypeConverter.parseDateTime(timestamp).getTime();
	}
}
