package com.cybevo.zblast.parser;

import com.cybevo.zblast.parser.model.TestngResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the suites of a testng-results.xml file, or of every .xml file in a folder. A file that
 * is not a TestNG result is logged and skipped.
 */
public class TestNGXMLResultParserImpl {

	private static Logger logger = Logger.getLogger(TestNGXMLResultParserImpl.class.getName());

	public static List<TestngResults.Testsuite> parseResults(String fileName) {
		File file = new File(fileName);
		List<TestngResults.Testsuite> suites = new ArrayList<>();
		File[] files = file.isDirectory() ? file.listFiles((dir, name) -> name.endsWith(".xml")) : new File[] { file };
		for (File resultFile : files) {
			try {
				Object result = JAXBContext.newInstance(TestngResults.class).createUnmarshaller().unmarshal(resultFile);
				suites.addAll(((TestngResults) result).getSuite());
			} catch (JAXBException | ClassCastException | IllegalArgumentException e) {
				logger.warning("Not a TestNG result file: " + resultFile + " " + e);
			}
		}
		return suites;
	}
}
