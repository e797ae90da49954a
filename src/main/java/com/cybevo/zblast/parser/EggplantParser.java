/*
 * Turns each non-blank data row of an EggPlant statistics CSV into a one-testcase JUnit XML file
 * and returns the paths it wrote. invoke reads the header once to find the column positions. Then,
 * for each row, it reformats the run date, picks the output folder from the log column, builds the
 * XML with escaped text and writes it. split and escape are the helpers every row goes through.
 * The constructor arguments are not kept.
 */
package com.cybevo.zblast.parser;

import com.cybevo.zblast.parser.model.EggPlantResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Reads an EggPlant SuiteStatistics.csv: a header line, then one row per script run. Columns are
 * found by their header names Script, Status, RunDate (yyyy-MM-dd HH:mm:ss) and LogFile (the run's
 * LogFile.txt, relative to the CSV). Each run is written as a JUnit XML suite in the run's folder,
 * beside its log and screenshots; "Success" passes, any other status fails.
 */
public class EggplantParser {

	private static Logger logger = Logger.getLogger(EggplantParser.class.getName());

	public static final String RESULT_FILE_NAME = "EggPlantJUnitResult.xml";

	/**
	 * Both arguments are ignored, and invoke uses only local state, so one instance can be reused
	 * for many files.
	 */
	public EggplantParser(String sut, String url) {
	}

	public ArrayList<EggPlantResult> invoke(File suiteStatistics) throws IOException, ParseException {
		ArrayList<EggPlantResult> results = new ArrayList<>();
		// The whole file is read into memory as UTF-8; a read or decoding error ends the call with
		// an IOException before anything is written.
		List<String> lines = Files.readAllLines(suiteStatistics.toPath(), StandardCharsets.UTF_8);
		if (lines.isEmpty()) {
			return results;
		}
		// Column order may vary because positions come from the header; a name missing from the
		// header gives -1, and only LogFile is checked for that, so Script, Status and RunDate
		// must all be present.
		List<String> header = Arrays.asList(split(lines.get(0)));
		int script = header.indexOf("Script");
		int status = header.indexOf("Status");
		int runDate = header.indexOf("RunDate");
		int logFile = header.indexOf("LogFile");
		// These formatters are local to the call, so concurrent invoke calls never share one; for
		// example, 2024-05-01 10:15:30 becomes 2024-05-01T10:15:30.
		SimpleDateFormat runDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		for (int i = 1; i < lines.size(); i++) {
			// Blank lines are skipped; split would turn one into a single empty field and the
			// column lookups would go out of range.
			if (lines.get(i).trim().isEmpty()) {
				continue;
			}
			String[] row = split(lines.get(i));
			String name = row[script];
			String outcome = row[status];
			// A RunDate that doesn't match the pattern throws ParseException, and the files
			// already written for earlier rows stay on disk.
			String timestamp = timestampFormat.format(runDateFormat.parse(row[runDate]));
			File runFolder = suiteStatistics.getAbsoluteFile().getParentFile();
			// The LogFile column is optional; if it is missing from the header, cut off in a short
			// row, or empty, the CSV's own folder is kept, while a value like Run1/LogFile.txt
			// selects <csv folder>/Run1.
			if (logFile >= 0 && logFile < row.length && !row[logFile].isEmpty()) {
				runFolder = new File(runFolder, row[logFile]).getParentFile();
			}

			StringBuilder xml = new StringBuilder();
			xml.append("<testsuite name=\"").append(escape(name)).append("\" timestamp=\"").append(timestamp).append("\" tests=\"1\">\n");
			xml.append("  <testcase name=\"").append(escape(name)).append("\">\n");
			// The comparison ignores case, so SUCCESS also passes; any other status, including an
			// empty one, adds a failure whose message is that status.
			if (!"Success".equalsIgnoreCase(outcome)) {
				xml.append("    <failure message=\"").append(escape(outcome)).append("\">")
						.append(escape("EggPlant run of " + name + " ended with status " + outcome)).append("</failure>\n");
			}
			xml.append("  </testcase>\n</testsuite>\n");

			File resultFile = new File(runFolder, RESULT_FILE_NAME);
			// An existing file of the same name is replaced; two rows resolving to one folder
			// leave only the later row's XML there, yet both paths are returned.
			Files.write(resultFile.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
			logger.info("EggPlant run of " + name + " written to " + resultFile);
			results.add(new EggPlantResult(resultFile.getAbsolutePath()));
		}
		return results;
	}

	private static String[] split(String line) {
		// The -1 limit keeps trailing empty fields, so a row ending in a comma still has every
		// column; quotes are stripped only at the ends of each trimmed field.
		String[] fields = line.split(",", -1);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = fields[i].trim().replaceAll("^\"|\"$", "");
		}
		return fields;
	}

	private static String escape(String text) {
		// Escapes the five XML special characters, so names and statuses can go into attribute
		// values as well as element text.
		return StringEscapeUtils.escapeXml(text);
	}
}
