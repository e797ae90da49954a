package com.cybevo.zblast.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.zblast.parser.model.TestcaseModel;
import com.cybevo.zblast.util.TestcaseUploader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that turn result entries into pass or fail and into package names.
 */
class ResultRulesTest {

	@TempDir
	Path dir;

	@Test
	void junitStatusComesFromTheStatusAttributeElseFromFailuresAndErrors() throws Exception {
		// The status attribute decides when present: PASS passes despite its failure element, and
		// "skipped" fails. Without the attribute, a failure element or an errors attribute means
		// fail.
		Path file = Files.writeString(dir.resolve("status.xml"), "<testsuite name=\"s\">"
				+ "<testcase name=\"plain\" classname=\"a.b.C\"/>"
				+ "<testcase name=\"failed\"><failure message=\"m\">boom</failure></testcase>"
				+ "<testcase name=\"erred\" errors=\"2\"/>"
				+ "<testcase name=\"passAttribute\" status=\"PASS\"><failure message=\"m\">ignored</failure></testcase>"
				+ "<testcase name=\"otherAttribute\" status=\"skipped\"/></testsuite>");
		AutomationJobDetail job = new AutomationJobDetail(1, 1, "JUnit", "agent", "token", null, false, file.toString(), false);
		job.setCreatePackage(true);
		// parseResults is given the folder here and a single file in the next test.
		List<TestcaseModel> models = JUnitResultParser.getTestsFromTestSuiteList(JUnitResultParser.parseResults(dir.toString()), job);
		assertEquals(List.of("true", "false", "false", "true", "false"), models.stream().map(TestcaseModel::getTestStatus).collect(Collectors.toList()));
		// With createPackage on, the classname is prefixed to the testcase name; a testcase
		// without a classname keeps its bare name.
		assertEquals("a.b.C.plain", models.get(0).getTestcaseName());
		assertEquals("failed", models.get(1).getTestcaseName());
	}

	@Test
	void uftFailureLogsTakeTheSystemOutWhenThereIsOne() throws Exception {
		Path file = Files.writeString(dir.resolve("uft.xml"), "<testsuite name=\"u\">"
				+ "<testcase name=\"noOutput\"><failure message=\"m\">boom</failure></testcase>"
				+ "<testcase name=\"noFailure\" errors=\"1\"><system-out>screen</system-out></testcase></testsuite>");
		AutomationJobDetail job = new AutomationJobDetail(1, 1, "UFT", "agent", "token", null, false, file.toString(), false);
		List<TestcaseModel> models = JUnitResultParser.getTestsFromTestSuiteList(JUnitResultParser.parseResults(file.toString()), job);
		// Without system-out, the failure text is written to the log.
		assertEquals("boom", Files.readString(models.get(0).getAttachement().get(0).toPath()).trim());
		// The system-out text is attached even though this testcase has no failure element.
		assertEquals("screen", Files.readString(models.get(1).getAttachement().get(0).toPath()).trim());
	}

	@Test
	void packageNameIsEverythingBeforeTheLastDot() {
		// Everything before the last dot is the package. With no dot, or with only a blank string,
		// the result is empty.
		assertEquals("a.b", TestcaseUploader.findPackageName("a.b.LoginTest"));
		assertEquals("", TestcaseUploader.findPackageName("LoginTest"));
		assertEquals("", TestcaseUploader.findPackageName(" "));
	}
}
