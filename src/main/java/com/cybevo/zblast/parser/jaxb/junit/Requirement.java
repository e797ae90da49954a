package com.cybevo.zblast.parser.jaxb.junit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A requirement id given in a result file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Requirement {

	@XmlValue
	private String content;

	public String getContent() {
		return content;
	}
}
