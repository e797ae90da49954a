/*
 * JAXB binding of a JUnit failure or error element, read by the unmarshaller; setContent lets
 * callers replace its text afterwards.
 */
package com.cybevo.zblast.parser.jaxb.junit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A failure or error element: its message attribute and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Failure {

	/**
	 * Null when the element has no message attribute.
	 */
	@XmlAttribute
	private String message;

	@XmlValue
	private String content;

	public String getMessage() {
		return message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
