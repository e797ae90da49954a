package com.cybevo.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads any XML result file through a parser template.
 *
 * The template is a JSON object shaped like the map that ZblastLauncher reads for each testcase.
 * Its strings may hold ${path} expressions: element names from the root joined by '.', the last
 * name being an attribute of the element reached, or else the text of that child element. The
 * elements reached by testcase.name's path, less its last name, are the testcase elements, and
 * each gives one map. Paths that lie under the testcase element read from the current testcase,
 * others from the first match in the document; a path that reaches nothing gives "". A list entry
 * whose expressions lie under the testcase is repeated for each value its first such expression
 * reaches, and dropped when it reaches none; an entry without such an expression stays once.
 * A template that reaches no testcase element throws SAXException.
 */
public class ParserUtil {

	private static final Pattern EXPRESSION = Pattern.compile("\\$\\{([^}]+)\\}");

	private Element root;

	private List<String> testcasePath;

	private Element testcase;

	@SuppressWarnings("rawtypes")
	public List<Map> parseXmlLang(String xmlFile, String template) throws IOException, SAXException, ParserConfigurationException {
		Map<String, Object> templateMap = new Gson().fromJson(template, new TypeToken<Map<String, Object>>() {
		}.getType());
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile));
		root = document.getDocumentElement();
		testcasePath = getTestcasePath(templateMap);

		List<Element> elements = testcasePath.isEmpty() ? Collections.emptyList() : reach(Collections.singletonList(root), testcasePath);
		if (elements.isEmpty()) {
			throw new SAXException("The parser template reaches no testcase in " + xmlFile);
		}
		List<Map> testcases = new ArrayList<>();
		for (Element element : elements) {
			testcase = element;
			testcases.add((Map) evaluate(templateMap, -1));
		}
		return testcases;
	}

	@SuppressWarnings("rawtypes")
	private List<String> getTestcasePath(Map<String, Object> templateMap) {
		Object testcaseTemplate = templateMap.get("testcase");
		if (testcaseTemplate instanceof Map && ((Map) testcaseTemplate).get("name") instanceof String) {
			Matcher matcher = EXPRESSION.matcher((String) ((Map) testcaseTemplate).get("name"));
			if (matcher.find()) {
				List<String> path = split(matcher.group(1));
				return path.subList(0, path.size() - 1);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A copy of the template value with its expressions replaced. index picks the value of
	 * testcase expressions within a repeated list entry; -1 takes the first.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object evaluate(Object value, int index) {
		if (value instanceof String) {
			Matcher matcher = EXPRESSION.matcher((String) value);
			StringBuffer result = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(result, Matcher.quoteReplacement(valueOf(split(matcher.group(1)), index)));
			}
			matcher.appendTail(result);
			return result.toString();
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			((Map<String, Object>) value).forEach((key, entry) -> map.put(key, evaluate(entry, index)));
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object entry : (List) value) {
				List<String> path = firstTestcaseExpression(entry);
				if (path == null) {
					list.add(evaluate(entry, -1));
				} else {
					int count = values(Collections.singletonList(testcase), path.subList(testcasePath.size(), path.size())).size();
					for (int i = 0; i < count; i++) {
						list.add(evaluate(entry, i));
					}
				}
			}
			return list;
		}
		return value;
	}

	@SuppressWarnings("rawtypes")
	private List<String> firstTestcaseExpression(Object value) {
		if (value instanceof String) {
			Matcher matcher = EXPRESSION.matcher((String) value);
			while (matcher.find()) {
				List<String> path = split(matcher.group(1));
				if (isUnderTestcase(path)) {
					return path;
				}
			}
		} else if (value instanceof Map || value instanceof List) {
			for (Object entry : value instanceof Map ? ((Map) value).values() : (List) value) {
				List<String> path = firstTestcaseExpression(entry);
				if (path != null) {
					return path;
				}
			}
		}
		return null;
	}

	private String valueOf(List<String> path, int index) {
		List<String> values;
		if (isUnderTestcase(path)) {
			values = values(Collections.singletonList(testcase), path.subList(testcasePath.size(), path.size()));
		} else if (path.get(0).equals(root.getTagName())) {
			values = values(Collections.singletonList(root), path.subList(1, path.size()));
		} else {
			values = Collections.emptyList();
		}
		int i = Math.max(index, 0);
		return i < values.size() ? values.get(i) : "";
	}

	private boolean isUnderTestcase(List<String> path) {
		return path.size() >= testcasePath.size() && path.subList(0, testcasePath.size()).equals(testcasePath);
	}

	/**
	 * Every value the names reach from the elements: the last name is an attribute, or else the
	 * text of each child element of that name. No names gives the elements' own text.
	 */
	private static List<String> values(List<Element> elements, List<String> names) {
		List<String> values = new ArrayList<>();
		if (names.isEmpty()) {
			elements.forEach(element -> values.add(element.getTextContent().trim()));
			return values;
		}
		String last = names.get(names.size() - 1);
		for (Element element : descend(elements, names.subList(0, names.size() - 1))) {
			if (element.hasAttribute(last)) {
				values.add(element.getAttribute(last));
			} else {
				children(element, last).forEach(child -> values.add(child.getTextContent().trim()));
			}
		}
		return values;
	}

	/**
	 * The elements at the end of path, whose first name must be the start element's own.
	 */
	private static List<Element> reach(List<Element> start, List<String> path) {
		if (!start.get(0).getTagName().equals(path.get(0))) {
			return Collections.emptyList();
		}
		return descend(start, path.subList(1, path.size()));
	}

	private static List<Element> descend(List<Element> elements, List<String> names) {
		List<Element> level = elements;
		for (String name : names) {
			List<Element> next = new ArrayList<>();
			level.forEach(element -> next.addAll(children(element, name)));
			level = next;
		}
		return level;
	}

	private static List<Element> children(Element element, String name) {
		List<Element> children = new ArrayList<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals(name)) {
				children.add((Element) child);
			}
		}
		return children;
	}

	private static List<String> split(String path) {
		return Arrays.asList(path.trim().split("\\."));
	}
}
