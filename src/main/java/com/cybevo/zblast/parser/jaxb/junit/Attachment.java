package com.cybevo.zblast.parser.jaxb.junit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The path of a file to attach to a testcase's execution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Attachment {

	@XmlValue
	private String content;

	public String getContent() {
		return content;
	}
}
