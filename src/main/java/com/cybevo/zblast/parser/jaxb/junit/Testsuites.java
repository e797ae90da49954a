package com.cybevo.zblast.parser.jaxb.junit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root of a JUnit-style report that holds several suites.
 */
@XmlRootElement(name = "testsuites")
@XmlAccessorType(XmlAccessType.FIELD)
public class Testsuites {

	private List<Testsuite> testsuite = new ArrayList<>();

	public List<Testsuite> getTestsuite() {
		return testsuite;
	}
}
