/*
 * JAXB binding of a TestNG results file as four nested levels, each level a list, so repeated
 * elements build up in document order. Callers walk getSuite, getTest, getClazz and getTestMethod
 * to reach each method's name, status and optional exception. Every list starts empty, so a level
 * with no children gives an empty list rather than null.
 */
package com.cybevo.zblast.parser.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB model of a TestNG testng-results.xml file: suite > test > class > test-method. Elements
 * not named here are skipped when reading.
 */
@XmlRootElement(name = "testng-results")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestngResults {

	@XmlElement(name = "suite")
	private List<Testsuite> suite = new ArrayList<>();

	public List<Testsuite> getSuite() {
		return suite;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Testsuite {

		@XmlElement(name = "test")
		private List<Test> test = new ArrayList<>();

		public List<Test> getTest() {
			return test;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		public static class Test {

			/**
			 * Named clazz because class is a Java keyword; the annotation maps it back to the
			 * class element.
			 */
			@XmlElement(name = "class")
			private List<Class> clazz = new ArrayList<>();

			public List<Class> getClazz() {
				return clazz;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class Class {

				@XmlElement(name = "test-method")
				private List<TestMethod> testMethod = new ArrayList<>();

				public List<TestMethod> getTestMethod() {
					return testMethod;
				}

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class TestMethod {

					@XmlAttribute
					private String name;

					/**
					 * Raw attribute text such as PASS, FAIL or SKIP as TestNG writes it; it is not
					 * checked or normalised here.
					 */
					@XmlAttribute
					private String status;

					/**
					 * Null when the test-method element has no exception child.
					 */
					@XmlElement
					private Exception exception;

					public String getName() {
						return name;
					}

					public String getStatus() {
						return status;
					}

					public Exception getException() {
						return exception;
					}

					/**
					 * The exception a failed method threw.
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					public static class Exception {

						@XmlElement
						private String message;

						/**
						 * Both values are element texts, and each is null when its element is
						 * absent.
						 */
						@XmlElement(name = "full-stacktrace")
						private String fullStacktrace;

						public String getMessage() {
							return message;
						}

						public String getFullStacktrace() {
							return fullStacktrace;
						}
					}
				}
			}
		}
	}
}
