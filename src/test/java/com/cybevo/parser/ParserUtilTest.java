/*
 * Tests of ParserUtil.parseXmlLang, which applies a JSON template of ${path} placeholders to an
 * XML file and returns one map per testcase it finds. The first test uses a document with two case
 * elements to check values taken per case and per document, list entries built from repeated
 * elements, missing values and default statuses. The second test checks that a template whose
 * paths reach no testcase is refused.
 */
package com.cybevo.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * The parser-template rules.
 */
class ParserUtilTest {

	@TempDir
	Path dir;

	@Test
	@SuppressWarnings("rawtypes")
	void pathsReadFromTheTestcaseOrTheDocumentAndListEntriesFollowTheirElements() throws Exception {
		// Case A has two req elements, a result and a log, and case B has none of them, so every
		// field and list is also checked on its empty side.
		Path xml = Files.writeString(dir.resolve("r.xml"), "<run started=\"2026-12-18T08:00:00\"><case id=\"A\" result=\"ok\">"
				+ "<req>ID_1</req><req>ID_2</req><log>first</log></case><case id=\"B\"><note>only</note></case></run>");
		String template = "{\"timestamp\": \"${run.started}\", \"packageName\": \"pkg-${run.case.id}\","
				+ " \"testcase\": {\"name\": \"${run.case.id}\", \"tag\": \"${run.case.missing}\"},"
				+ " \"requirements\": [{\"id\": \"${run.case.req}\"}],"
				+ " \"statuses\": [{\"status\": \"${run.case.result}\", \"statusString\": \"ok\", \"statusId\": \"1\"}, {\"default\": true, \"statusId\": \"2\"}],"
				+ " \"stepText\": \"${run.case.log}\"}";
		List<Map> testcases = new ParserUtil().parseXmlLang(xml.toString(), template);

		assertEquals(2, testcases.size());
		Map a = testcases.get(0);
		Map b = testcases.get(1);
		// A path with no matching element gives an empty string, not null or a missing key.
		assertEquals(Map.of("name", "A", "tag", ""), a.get("testcase"));
		assertEquals("pkg-B", b.get("packageName"));
		// run.started sits above the case level, so B gets the same document-wide value.
		assertEquals("2026-12-18T08:00:00", b.get("timestamp"));
		// One list entry per matching element, in document order; with no match the list is empty.
		assertEquals(List.of(Map.of("id", "ID_1"), Map.of("id", "ID_2")), a.get("requirements"));
		assertEquals(List.of(), b.get("requirements"));
		assertEquals(2, ((List) a.get("statuses")).size());
		// For B, the entry whose placeholder has no value is dropped, and the default entry, which
		// has no placeholder, is kept.
		assertEquals(List.of(Map.of("default", true, "statusId", "2")), b.get("statuses"));
		assertEquals("first", a.get("stepText"));
		assertEquals("", b.get("stepText"));
	}

	@Test
	void aTemplateThatReachesNoTestcaseIsRefused() throws Exception {
		Path xml = Files.writeString(dir.resolve("r.xml"), "<testsuite><testcase name=\"x\"/></testsuite>");
		// Here testsuite has no test child, so the path finds no testcase and parseXmlLang must
		// throw SAXException.
		assertThrows(SAXException.class, () -> new ParserUtil().parseXmlLang(xml.toString(), "{\"testcase\": {\"name\": \"${testsuite.test.name}\"}}"));
	}
}
