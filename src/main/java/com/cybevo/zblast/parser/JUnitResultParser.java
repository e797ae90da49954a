/*
 * Reads JUnit-style XML result files into Testsuite objects through JAXB, then turns each testcase
 * into a TestcaseModel with a status, optional Cucumber-style steps, log files written to disk,
 * attachment paths and requirement ids. parseResults runs first: it stamps each suite with the
 * absolute path of its source file, which the converters reuse to re-read the XML through DOM and
 * to find files beside it. The four converters differ in the job object they take and in whether
 * status comes from failure and error elements or from log strings on the testcase. All of them
 * write into one attachments directory, with a per-call timestamp in each file name.
 */
package com.cybevo.zblast.parser;

import com.cybevo.model.AutomationJobDetail;
import com.cybevo.model.AutomationScriptJobDTO;
import com.cybevo.model.TestStep;
import com.cybevo.model.TestStepDetail;
import com.cybevo.zblast.parser.jaxb.junit.Attachment;
import com.cybevo.zblast.parser.jaxb.junit.Failure;
import com.cybevo.zblast.parser.jaxb.junit.Requirement;
import com.cybevo.zblast.parser.jaxb.junit.Testcase;
import com.cybevo.zblast.parser.jaxb.junit.Testsuite;
import com.cybevo.zblast.parser.jaxb.junit.Testsuites;
import com.cybevo.zblast.parser.model.TestcaseModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class JUnitResultParser {

	private static Logger logger = Logger.getLogger(JUnitResultParser.class.getName());
	
	/**
	 * Prefix of the fail-log and status-log text files written below; "log_pass_" also begins with
	 * "log_", so a check for this prefix alone matches pass logs as well.
	 */
	public static final String attachmentFileNamePrefix = "log_";
	/**
	 * Prefix of the pass-log text files, written only for passing testcases when pass logs are
	 * enabled for the framework.
	 */
	public static final String attachmentFileNamePassPrefix = "log_pass_";
	
	/**
	 * Accepts entries whose names end in ".xml", matched case-sensitively so "RESULT.XML" is
	 * skipped, and that are not directories, so a folder named "x.xml" is not handed to the
	 * unmarshaller.
	 */
	private static final class XMLFilenameFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            if (name.endsWith(".xml") && !new File(dir, name).isDirectory())
            {
                return true;
            }
            return false;
        }
    }
	
	
	/**
	 * Returns every suite found at the path. A directory is scanned one level deep for XML files,
	 * each parsed on its own, with its suites appended in the order File.list returns the names,
	 * which the platform does not fix. Any other path is parsed as a single file. A file that
	 * fails to parse adds nothing and does not stop the scan.
	 */
	@SuppressWarnings("unused")
	public static List<Testsuite> parseResults(String fileName) {
		File file = new File(fileName);
		List<Testsuite> testSuites = new ArrayList<Testsuite>();
		if(file.isDirectory()) {
			FilenameFilter nameFilter = new XMLFilenameFilter();
			String[] list = file.list(nameFilter);
			String absolutePath = file.getAbsolutePath();
			for(int i=0; i<list.length; i++){
				// The child path is rebuilt from the absolute directory path, so the path recorded
				// on each suite is absolute even when fileName was relative.
				testSuites.addAll(getTestSuites(new File(absolutePath+File.separator+list[i])));
			}			
			return testSuites;
		} else {
			return getTestSuites(file);
		}
	}
	
	/**
	 * Unmarshals one result file whose root may be a single testsuite or a testsuites wrapper, and
	 * returns its suites in document order. Each suite is stamped with the file's absolute path,
	 * which the converters later re-parse and use to locate neighbouring files. Any exception is
	 * printed and the list is returned as it stands, which is empty when unmarshalling itself
	 * fails.
	 */
	private static List<Testsuite> getTestSuites(File resultsfile) {
		List<Testsuite> testsuiteList = new ArrayList<Testsuite>();
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(Testsuites.class);
	        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
	        Object unmarshal = jaxbUnmarshaller.unmarshal(resultsfile);
	        // Any other root object is reported on standard output and yields an empty list.
	        if(unmarshal instanceof Testsuite){
            	Testsuite testSuite = (Testsuite)unmarshal;
            	testSuite.setAttachmentFile(resultsfile.getAbsolutePath());
			    testsuiteList.add(testSuite);
            }
            else if(unmarshal instanceof Testsuites){
            	Testsuites testSuites = (Testsuites)unmarshal;
            	for (Testsuite ts: testSuites.getTestsuite()){
            	    ts.setAttachmentFile(resultsfile.getAbsolutePath());
            	}
            	testsuiteList.addAll(testSuites.getTestsuite());
            }
            else {
            	System.out.println("XML is not a valid report file");
            }
		} catch(UnmarshalException e ) {
			System.out.println(e.getMessage());
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return testsuiteList;
	}
	
	
	/**
	 * Converts JUnit-parsed suites of an automation job into models, in suite order and then
	 * testcase order. Status comes from the status attribute or, when it is missing, from failure
	 * and error counts. Failing tests get a "log_" file with the failure text. Passing tests,
	 * except in eggPlant and TestNG jobs, get a "log_pass_" file listing the testcase element's
	 * XML attributes. Each suite must carry the source path set by getTestSuites, because that
	 * file is re-parsed here; a re-parse failure propagates out of this method.
	 */
	public static List<TestcaseModel> getTestsFromTestSuiteList(List<Testsuite> testSuites, AutomationJobDetail automationJob) throws Exception{
		List<TestcaseModel> testcases = new LinkedList<TestcaseModel>();	

		String eggPlantFramework= "eggplant";
		String testNGFramework= "testng";
		// True means pass logs are built from the raw XML. It is cleared just below for eggPlant
		// and TestNG jobs, which then skip both the DOM re-parse and the pass-log files.
		Boolean attachmentSuccessJunit=true;
	    // One timestamp per call, shared by every file written in it. "hh" is the 12-hour clock
	    // with no AM/PM marker, so 14:05:09 and 02:05:09 both give the time part 02.05.09.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss");
	    String date = sdf.format(new Date());
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Optional: set various configuration options
        dbf.setValidating(false);
        // Do not resolve external entities from the result files
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder      db = dbf.newDocumentBuilder();
        Document doc = null;
        NodeList testsuiteEntries = null;

        // Position of the current suite among the testsuite elements of its source file. It rises
        // by one after each suite and returns to 0 when a suite comes from a different file, so
        // three suites read from one file map to elements 0, 1 and 2.
        int testSuiteIndex = 0;

		// Framework names are matched case-insensitively, so "EggPlant" and "TESTNG" also disable
		// pass logs.
		if(automationJob.getAutomationFramework().equalsIgnoreCase(eggPlantFramework))
			attachmentSuccessJunit=false;

		if(automationJob.getAutomationFramework().equalsIgnoreCase(testNGFramework))
			attachmentSuccessJunit=false;

		// Source path of the previous suite; starting empty makes the first suite count as a new
		// file and reset the index.
		String xmlFilename = "";

		for(Testsuite testsuite:testSuites) {

          if(attachmentSuccessJunit) {

              //If the filename is different from previous one
              //reset the testsuite index
              if(!xmlFilename.equals(testsuite.getAttachmentFile())) {
                   testSuiteIndex = 0;
              }

              //For each ts file, parse and store into this.
              doc = db.parse(new File(testsuite.getAttachmentFile()));
              // This runs on every iteration, so a file is parsed again for each suite it holds,
              // even when it matches the previous suite's file.
              if (doc != null) {
                  // getElementsByTagName returns every testsuite element in document order, nested
                  // ones included, so index 0 is the first testsuite element in the file.
                  testsuiteEntries = doc.getElementsByTagName("testsuite");
              }
          }

          // Recorded after the check above so the next suite can tell whether it shares this file.
          xmlFilename = testsuite.getAttachmentFile();

		  // Position of the testcase within its suite. It picks the matching testcase element for
		  // the pass log and is also a number in log file names, so tests of one suite get
		  // distinct names.
		  int testCaseIndex = 0;
		  List<Testcase> testcaseList = testsuite.getTestcase();
		  for (Testcase testcase : testcaseList) {
		    	List<File> attachments = new ArrayList<>();
		        List<File> testCaseAttachments = new ArrayList<>();
		        List<String> parsedRequirements = new ArrayList<>();

                 TestcaseModel tc = new TestcaseModel();
                 String failLog = null;
                 StringBuffer successLog = new StringBuffer();
                 // Keeps the text after the last backslash, so "C:\suite\Login" becomes "Login"; a
                 // name with no backslash gives lastIndexOf -1, start 0, and stays whole.
                 String name = testcase.getName().substring(testcase.getName().lastIndexOf("\\") + 1, testcase.getName().length()); 
                 // With package creation on and a non-empty classname, the model gets the
                 // classname as its package, and for classname "com.app.LoginTest" the name
                 // "Login" becomes "com.app.LoginTest.Login".
                 if(testcase.getClassname()!=null && !testcase.getClassname().isEmpty() && automationJob.getCreatePackage()==true) {
            	     tc.setPackageName(testcase.getClassname());
            	     name = testcase.getClassname() +"."+ name;
                 }
                 
		        // A missing status attribute falls back to counting: any failure element, or an
		        // errors count above 0, means fail. A status that is present counts as pass only
		        // when it equals "pass" in any case; every other value, "skipped" included,
		        // becomes fail. The model stores "true" or "false" as text.
		        String status = testcase.getStatus();
		        if(status==null){
		        	List<Failure> failureList = testcase.getFailure();
		        	String errors = testcase.getErrors();
		        	// errors is parsed as an int, so a non-numeric value throws
		        	// NumberFormatException out of the method, while "0" with no failures leaves
		        	// the test passing.
		        	if ((failureList!=null && failureList.size()>0) || (errors!=null && Integer.parseInt(errors)>0)){
		        		status= "fail";
                        tc.setTestStatus("false");
		        	}else {
		        		status= "pass";
                        tc.setTestStatus("true");
		        	}		        	
		        }else if(status.equalsIgnoreCase("pass")){
		        	status= "pass";
                    tc.setTestStatus("true");
		        }else{
		        	status= "fail";
                    tc.setTestStatus("false");
				}

		        tc.setClassName(testcase.getClassname());
		        // tcName keeps the raw name, backslash path and all, while testcaseName below gets
		        // the shortened and possibly package-prefixed form.
		        tc.setTcName(testcase.getName());
		        // Steps are parsed only for Cucumber jobs, and only when the testcase has
		        // system-out, skipped or failure content to read them from; other jobs leave the
		        // test step unset.
		        if (((testcase.getSystemOut()!=null && !testcase.getSystemOut().isEmpty()) || (testcase.getSkipped()!=null && !testcase.getSkipped().isEmpty())|| (testcase.getFailure()!=null && !testcase.getFailure().isEmpty())) && automationJob.getAutomationFramework().equalsIgnoreCase("Cucumber")) {
		        	tc.setTestStep(getTestSteps(testcase));
		        }
                tc.setTestcaseName(name);
                // A failure takes precedence over an error. For a failure the content body is
                // tried before the message; for an error the order is reversed, message first,
                // then content if the message is empty.
                if(testcase.getFailure()!=null && testcase.getFailure().size()>0){
                    failLog = testcase.getFailure().get(0).getContent();
                    if(failLog==null || failLog.isEmpty())
                    	failLog = testcase.getFailure().get(0).getMessage();
                }else if (testcase.getError()!=null && testcase.getError().size()>0) {
                	failLog =  testcase.getError().get(0).getMessage();
                	if(failLog==null || failLog.isEmpty())
                    	failLog =  testcase.getError().get(0).getContent();
                }
                
                // UFT jobs append the first system-out entry to whatever log text exists, and
                // defaultString turns a null log into "" first. So a UFT test with no failure
                // still gets system-out as log text, though it is written only when the status is
                // fail.
                if(automationJob.getAutomationFramework().equalsIgnoreCase("uft") && !testcase.getSystemOut().isEmpty()) {
                	 failLog = StringUtils.defaultString(failLog) + testcase.getSystemOut().get(0);
                }
                
                // A fail-log file is written only when the status is fail and the text is
                // non-empty. A test whose status attribute says "pass" but which carries failure
                // text writes nothing here.
                if(failLog != null && !failLog.isEmpty() && status.equalsIgnoreCase("fail")) {
              	  	File location = null;
            		try {
            			// Finds the jar or classes directory this class was loaded from and climbs
            			// two parents, so code at /opt/app/lib/parser.jar writes into
            			// /opt/app/attachments.
            			location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
            		} catch (URISyntaxException e1) {
            			e1.printStackTrace();
            		}
            		File dir = new File(location+File.separator+"attachments");
            		// mkdirs also creates missing parent directories and simply returns false when
            		// the directory already exists.
            		dir.mkdirs();
					if(!failLog.isEmpty()) {
						// The name is sanitised and cut to 70 characters, then given the testcase
						// index and the call timestamp: test "Login" at index 3 gives
						// "log_Login_3_", then the timestamp, then ".txt".
						File tmp = new File(dir,attachmentFileNamePrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
						try {
							// createNewFile does nothing when the file exists, and the PrintWriter
							// then truncates it, so a later write to the same path replaces
							// earlier text.
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							// println ends the text with the platform line separator.
							writer.println(failLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
			        	attachments.add(tmp);
			        	tc.setAttachement(attachments);
					}
                }

                // Pass logs need the DOM entries from the re-parse. testsuiteEntries stays null
                // when pass logs are disabled for the framework, so this block is skipped then.
                if( attachmentSuccessJunit && status.equalsIgnoreCase("pass") && testsuiteEntries != null)
                {
                    try {
                        // DOM item returns null for an index past the end, so a position with no
                        // matching element raises an exception. The catch below prints it, leaving
                        // the log empty so no file is written.
                        Element testCaseListNode = (Element) testsuiteEntries.item(testSuiteIndex);
                        // Descendant testcase elements of the chosen testsuite element, in
                        // document order.
                        NodeList testcaseEntries = testCaseListNode.getElementsByTagName("testcase");
                        Element testCaseNode = (Element)testcaseEntries.item(testCaseIndex);
                        NamedNodeMap attributes = testCaseNode.getAttributes();
                        int numAttrs = attributes.getLength();
                        // Each attribute becomes one "name:value" line: a testcase element with
                        // name="login" and time="1.5" gives the lines "name:login" and "time:1.5",
                        // in the order the DOM map holds them.
                        for (int k = 0; k<numAttrs; k++) {
                          Attr attr = (Attr)attributes.item(k);
                        successLog.append(attr.getNodeName()+":"+attr.getNodeValue());
                        successLog.append(System.getProperty("line.separator"));
                    }
                }catch (Exception ex) {
                        ex.printStackTrace();
                    }

                 File location = null;
                 try {
                     location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
                } catch (URISyntaxException e1)
                 {
                    e1.printStackTrace();
                }

                 File dir = new File(location+File.separator+"attachments");
                 dir.mkdirs();
                 // An element with no attributes, or a failed lookup above, leaves the buffer
                 // empty, and no pass file is written.
                 if(successLog.length() > 0) {
                     File tmp = new File(dir,attachmentFileNamePassPrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
                    try {
                      tmp.createNewFile();
                      PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
                      writer.println(successLog);
                      writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    attachments.add(tmp);
                    tc.setAttachement(attachments);
                  }
                }


                // eggPlant output is read from the folder holding the result XML: any one .png
                // found there, and a file named exactly LogFile.txt, are added when present. This
                // runs for every testcase of the suite, so all of them get the same files.
                if(automationJob.getAutomationFramework().equalsIgnoreCase(eggPlantFramework)){
                    String path = testsuite.getAttachmentFile();
                    File errorFile = new File(path);
                    File parentDir = errorFile.getParentFile();
					if(parentDir.isDirectory()) {
						File contents = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().endsWith(".png")).findAny().orElse(null);
						if(contents !=null) attachments.add(contents);

						File logFile = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().equals("LogFile.txt")).findAny().orElse(null);
						if(logFile !=null) attachments.add(logFile);

						tc.setAttachement(attachments);
					}

				}

				// Each attachment element's text is taken as a file path and is not checked for
				// existence. These go to a list kept apart from the generated logs.
				if (testcase.getAttachments()!= null) {
					for (Attachment testcaseAttachment : testcase.getAttachments().getAttachment()) {
						File tmpTestCaseAttachment = new File(testcaseAttachment.getContent());
						testCaseAttachments.add(tmpTestCaseAttachment);
					}
				}
				tc.setTestcaseAttachement(testCaseAttachments);

				// Requirement texts are copied in document order; a testcase with none gets an
				// empty list rather than null.
				if (testcase.getRequirements()!= null) {
					for(Requirement requirement:testcase.getRequirements().getRequirement()) {
						String parsedRequirement = requirement.getContent();
						parsedRequirements.add(parsedRequirement);
					}
				}
				tc.setRequirements(parsedRequirements);
				testcases.add(tc);
				// Both counters advance after every testcase and every suite, including ones that
				// wrote nothing, so positions keep matching the DOM elements.
				testCaseIndex++;
		   }
		  testSuiteIndex++;
         }
		return testcases;
	}


	/**
	 * Converts suites produced by a template-driven parse for an automation job. Status is not
	 * read from failure elements. A fail-log string on the testcase means fail; otherwise a
	 * pass-log string means pass. With neither, the status is empty, no fail or pass file is
	 * written, and no test status is set. The raw XML is not re-read here, so no DOM parse is
	 * needed.
	 */
	public static List<TestcaseModel> getTestsFromTestSuiteListFromGenericParser(List<Testsuite> testSuites,
																	   AutomationJobDetail automationJob) throws Exception{
		List<TestcaseModel> testcases = new LinkedList<TestcaseModel>();

		String eggPlantFramework= "eggplant";
		String testNGFramework= "testng";
		Boolean attachmentSuccessJunit=true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss");
		String date = sdf.format(new Date());

		int testSuiteIndex = 0;

		if(automationJob.getAutomationFramework().equalsIgnoreCase(eggPlantFramework))
			attachmentSuccessJunit=false;

		if(automationJob.getAutomationFramework().equalsIgnoreCase(testNGFramework))
			attachmentSuccessJunit=false;

		for(Testsuite testsuite:testSuites) {

			int testCaseIndex = 0;
			List<Testcase> testcaseList = testsuite.getTestcase();
			for (Testcase testcase : testcaseList) {
				List<File> attachments = new ArrayList<>();
				List<File> testCaseAttachments = new ArrayList<>();
				List<String> parsedRequirements = new ArrayList<>();

				TestcaseModel tc = new TestcaseModel();
				String failLog = null;
				StringBuffer successLog = new StringBuffer();
				// Unlike the JUnit path, any backslash prefix is kept in the name.
				String name = testcase.getName();
				if(testcase.getClassname()!=null && !testcase.getClassname().isEmpty() && automationJob.getCreatePackage()==true) {
					tc.setPackageName(testcase.getClassname());
					name = testcase.getClassname() + "." + name;
				}

				// Names of 255 characters or more keep only their first 254, so a 300-character
				// name keeps 254. This runs after the classname prefix is added, so the prefix
				// counts toward the limit.
				if(name != null && name.length() >= 255) {
					name = name.substring(0, 254);
				}

				// The template path gives no pass or fail text, so the status follows the log the
				// testcase carries: a fail log makes it "fail", else a pass log makes it "pass".
				String status = testcase.getStatusFailAttachment() != null ? "fail" : testcase.getStatusPassAttachment() != null ? "pass" : "";

				// The execution request and tag are copied straight from the testcase; only the
				// template-driven converters set them on the model.
				tc.setExecutionRequest(testcase.getExecutionRequest());
				tc.setClassName(testcase.getClassname());
				tc.setTcName(testcase.getName());
				// Steps are parsed here for any framework, not just Cucumber, whenever system-out,
				// skipped or failure content exists.
				if ((testcase.getSystemOut()!=null && !testcase.getSystemOut().isEmpty()  )
						|| (testcase.getSkipped()!=null && !testcase.getSkipped().isEmpty()) || (testcase.getFailure()!=null && !testcase.getFailure().isEmpty())) {
					tc.setTestStep(getTestStepsFromGenericParser(testcase));
				}
				tc.setTestcaseName(name);
				tc.setTestcaseTag(testcase.getTag());

				if(testcase.getStatusFailAttachment()!=null && !testcase.getStatusFailAttachment().isEmpty()){
					failLog = testcase.getStatusFailAttachment();
				}

				// A general status log is written whenever one is present, whatever the status,
				// under the same "log_" name pattern the fail log below uses.
				if (StringUtils.isNotEmpty(testcase.getStatusAttachment())) {
					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
					File dir = new File(location + File.separator + "attachments");
					dir.mkdirs();
					File tmp = new File(dir, JUnitResultParser.attachmentFileNamePrefix + removeIllegalCharactersAndTrimLength(name) + "_" + testCaseIndex + "_" + date + ".txt");
					try {
						tmp.createNewFile();
						PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
						writer.println(testcase.getStatusAttachment());
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					attachments.add(tmp);
					tc.setAttachement(attachments);
				}
				if(failLog != null && !failLog.isEmpty() && status.equalsIgnoreCase("fail")) {
					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
					File dir = new File(location+File.separator+"attachments");
					dir.mkdirs();
					if(!failLog.isEmpty()) {
						File tmp = new File(dir,attachmentFileNamePrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
						try {
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							writer.println(failLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						attachments.add(tmp);
						tc.setAttachement(attachments);
					}
				}

				// The pass log is the testcase's pass-log string itself; a "pass" status means
				// that string is non-null here.
				if( attachmentSuccessJunit && status.equalsIgnoreCase("pass"))
				{
					try {
						successLog.append(testcase.getStatusPassAttachment());

					}catch (Exception ex) {
						ex.printStackTrace();
					}

					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1)
					{
						e1.printStackTrace();
					}

					File dir = new File(location + File.separator + "attachments");
					if (!dir.exists()) {
						dir.mkdirs();
					}

					if (successLog.length() > 0) {
						// The name is URL-encoded here and decoded again inside
						// removeIllegalCharactersAndTrimLength, so "a b" becomes "a+b" and returns
						// to "a b" before characters are stripped.
						String fileName = URLEncoder.encode(name, "utf-8");
						File tmp = new File(dir, attachmentFileNamePassPrefix + removeIllegalCharactersAndTrimLength(fileName) + "_" + testCaseIndex + "_" + date + ".txt");
						try {
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							writer.println(successLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						attachments.add(tmp);
						tc.setAttachement(attachments);
					}
				}

				if(automationJob.getAutomationFramework().equalsIgnoreCase(eggPlantFramework)){
					String path = testsuite.getAttachmentFile();
					File errorFile = new File(path);
					File parentDir = errorFile.getParentFile();
					if(parentDir.isDirectory()) {
						File contents = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().endsWith(".png")).findAny().orElse(null);
						if(contents !=null) attachments.add(contents);

						File logFile = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().equals("LogFile.txt")).findAny().orElse(null);
						if(logFile !=null) attachments.add(logFile);

						tc.setAttachement(attachments);
					}

				}

				// Attachment paths arrive here as plain strings rather than attachment elements;
				// each becomes a File.
				if (testcase.getAttachmentList()!= null && !testcase.getAttachmentList().isEmpty()) {
					for (String testcaseAttachment : testcase.getAttachmentList()) {
						File tmpTestCaseAttachment = new File(testcaseAttachment);
						testCaseAttachments.add(tmpTestCaseAttachment);
					}
				}
				tc.setTestcaseAttachement(testCaseAttachments);

				// Requirement ids arrive as strings and are copied in order.
				if (testcase.getRequirementIds()!= null && !testcase.getRequirementIds().isEmpty()) {
					for(String requirementId:testcase.getRequirementIds()) {
						parsedRequirements.add(requirementId);
					}
				}
				tc.setRequirements(parsedRequirements);
				testcases.add(tc);
				testCaseIndex++;
			}
			testSuiteIndex++;
		}
		return testcases;
	}

	/**
	 * Works the same way as getTestsFromTestSuiteList, but for a script job: names never get a
	 * classname prefix and no package name is set. The DOM re-parse, index matching and fail, pass
	 * and eggPlant attachment rules are unchanged.
	 */
	public static List<TestcaseModel> getTestsFromScriptJobTestSuiteList(List<Testsuite> testSuites, AutomationScriptJobDTO automationScriptJobDTO) throws Exception{
		List<TestcaseModel> testcases = new LinkedList<TestcaseModel>();

		String eggPlantFramework= "eggplant";
		String testNGFramework= "testng";
		Boolean attachmentSuccessJunit=true;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss");
	    String date = sdf.format(new Date());
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Optional: set various configuration options
        dbf.setValidating(false);
        // Do not resolve external entities from the result files
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder      db = dbf.newDocumentBuilder();
        Document doc = null;
        NodeList testsuiteEntries = null;

        int testSuiteIndex = 0;

		if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(eggPlantFramework))
			attachmentSuccessJunit=false;

		if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(testNGFramework))
			attachmentSuccessJunit=false;

		String xmlFilename = "";

		for(Testsuite testsuite:testSuites) {

          if(attachmentSuccessJunit) {

              //If the filename is different from previous one
              //reset the testsuite index
              if(!xmlFilename.equals(testsuite.getAttachmentFile())) {
                   testSuiteIndex = 0;
              }

              //For each ts file, parse and store into this.
              doc = db.parse(new File(testsuite.getAttachmentFile()));
              if (doc != null) {
                  testsuiteEntries = doc.getElementsByTagName("testsuite");
              }
          }

          xmlFilename = testsuite.getAttachmentFile();

		  int testCaseIndex = 0;
		  List<Testcase> testcaseList = testsuite.getTestcase();
		  for (Testcase testcase : testcaseList) {
		    	List<File> attachments = new ArrayList<>();
		        List<File> testCaseAttachments = new ArrayList<>();
		        List<String> parsedRequirements = new ArrayList<>();

                 TestcaseModel tc = new TestcaseModel();
                 String failLog = null;
                 StringBuffer successLog = new StringBuffer();
                 // Only the part after the last backslash is kept, with no classname prefix in
                 // this path.
                 String name = testcase.getName().substring(testcase.getName().lastIndexOf("\\") + 1, testcase.getName().length());
		        String status = testcase.getStatus();
		        if(status==null){
		        	List<Failure> failureList = testcase.getFailure();
		        	String errors = testcase.getErrors();
		        	if ((failureList!=null && failureList.size()>0) || (errors!=null && Integer.parseInt(errors)>0)){
		        		status= "fail";
                        tc.setTestStatus("false");
		        	}else {
		        		status= "pass";
                        tc.setTestStatus("true");
		        	}		        	
		        }else if(status.equalsIgnoreCase("pass")){
		        	status= "pass";
                    tc.setTestStatus("true");
		        }else{
		        	status= "fail";
                    tc.setTestStatus("false");
				}
		        
		        tc.setClassName(testcase.getClassname());
		        tc.setTcName(testcase.getName());
		        if (((testcase.getSystemOut()!=null && !testcase.getSystemOut().isEmpty()) || (testcase.getSkipped()!=null && !testcase.getSkipped().isEmpty())|| (testcase.getFailure()!=null && !testcase.getFailure().isEmpty())) && automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase("Cucumber")) {
		        	tc.setTestStep(getTestSteps(testcase));
		        }
                tc.setTestcaseName(name);
                if(testcase.getFailure()!=null && testcase.getFailure().size()>0){
                    failLog = testcase.getFailure().get(0).getContent();
                    if(failLog==null || failLog.isEmpty())
                    	failLog = testcase.getFailure().get(0).getMessage();
                }else if (testcase.getError()!=null && testcase.getError().size()>0) {
                	failLog =  testcase.getError().get(0).getMessage();
                	if(failLog==null || failLog.isEmpty())
                    	failLog =  testcase.getError().get(0).getContent();
                }
                
                if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase("uft") && !testcase.getSystemOut().isEmpty()) {
                	 failLog = StringUtils.defaultString(failLog) + testcase.getSystemOut().get(0);
                }
                
                if(failLog != null && !failLog.isEmpty() && status.equalsIgnoreCase("fail")) {
              	  	File location = null;
            		try {
            			location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
            		} catch (URISyntaxException e1) {
            			e1.printStackTrace();
            		}
            		File dir = new File(location+File.separator+"attachments");
            		dir.mkdirs();
					if(!failLog.isEmpty()) {
						File tmp = new File(dir,attachmentFileNamePrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
						try {
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							writer.println(failLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
			        	attachments.add(tmp);
			        	tc.setAttachement(attachments);
					}
                }

                if( attachmentSuccessJunit && status.equalsIgnoreCase("pass") && testsuiteEntries != null)
                {
                    try {
                        Element testCaseListNode = (Element) testsuiteEntries.item(testSuiteIndex);
                        NodeList testcaseEntries = testCaseListNode.getElementsByTagName("testcase");
                        Element testCaseNode = (Element)testcaseEntries.item(testCaseIndex);
                        NamedNodeMap attributes = testCaseNode.getAttributes();
                        int numAttrs = attributes.getLength();
                        for (int k = 0; k<numAttrs; k++) {
                          Attr attr = (Attr)attributes.item(k);
                        successLog.append(attr.getNodeName()+":"+attr.getNodeValue());
                        successLog.append(System.getProperty("line.separator"));
                    }
                }catch (Exception ex) {
                        ex.printStackTrace();
                    }

                 File location = null;
                 try {
                     location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
                } catch (URISyntaxException e1)
                 {
                    e1.printStackTrace();
                }

                 File dir = new File(location+File.separator+"attachments");
                 dir.mkdirs();
                 if(successLog.length() > 0) {
                     File tmp = new File(dir,attachmentFileNamePassPrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
                    try {
                      tmp.createNewFile();
                      PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
                      writer.println(successLog);
                      writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    attachments.add(tmp);
                    tc.setAttachement(attachments);
                  }
                }


                if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(eggPlantFramework)){
                    String path = testsuite.getAttachmentFile();
                    File errorFile = new File(path);
                    File parentDir = errorFile.getParentFile();
					if(parentDir.isDirectory()) {
						File contents = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().endsWith(".png")).findAny().orElse(null);
						if(contents !=null) attachments.add(contents);

						File logFile = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().equals("LogFile.txt")).findAny().orElse(null);
						if(logFile !=null) attachments.add(logFile);

						tc.setAttachement(attachments);
					}

				}

				if (testcase.getAttachments()!= null) {
					for (Attachment testcaseAttachment : testcase.getAttachments().getAttachment()) {
						File tmpTestCaseAttachment = new File(testcaseAttachment.getContent());
						testCaseAttachments.add(tmpTestCaseAttachment);
					}
				}
				tc.setTestcaseAttachement(testCaseAttachments);

				if (testcase.getRequirements()!= null) {
					for(Requirement requirement:testcase.getRequirements().getRequirement()) {
						String parsedRequirement = requirement.getContent();
						parsedRequirements.add(parsedRequirement);
					}
				}
				tc.setRequirements(parsedRequirements);
				testcases.add(tc);
				testCaseIndex++;
		   }
		  testSuiteIndex++;
         }
		return testcases;
	}


	/**
	 * Template-driven conversion for a script job, matching
	 * getTestsFromTestSuiteListFromGenericParser except that the name is cut after its last
	 * backslash. It gets no classname prefix and no 254-character limit.
	 */
	public static List<TestcaseModel> getTestsFromTestSuiteListFromScriptJobGenericParser(List<Testsuite> testSuites,
																	   AutomationScriptJobDTO automationScriptJobDTO) throws Exception{
		List<TestcaseModel> testcases = new LinkedList<TestcaseModel>();

		String eggPlantFramework= "eggplant";
		String testNGFramework= "testng";
		Boolean attachmentSuccessJunit=true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss");
		String date = sdf.format(new Date());

		int testSuiteIndex = 0;

		if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(eggPlantFramework))
			attachmentSuccessJunit=false;

		if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(testNGFramework))
			attachmentSuccessJunit=false;

		for(Testsuite testsuite:testSuites) {

			int testCaseIndex = 0;
			List<Testcase> testcaseList = testsuite.getTestcase();
			for (Testcase testcase : testcaseList) {
				List<File> attachments = new ArrayList<>();
				List<File> testCaseAttachments = new ArrayList<>();
				List<String> parsedRequirements = new ArrayList<>();

				TestcaseModel tc = new TestcaseModel();
				String failLog = null;
				StringBuffer successLog = new StringBuffer();
				// "C:\runs\Checkout" becomes "Checkout"; the name itself is not length-limited,
				// though file names built from it are still cut to 70 characters.
				String name = testcase.getName().substring(testcase.getName().lastIndexOf("\\") + 1, testcase.getName().length());
				// The template path gives no pass or fail text, so the status follows the log the
				// testcase carries: a fail log makes it "fail", else a pass log makes it "pass".
				String status = testcase.getStatusFailAttachment() != null ? "fail" : testcase.getStatusPassAttachment() != null ? "pass" : "";

				tc.setExecutionRequest(testcase.getExecutionRequest());
				tc.setClassName(testcase.getClassname());
				tc.setTcName(testcase.getName());
				if ((testcase.getSystemOut()!=null && !testcase.getSystemOut().isEmpty()  )
						|| (testcase.getSkipped()!=null && !testcase.getSkipped().isEmpty()) || (testcase.getFailure()!=null && !testcase.getFailure().isEmpty())) {
					tc.setTestStep(getTestStepsFromGenericParser(testcase));
				}
				tc.setTestcaseName(name);
				tc.setTestcaseTag(testcase.getTag());

				if(testcase.getStatusFailAttachment()!=null && !testcase.getStatusFailAttachment().isEmpty()){
					failLog = testcase.getStatusFailAttachment();
				}

				if (StringUtils.isNotEmpty(testcase.getStatusAttachment())) {
					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
					File dir = new File(location + File.separator + "attachments");
					dir.mkdirs();
					File tmp = new File(dir, JUnitResultParser.attachmentFileNamePrefix + removeIllegalCharactersAndTrimLength(name) + "_" + testCaseIndex + "_" + date + ".txt");
					try {
						tmp.createNewFile();
						PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
						writer.println(testcase.getStatusAttachment());
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					attachments.add(tmp);
					tc.setAttachement(attachments);
				}
				if(failLog != null && !failLog.isEmpty() && status.equalsIgnoreCase("fail")) {
					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
					File dir = new File(location+File.separator+"attachments");
					dir.mkdirs();
					if(!failLog.isEmpty()) {
						File tmp = new File(dir,attachmentFileNamePrefix+removeIllegalCharactersAndTrimLength(name)+"_"+testCaseIndex+"_"+date+".txt");
						try {
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							writer.println(failLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						attachments.add(tmp);
						tc.setAttachement(attachments);
					}
				}

				if( attachmentSuccessJunit && status.equalsIgnoreCase("pass"))
				{
					try {
						successLog.append(testcase.getStatusPassAttachment());

					}catch (Exception ex) {
						ex.printStackTrace();
					}

					File location = null;
					try {
						location = new File(JUnitResultParser.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getParentFile();
					} catch (URISyntaxException e1)
					{
						e1.printStackTrace();
					}

					File dir = new File(location + File.separator + "attachments");
					if (!dir.exists()) {
						dir.mkdirs();
					}

					if (successLog.length() > 0) {
						String fileName = URLEncoder.encode(name, "utf-8");
						File tmp = new File(dir, attachmentFileNamePassPrefix + removeIllegalCharactersAndTrimLength(fileName) + "_" + testCaseIndex + "_" + date + ".txt");
						try {
							tmp.createNewFile();
							PrintWriter writer = new PrintWriter(tmp.getAbsoluteFile(), "UTF-8");
							writer.println(successLog);
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						attachments.add(tmp);
						tc.setAttachement(attachments);
					}
				}

				if(automationScriptJobDTO.getAutomationFramework().equalsIgnoreCase(eggPlantFramework)){
					String path = testsuite.getAttachmentFile();
					File errorFile = new File(path);
					File parentDir = errorFile.getParentFile();
					if(parentDir.isDirectory()) {
						File contents = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().endsWith(".png")).findAny().orElse(null);
						if(contents !=null) attachments.add(contents);

						File logFile = Arrays.stream(parentDir.listFiles()).filter(f -> f.getName().equals("LogFile.txt")).findAny().orElse(null);
						if(logFile !=null) attachments.add(logFile);

						tc.setAttachement(attachments);
					}

				}

				if (testcase.getAttachmentList()!= null && !testcase.getAttachmentList().isEmpty()) {
					for (String testcaseAttachment : testcase.getAttachmentList()) {
						File tmpTestCaseAttachment = new File(testcaseAttachment);
						testCaseAttachments.add(tmpTestCaseAttachment);
					}
				}
				tc.setTestcaseAttachement(testCaseAttachments);

				if (testcase.getRequirementIds()!= null && !testcase.getRequirementIds().isEmpty()) {
					for(String requirementId:testcase.getRequirementIds()) {
						parsedRequirements.add(requirementId);
					}
				}
				tc.setRequirements(parsedRequirements);
				testcases.add(tc);
				testCaseIndex++;
			}
			testSuiteIndex++;
		}
		return testcases;
	}


	/**
	 * Picks the text to read steps from: every system-out entry if there is at least one.
	 * Otherwise it uses the skipped text, or the first failure's content when skipped is null. The
	 * system-out list itself is only read, since a fresh list is made before anything is added.
	 */
	private static TestStep getTestSteps(Testcase testcase) {
		 List<String> stepList = testcase.getSystemOut().size()>0 ? testcase.getSystemOut():new ArrayList <>();
		 if(stepList.isEmpty()) {
			 stepList.add(testcase.getSkipped()==null ? testcase.getFailure().get(0).getContent():testcase.getSkipped());
		 }
		 TestStep testStep = getTestStepsFromTestcase(stepList);
		 return testStep;
	}
	
	/**
	 * Reads steps from the first system-out entry only. With no entry it passes an empty string,
	 * which holds no keyword line and so yields a null step.
	 */
	private static TestStep getTestStepsFromGenericParser(Testcase testcase) {
		String stepList = testcase.getSystemOut().size()>0 ? testcase.getSystemOut().get(0):"";
		TestStep testStep = getTestStepsFromTestcase(Arrays.asList(stepList));
		return testStep;
	}
	
	/**
	 * Turns Gherkin-style log lines into one TestStep. Each trimmed line whose first word is
	 * exactly one of the keywords, matched case-sensitively, becomes a numbered step detail; other
	 * lines are ignored. A new TestStep is made for every match and given the growing list, so the
	 * one returned holds all steps of the last text in stepList that had any. Null means no
	 * keyword line was found.
	 */
	private static TestStep getTestStepsFromTestcase(List<String> stepList) {
	     String[] keyWords = {"And","But","Or","Given","When","Then"};
		 List<String> keywordsList = Arrays.stream(keyWords).collect(Collectors.toList());
		 TestStep testStep = null;
		 String status = "";
		 for(String testSteps:stepList) {
			 List<TestStepDetail> testStepList = new ArrayList<>();
			 String[] steps = testSteps.split("\\r?\\n");
			 // Order ids start at 1 for each text and count only keyword lines, so a blank line
			 // between two steps leaves no gap.
			 Integer i = 1;
			 for(String step: steps) {
				 step = step.trim();
				 if(keywordsList.contains(step.split(" ",2)[0])) {
					 testStep = new TestStep();
					 TestStepDetail stepDetails = new TestStepDetail();
					 stepDetails.setOrderId(i);
					 int countMatches = StringUtils.countMatches(step, "..");
					 if(countMatches==0) {
						 String stepData = (step.contains(".") ? step.substring(0, step.lastIndexOf(".")) : step).trim(); 
						 stepDetails.setStep(stepData);
					 }else {
				     stepDetails.setStep(step.substring(0, step.indexOf("..")));
					 }
					 // The status is the last dot-separated piece; if that piece begins with a
					 // digit it is treated as a time, and the piece before it is used. "Then home
					 // shown...failed in 1.2s" ends in the pieces "failed in 1" and "2s", so
					 // "failed in 1" is read and the step is false.
					 String[] statusStringArr = step.split("\\.");
					 status = statusStringArr[statusStringArr.length-1].trim();
					 if(StringUtils.isNumeric(status.substring(0, 1))) {
						 status = statusStringArr[statusStringArr.length-2].trim();
					 }
					 // The status is matched by prefix: "failed" gives "false", "skipped" or
					 // "undefined" give "skipped", and anything else gives "true". So "Given a
					 // user", which has no dot, reads its own text as the status and is marked
					 // true.
					 if(status.startsWith("failed"))
						 stepDetails.setExecutionStatus("false");
					 else if(status.startsWith("skipped") || status.startsWith("undefined"))
						stepDetails.setExecutionStatus("skipped");
					else
						stepDetails.setExecutionStatus("true");
					 testStepList.add(stepDetails);
					 testStep.setSteps(testStepList);
					 i++;
				 }
			 }
		 }
		 return testStep;
	}

	/**
	 * Makes a name usable in a file name: trims it, URL-decodes it, strips the characters in the
	 * class below, and keeps at most 70 characters. A null name throws NullPointerException from
	 * trim, outside the try.
	 */
	public static String removeIllegalCharactersAndTrimLength(String name) {
		System.out.println("Filename before special character removal "+ name);
		String safe = name.trim();
		try {
			// Decoding works on the untrimmed input, so on success the trim above is lost and
			// surrounding spaces survive, and "+" becomes a space. A malformed escape such as
			// "100%" makes decode throw IllegalArgumentException; the trimmed text is kept, and it
			// later becomes "100".
			safe = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e){
			// keep the trimmed name if it cannot be decoded
		}
		System.out.println("Filename after special character normalized "+ safe);
		// Removes slashes, backslashes, wildcards, quotes, brackets, braces, the pipe, other
		// punctuation and newlines. Dots, spaces, hyphens and underscores are kept, so "Login
		// (chrome): ok?" becomes "Login chrome ok".
		safe = safe.replaceAll("[\\/|\\\\|\\*|\\:|\\||\"|'|\\<|\\>|\\{|\\}|\\?|\\%|\\@|\\#|\\$|\\!|\\~|\\(|\\)|\\+|\\=|\\`|\\;|\\^|\\[|\\]|,|\\n]", "");
		System.out.println("Filename after special character removal "+ safe);
		// The cut counts characters: a 100-character name keeps its first 70.
		if (safe.length() > 70) {
			safe = safe.substring(0, 70);
		}
		return safe;
	}
}
