/*
 * Runs an automation job's optional script, then turns the result files its framework wrote into a
 * list of Testsuite objects stored on the execution result. invoke is the entry point: it may run
 * the script through testcaseExecutionRun, then picks a parser from the framework name and a
 * use_generic_parser property. The JUnit-style, TestNG and Eggplant paths each have their own
 * parser, and the generic path turns template-driven XML maps into testcases through
 * getTestSuitesFromGenericParser, getTestSuiteFromDataMap and extractTestcase.
 * ZblastScriptExecutionResult is the shared state: the script run writes its status there, and
 * invoke reads that status before parsing.
 */
package com.cybevo.zblast.launcher;

import com.google.gson.Gson;
import com.cybevo.launcher.InputStreamHandler;
import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.ExecutionRequest;
import com.cybevo.model.ZblastScriptExecutionResult;
import com.cybevo.parser.ParserUtil;
import com.cybevo.util.Utils;
import com.cybevo.util.gson.GsonUtil;
import com.cybevo.zblast.parser.EggplantParser;
import com.cybevo.zblast.parser.JUnitResultParser;
import com.cybevo.zblast.parser.TestNGXMLResultParserImpl;
import com.cybevo.zblast.parser.jaxb.junit.Failure;
import com.cybevo.zblast.parser.jaxb.junit.Testcase;
import com.cybevo.zblast.parser.jaxb.junit.Testsuite;
import com.cybevo.zblast.parser.model.EggPlantResult;
import com.cybevo.zblast.parser.model.TestCase;
import com.cybevo.zblast.parser.model.TestngResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.xml.sax.SAXException;

public class ZblastLauncher {

  private final Logger logger = Logger.getLogger(ZblastLauncher.class.getName());
  String logstatus;

  /**
   * The framework name is lower-cased once, and every branch compares it without regard to case;
   * Tosca matches any name containing "tosca", such as "tosca commander". If the script ran and
   * did not report success, parsing is skipped. An unknown framework with the generic parser off
   * leaves the result's suites unset.
   */
  public void invoke(AutomationJobDetail automationJobDetail, ZblastScriptExecutionResult executionResult) {
    String frameworkSelected = automationJobDetail.getAutomationFramework().toLowerCase();
    PropertiesConfiguration props = Utils.getZbotProperties();
    String useGenericParser = props.getString("use_generic_parser");
    // A missing property means false; Boolean.valueOf also yields false for any text other than
    // "true" in any case, so "yes" or "1" leaves the generic parser off.
    Boolean isGenericParserUsed = Boolean.valueOf(useGenericParser == null ? "false" : useGenericParser);
    if (automationJobDetail.isInvokeScript()) {
      testcaseExecutionRun(automationJobDetail, executionResult);
    }
    // Only an exception in testcaseExecutionRun clears the success flag; a script that exits
    // non-zero is still marked executed, so its results are still parsed.
    if (automationJobDetail.isInvokeScript() && !executionResult.isScriptExecutionSatus()) {
      return;
    }
    if (frameworkSelected.equalsIgnoreCase("selenium") || frameworkSelected.equalsIgnoreCase("uft")
        || frameworkSelected.contains("tosca") || frameworkSelected.equalsIgnoreCase("Junit")
        || frameworkSelected.equalsIgnoreCase("Cucumber") || frameworkSelected.equalsIgnoreCase("SoapUIPro")
        || frameworkSelected.equalsIgnoreCase("soapui pro") || frameworkSelected.equalsIgnoreCase("TestComplete")) {
      List<Testsuite> testsuites = null;
      if (isGenericParserUsed) {
        testsuites = getTestSuitesFromGenericParser(automationJobDetail.getResultPath(),
            automationJobDetail.getParserTemplate());
      } else {
        testsuites = JUnitResultParser.parseResults(automationJobDetail.getResultPath());
      }
      executionResult.setTestSuite(testsuites);
    } else if (frameworkSelected.equalsIgnoreCase("EggPlant")) {
      try {
        // Any failure while reading or converting Eggplant results is logged at info level, and no
        // suite is set on the result.
        EggplantParser eggplantParser = new EggplantParser("unknownSUT", "url");
        ArrayList<EggPlantResult> eggPlantResults = eggplantParser
            .invoke(new File(FilenameUtils.separatorsToSystem(automationJobDetail.getResultPath())));
        List<Testsuite> testSuite = getTestSuitesForEggplant(eggPlantResults, automationJobDetail, isGenericParserUsed);
        executionResult.setTestSuite(testSuite);
      } catch (Exception e) {
        logger.info("exception parsing eggPlant results: " + e.getMessage());
      }

    } else if (frameworkSelected.equalsIgnoreCase("TestNg")) {
      List<Testsuite> testSuite = getSuiteForTestNg(automationJobDetail, isGenericParserUsed);
      executionResult.setTestSuite(testSuite);
    } else {
      //For custom parser
      if (isGenericParserUsed) {
        List<Testsuite> testsuites = getTestSuitesFromGenericParser(automationJobDetail.getResultPath(),
            automationJobDetail.getParserTemplate());
        executionResult.setTestSuite(testsuites);
      }
    }
  }

  /**
   * Chooses between the template-driven generic parser and the TestNG XML parser.
   */
  private List<Testsuite> getSuiteForTestNg(AutomationJobDetail automationJobDetail, Boolean isGenericParserUsed) {
    List<Testsuite> testsuites = new ArrayList<>();
    if (isGenericParserUsed) {
      testsuites = getTestSuitesFromGenericParser(automationJobDetail.getResultPath(), automationJobDetail.getParserTemplate());
    } else {
      testsuites = getResultForTestNg(automationJobDetail);
    }
    return testsuites;
  }

  /**
   * Builds one Testsuite per TestNG suite by flattening its tests into classes and then into
   * methods. Configuration methods named exactly beforeClass, afterClass, beforeSuite, afterSuite,
   * beforeMethod or afterMethod are left out. Each method that carries an exception gets one
   * Failure whose content is the message, a line separator, then the full stack trace.
   */
  private List<Testsuite> getResultForTestNg(AutomationJobDetail automationJobDetail) {
    List<Testsuite> testSuite = new ArrayList<>();
    List<TestngResults.Testsuite> testNgResults = TestNGXMLResultParserImpl.parseResults(automationJobDetail.getResultPath());
    for(TestngResults.Testsuite suite : testNgResults) {
      Testsuite testsuite = new Testsuite();
      List<TestngResults.Testsuite.Test> suiteTests = suite.getTest();
      List<TestngResults.Testsuite.Test.Class> testClass = new ArrayList<>();
      suiteTests.stream().forEach(t -> testClass.addAll(t.getClazz()));
      List<TestngResults.Testsuite.Test.Class.TestMethod> testMethods = new ArrayList<>();
      List<List<TestngResults.Testsuite.Test.Class.TestMethod>> testMethodsList = testClass.stream().map(s -> s.getTestMethod()).collect(Collectors.toList());
      testMethodsList.forEach(methods -> testMethods.addAll(methods));
      List<Testcase> testcases = new ArrayList<>();
      for(TestngResults.Testsuite.Test.Class.TestMethod testcase : testMethods) {
        String name = testcase.getName();
        Testcase test = new Testcase();
        if(!name.equals("beforeClass") && !name.equals("afterClass") && !name.equals("beforeSuite") && !name.equals("afterSuite") && !name.equals("beforeMethod") && !name.equals("afterMethod")) {
          String status = testcase.getStatus();
          test.setName(name);
          test.setStatus(status);
          Failure failure = new Failure();
          if (testcase.getException() != null) {
            failure.setContent(testcase.getException().getMessage() + SystemUtils.LINE_SEPARATOR + testcase.getException().getFullStacktrace());
            test.getFailure().add(failure);
          }
          testcases.add(test);
        }
      }
      testsuite.getTestcase().addAll(testcases);
      testSuite.add(testsuite);
    }
    return testSuite;
  }

  /**
   * A missing path gives an empty list. A directory contributes only its direct children whose
   * names end in ".xml", not subfolders, and any other existing path is parsed as one file. Each
   * file gives one Testsuite whose attachment file is its own path. A file that fails to parse is
   * printed and skipped, so the other files are still returned.
   */
  private List<Testsuite> getTestSuitesFromGenericParser(String resultPath, String parserTemplate) {
    File result = new File(resultPath);
    List<Testsuite> testsuites = new ArrayList<>();
    List<String> xmlResultFile = new ArrayList<>();
    if (result.exists()) {
      if (result.isDirectory()) {
        File[] resultFiles = result.listFiles((dir, name) -> name.endsWith(".xml"));
        List<String> files = Arrays.asList(resultFiles).stream()
            .map(file -> file.getAbsolutePath()).collect(Collectors.toList());
        xmlResultFile.addAll(files);
      } else {
        xmlResultFile.add(resultPath);
      }
    }
    xmlResultFile.forEach(resultFile -> {
      try {
        List<Map> dataMap = new ParserUtil().parseXmlLang(resultFile, parserTemplate);
        Testsuite testsuite = getTestSuiteFromDataMap(dataMap);
        testsuite.setAttachmentFile(resultFile);
        testsuites.add(testsuite);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (ParserConfigurationException e) {
        e.printStackTrace();
      }
    });
    return testsuites;
  }

  /**
   * The suite timestamp is read only from the first map; an empty list gives a suite with no
   * timestamp and no testcases.
   */
  private Testsuite getTestSuiteFromDataMap(List<Map> dataMapList) {
    Testsuite testsuite = new Testsuite();
    List<Testcase> testcaseList = getTestcaseFromDataMap(dataMapList);
    Map map = dataMapList.isEmpty() ? new HashMap() : dataMapList.get(0);
    if (map.containsKey("timestamp")) {
      String timestamp = (String) map.get("timestamp");
      testsuite.setTimestamp(timestamp);
    }
    testsuite.setTestcase(testcaseList);
    return testsuite;
  }

  /**
   * Maps for which extractTestcase returns null, meaning unnamed or skipped testcases, are
   * dropped.
   */
  private List<Testcase> getTestcaseFromDataMap(List<Map> dataMapList) {
    List<Testcase> testcaseList = new ArrayList<>();
    for (Map map : dataMapList) {
      Testcase tc = extractTestcase(map);
      if (tc != null) {
        testcaseList.add(tc);
      }
    }
    return testcaseList;
  }

  /**
   * Converts one template map into a Testcase. The "testcase" entry is round-tripped through Gson
   * to read its name and tag. The name, status, requirements, attachments, step text and execution
   * timing are then copied onto tc.
   */
  private Testcase extractTestcase(Map dataMap) {
    Testcase tc = new Testcase();
    Set<String> requirementIds = new HashSet<>();
    Set<String> packageNames = new HashSet<>();
    List<String> attachments = new ArrayList<>();
    //Add predefined attributes in result
    packageNames.add(dataMap.get("packageName").toString());

    //Process testcase
    Map testcaseMap = (Map) dataMap.get("testcase");
    String testcaseJson = new Gson().toJson(testcaseMap);
    TestCase testcase = new Gson().fromJson(testcaseJson, TestCase.class);

    // An empty name yields null, so the testcase is left out of the suite.
    if (testcase.getName().isEmpty()) {
      return null;
    }
    //Skip test cases
    if (dataMap.containsKey("skipTestcaseNames")) {
      boolean isSkipTestcase = false;
      // Names are split on commas and compared exactly, with no trimming: "a, b" skips "a" and "
      // b" but not "b".
      String[] skipTestcaseNames = dataMap.get("skipTestcaseNames").toString().split(",");
      for (String testcaseName : skipTestcaseNames) {
        if (testcase.getName().equals(testcaseName)) {
          isSkipTestcase = true;
        }
      }
      if (isSkipTestcase) {
        return null;
      }
    }

    String packageName = dataMap.get("packageName").toString();

    //Process status condition
    Map<String, String> statusCondition = new HashMap<>();
    // A condition matches first when it has no statusString but a non-empty status, or when its
    // statusString equals its status; the first match wins and ends the search.
    if (dataMap.containsKey("statuses") && dataMap.get("statuses") != null) {
      List<Map> statuses = (List) dataMap.get("statuses");
      boolean matched = false;
      for (Map sc : statuses) {
        if ((sc.get("statusString") == null && sc.get("status") != null && StringUtils.isNotEmpty(sc.get("status").toString()))
            || (sc.get("statusString") != null && sc.get("statusString").equals(sc.get("status")))) {
          statusCondition = sc;
          matched = true;
          break;
        }
      }

      // With no match, a condition flagged default is used. If the step text contains "skipped",
      // that condition's statusId is set to "10" and the search goes on without breaking, so a
      // later default entry can still replace it.
      if (!matched) {
        for (Map sc : statuses) {
          if (sc.get("default") != null && Boolean.valueOf(sc.get("default").toString())) {
            //For SKIPPED statusCondition align with default
            Object val = dataMap.get("stepText");
            if (val != null && !val.toString().isEmpty() && val.toString().contains("skipped")) {
              sc.put("statusId", "10");
              statusCondition = sc;
            } else {
              statusCondition = sc;
              break;
            }
          }
        }
      }
    }

    if (dataMap.containsKey("requirements")) {
      List<Map> requirements = (List) dataMap.get("requirements");
      for (Map requirement : requirements) {
        String id = requirement.get("id").toString();
        // Only ids starting with "ID_" or "AltID_" are kept; the set drops repeats.
        if (id.startsWith("ID_") || id.startsWith("AltID_")) {
          requirementIds.add(id);
        }
      }
    }

    //Read attachments
    if (dataMap.containsKey("attachments")) {
      List<Map> attachmentFilePaths = (List) dataMap.get("attachments");
      for (Map attachment : attachmentFilePaths) {
        String filePath = attachment.get("filePath").toString();
        attachments.add(filePath);
      }
    }

    //handle statusCondition attachment text
    if (statusCondition.containsKey("attachmentText")) {
      String attachmentText = statusCondition.get("attachmentText");
      tc.setStatusAttachment(attachmentText);
    }

    //Read step text as systemOut
    if (dataMap.containsKey("stepText")) {
      // The whole step text becomes a single system-out entry.
      String stepStr = dataMap.get("stepText").toString();
      tc.setSystemOut(Arrays.asList(stepStr));
      System.out.println("system-out: " + stepStr);
    }

    //Execution details
    if (dataMap.containsKey("execution")) {
      Map<String, Object> executionDataMap = (Map) dataMap.get("execution");
      Object actualTimeObj = executionDataMap.get("actualTime");
      Object actualTimeUnitObj = executionDataMap.get("actualTimeUnit");

      // actualTime is taken out of the map before Gson maps it into ExecutionRequest, so only the
      // unit conversion below sets it.
      executionDataMap.remove("actualTime");

      ExecutionRequest executionRequest = GsonUtil.CUSTOM_GSON.fromJson(GsonUtil.CUSTOM_GSON.toJson(executionDataMap), ExecutionRequest.class);
      if (executionRequest == null) {
        executionRequest = new ExecutionRequest();
      }

      // A blank or missing actualTime leaves the actual time unset. Text that BigDecimal cannot
      // parse throws out of this method.
      if (actualTimeObj != null && StringUtils.isNotBlank(actualTimeObj.toString())) {
        BigDecimal actualTimeSrc = new BigDecimal(actualTimeObj.toString());
        TimeUnit actualTimeUnit = null;
        try {
          // A missing unit means SECONDS. An unknown name, such as "SECS", is logged and SECONDS
          // is used instead.
          actualTimeUnit = actualTimeUnitObj != null ? TimeUnit.valueOf(actualTimeUnitObj.toString()) : TimeUnit.SECONDS;
        } catch (Exception e) {
          logger.warning("Unsupported time unit: %s, default time unit SECONDS will be used.".formatted(actualTimeUnitObj.toString()));
          actualTimeUnit = TimeUnit.SECONDS;
        }

        // MILLISECONDS values are kept as they are, dropping any fraction. Any other unit is
        // scaled through nanoseconds: 2.5 SECONDS gives 2.5 × 1,000,000,000 = 2,500,000,000 ns,
        // and moving the point six places left gives 2500 ms. 1.5 MINUTES gives 90000 ms.
        switch (actualTimeUnit) {
          case MILLISECONDS:
            executionRequest.setActualTime(actualTimeSrc.longValue());
            break;
          default:
          case SECONDS:
            // Seconds and every other unit are turned into milliseconds.
            actualTimeSrc = actualTimeSrc.multiply(new BigDecimal(actualTimeUnit.toNanos(1))).movePointLeft(6);
            executionRequest.setActualTime(actualTimeSrc.longValue());
            break;
        }
      }

      // The matched status condition's statusId overrides any status that came through the
      // execution map.
      if (statusCondition.containsKey("statusId")) {
        executionRequest.setStatus(statusCondition.get("statusId"));
      }
      tc.setExecutionRequest(executionRequest);
    } else {
      // Without execution data, an ExecutionRequest is attached only when a status condition gives
      // a statusId.
      ExecutionRequest executionRequest = new ExecutionRequest();
      if (statusCondition.containsKey("statusId")) {
        //taking status from statusCondition and setting in execution request
        String statusId = statusCondition.get("statusId");
        executionRequest.setStatus(statusId);
        tc.setExecutionRequest(executionRequest);
      }
    }
    tc.setName(testcase.getName());
    tc.setTag(testcase.getTag());
    // The package name from the template is used as the class name.
    tc.setClassname(packageName);
    tc.setRequirementIds(requirementIds);
    tc.setAttachmentList(attachments);
    return tc;
  }

  /**
   * Parses each Eggplant result file and keeps one suite per testcase name, choosing the one with
   * the latest getTimeInDate. With the generic parser the key is the first testcase's name;
   * otherwise it is the suite's name. Only the first suite from each file is looked at.
   */
  private List<Testsuite> getTestSuitesForEggplant(ArrayList<EggPlantResult> eggPlantResults,
      AutomationJobDetail automationJobDetail, Boolean isGenericParserUsed) {
    List<Testsuite> testSuites = new ArrayList<>();

    // creating a map with testCase name and testSuit
    Map<String, Testsuite> eggPlantSuite = new HashMap<>();

    for (EggPlantResult eggPlant : eggPlantResults) {
      List<Testsuite> suiteList = null;
      if (isGenericParserUsed) {
        suiteList = getTestSuitesFromGenericParser(eggPlant.getXmlResultFile(),
            automationJobDetail.getParserTemplate());
      } else {
        suiteList = JUnitResultParser.parseResults(eggPlant.getXmlResultFile());
      }

      if (!suiteList.isEmpty()) {
        Testsuite suite = null;
        String testCaseName = null;
        if (isGenericParserUsed) {
          // A suite whose testcases were all skipped or unnamed holds no result.
          if (suiteList.get(0).getTestcase().isEmpty()) {
            continue;
          }
          testCaseName = suiteList.get(0).getTestcase().get(0).getName();
        } else {
          testCaseName = suiteList.get(0).getName();
        }
        suite = eggPlantSuite.get(testCaseName);
        if (suite == null) {
          eggPlantSuite.put(testCaseName, suiteList.get(0));
        } else if (suite.getTimeInDate().before(suiteList.get(0).getTimeInDate())) {
          // if time date current Test suit is before than new test suit put latest test suit
          // testcase result into map
          eggPlantSuite.put(testCaseName, suiteList.get(0));
        }
      }
    }

    // extracting testSuit from map
    eggPlantSuite.forEach((key, value) -> {
      testSuites.add(value);
    });

    return testSuites;
  }


  /**
   * Runs the job's script path as a command and blocks until the process exits. The exit code is
   * always recorded, and it stays 0 if the process could not be started or waited on. Any
   * exception marks the execution as failed and keeps its message.
   */
  public void testcaseExecutionRun(AutomationJobDetail automationJobDetail, ZblastScriptExecutionResult executionResult) {
    int status=0;
    try {
      logger.info("about to run script with path: " + automationJobDetail.getScriptPath());
      StringBuilder command = new StringBuilder(automationJobDetail.getScriptPath());
      Process process = Runtime.getRuntime().exec(command.toString());
      logger.info("Waiting for execution completion...");
      StringBuffer inBuffer = new StringBuffer();
      InputStream inStream = process.getInputStream();
      // Collect the process output
      InputStreamHandler inputStreamHandler = new InputStreamHandler(inBuffer, inStream);
      StringBuffer errBuffer = new StringBuffer();
      InputStream errStream = process.getErrorStream();
      // Collect the process error output
      InputStreamHandler errStreamHandler = new InputStreamHandler(errBuffer, errStream);
      status = process.waitFor();
      
      if(status!=0) {
        logger.log(Level.SEVERE, "Script execution failed. Error : "+errBuffer.toString());
      } else {
        logger.info("Script successfully executed ");
      }

      executionResult.setExitCode(status);
      // A non-zero exit code still counts as an executed script; only the exit code tells the
      // caller it failed.
      executionResult.setScriptExecutionSatus(true);
      executionResult.setScriptExecutionSatusMsg("Script Executed Successfully");
      
    } catch (Exception e) {
      logger.info("Automation Job Id : %s: STATUS: Execution Error %s"
          .formatted(automationJobDetail.getId(),
              e.getMessage()));
      logger.info("Script run exit code: " + status);
      executionResult.setExitCode(status);
      executionResult.setScriptExecutionSatus(false);
      executionResult.setScriptExecutionSatusMsg(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Thread that reads a process stream line by line, logs each line with the thread name, and
   * closes the reader when the stream ends or a read fails.
   */
  static class ProcessStreamReader extends Thread {

    BufferedReader br;
    private final Logger logger = Logger.getLogger(this.getClass().getName());

    public ProcessStreamReader(InputStream in) {
      br = new BufferedReader(new InputStreamReader(in));
    }

    @Override
    public void run() {
      String line;
      try {
        while ((line = br.readLine()) != null) {
          logger.info(Thread.currentThread().getName() + " | Read output..." + line);
        }
      } catch (IOException e) {
        logger.log(Level.SEVERE, "Error in reading process steams \n", e);
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException e) {
            //ignore this one....we are done..
          }
        }
      }
      logger.info(Thread.currentThread().getName() + " | Done reading process log input stream");
    }
  }
}
