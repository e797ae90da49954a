/*
 * Serves every path from one handler on a localhost HttpServer whose requests run on a cached
 * thread pool. Each request is printed, then, while the server object's lock is held, recorded as
 * "METHOD path" and answered in one of two ways: a body queued by failNext for that exact route is
 * used once with status 500, or else route dispatches on the method and the path below the REST
 * prefix, where a null answer becomes a 404 with an errorMsg body and a RuntimeException becomes a
 * 500. All state lives in insertion-ordered maps and JSON arrays, with every id the server assigns
 * drawn from one shared counter, and the public accessors take the same lock, all but getUpload
 * returning copies.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * STAND-IN for the test-management server that commands the agent; it is not that server. It
 * answers the routes the agent calls, keeps its state in memory, computes each answer from what it
 * was sent, and prints one line per request. Jobs and folder watchers enter it through POSTs on
 * the routes the agent polls. Start: java standin.TestManagementStandInServer [port] (8089 by
 * default).
 */
public class TestManagementStandInServer {

	private static final String REST = "/flex/services/rest/v3";

	private static final String STATUSES = "[{\"id\":\"1\",\"value\":\"PASS\",\"active\":true},"
			+ "{\"id\":\"2\",\"value\":\"FAIL\",\"active\":true},{\"id\":\"3\",\"value\":\"WIP\",\"active\":true},"
			+ "{\"id\":\"4\",\"value\":\"BLOCKED\",\"active\":true},{\"id\":\"10\",\"value\":\"NOT EXECUTED\",\"active\":true}]";

	private final Gson gson = new Gson();
	private final HttpServer server;
	private long sequence = 1;

	private final List<String> requests = new ArrayList<>();
	private final List<String> tokens = new ArrayList<>();
	private final LinkedList<JsonArray> queuedJobs = new LinkedList<>();
	private final Map<Long, JsonObject> watchers = new LinkedHashMap<>();
	private final Map<Long, List<String>> scheduleStatuses = new LinkedHashMap<>();
	private final Map<Long, List<String>> watcherUpdates = new LinkedHashMap<>();
	private final Map<Long, JsonObject> trees = new LinkedHashMap<>();
	private final Map<Long, JsonObject> treeTestcases = new LinkedHashMap<>();
	private final Map<Long, JsonElement> testSteps = new LinkedHashMap<>();
	private final JsonArray requirementLinks = new JsonArray();
	private final Map<Long, JsonObject> cycles = new LinkedHashMap<>();
	private final Map<Long, JsonObject> cyclePhases = new LinkedHashMap<>();
	private final Map<Long, JsonObject> schedules = new LinkedHashMap<>();
	private final JsonArray stepResults = new JsonArray();
	private final Map<String, byte[]> uploads = new LinkedHashMap<>();
	private final JsonArray attachments = new JsonArray();
	private final Map<String, String> failures = new LinkedHashMap<>();

	public TestManagementStandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public static void main(String[] args) throws IOException {
		TestManagementStandInServer standIn = new TestManagementStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		standIn.start();
		System.out.println("Stand-in test-management server on http://localhost:" + standIn.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String text = new String(body, StandardCharsets.UTF_8);
		System.out.println(method + " " + path + (query == null ? "" : "?" + query) + " "
				+ text.substring(0, Math.min(120, text.length())).replaceAll("\\s+", " "));
		int status = 200;
		String reply;
		String failure;
		try {
			synchronized (this) {
				requests.add(method + " " + path);
				failure = failures.remove(method + " " + path);
				reply = failure != null ? failure : route(method, path, parse(query), text, body, exchange.getRequestHeaders().getFirst("Content-Type"),
						exchange.getRequestHeaders().getFirst("Authorization"));
			}
			if (failure != null) {
				status = 500;
			} else if (reply == null) {
				status = 404;
				reply = "{\"errorMsg\":\"No route for " + method + " " + path + "\"}";
			}
		} catch (RuntimeException e) {
			status = 500;
			reply = gson.toJson(Map.of("errorMsg", String.valueOf(e)));
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String route(String method, String path, Map<String, String> query, String text, byte[] body, String contentType,
			String authorization) {
		if (path.equals("/flex/agent")) {
			return agent(parse(text));
		}
		if (path.equals("/flex/upload/document/genericattachment")) {
			return upload(body, contentType);
		}
		if (!path.startsWith(REST)) {
			return null;
		}
		String route = method + " " + path.substring(REST.length());
		Matcher m;
		if (route.equals("GET /user/current")) {
			return user(authorization);
		} else if (route.equals("GET /automation/schedule/jobs")) {
			return nextJobs();
		} else if (route.equals("POST /automation/schedule/jobs")) {
			return queueJobs(JsonParser.parseString(text));
		} else if (route.equals("PUT /automation/schedule")) {
			return keep(scheduleStatuses, Long.valueOf(query.get("scheduleid")), query.get("status"));
		} else if (route.equals("GET /fileWatcher/watcher/jobs")) {
			return activeWatchers();
		} else if (route.equals("POST /fileWatcher/watcher/jobs")) {
			return addWatcher(JsonParser.parseString(text).getAsJsonObject());
		} else if (route.equals("PUT /fileWatcher/watcher")) {
			return watcherUpdate(query);
		} else if ((m = match("GET /project/(\\d+)", route)) != null) {
			return "{\"id\":" + m.group(1) + ",\"name\":\"Project " + m.group(1) + "\"}";
		} else if (route.equals("GET /testcasetree/")) {
			return phasesOfRelease(query);
		} else if ((m = match("GET /testcasetree/(\\d+)", route)) != null) {
			return trees.containsKey(id(m)) ? gson.toJson(tree(id(m))) : null;
		} else if (route.equals("POST /testcasetree/")) {
			return createNode(JsonParser.parseString(text).getAsJsonObject(), query);
		} else if ((m = match("GET /testcase/tree/(\\d+)", route)) != null) {
			long treeId = id(m);
			return page(treeTestcases.values().stream().filter(t -> t.get("tcrCatalogTreeId").getAsLong() == treeId)
					.collect(Collectors.toList()), query);
		} else if (route.equals("POST /testcase/bulk")) {
			return saveTestcases(JsonParser.parseString(text).getAsJsonArray());
		} else if (route.equals("PUT /testcase/update")) {
			return updateTags(JsonParser.parseString(text).getAsJsonArray());
		} else if ((m = match("GET /testcase/(\\d+)/teststep", route)) != null) {
			return gson.toJson(testSteps.getOrDefault(id(m), new JsonObject()));
		} else if (route.equals("PUT /testcase/tcrTestCases/releaseScheduled")) {
			return text;
		} else if (route.equals("POST /requirement/bulk")) {
			requirementLinks.addAll(JsonParser.parseString(text).getAsJsonArray());
			return "[]";
		} else if (route.equals("POST /cycle/")) {
			return createCycle(JsonParser.parseString(text).getAsJsonObject());
		} else if ((m = match("GET /cycle/(\\d+)", route)) != null) {
			return cycles.containsKey(id(m)) ? gson.toJson(cycle(id(m))) : null;
		} else if ((m = match("PUT /cycle/(\\d+)", route)) != null) {
			return updateCycle(id(m), JsonParser.parseString(text).getAsJsonObject());
		} else if ((m = match("GET /cycle/cycleName/(\\d+)", route)) != null) {
			return cycleByName(id(m), query.get("cycleName"));
		} else if ((m = match("POST /cycle/(\\d+)/phase", route)) != null) {
			return addPhase(id(m), JsonParser.parseString(text).getAsJsonObject());
		} else if ((m = match("POST /assignmenttree/(\\d+)/assign/bytree/(\\d+)", route)) != null) {
			return assignByTree(id(m), JsonParser.parseString(text).getAsJsonArray());
		} else if ((m = match("PUT /assignmenttree/(\\d+)/bulk/tree/(\\d+)/from/-1/to/(\\d+)", route)) != null) {
			return assignTo(id(m), Long.parseLong(m.group(3)));
		} else if (route.equals("GET /admin/preference")) {
			JsonObject preference = new JsonObject();
			preference.addProperty("key", query.get("key"));
			preference.addProperty("value", STATUSES);
			return gson.toJson(preference);
		} else if (route.equals("GET /execution/user/project")) {
			return page(schedulesOfPhase(Long.parseLong(query.get("cyclephaseid"))), query);
		} else if (route.equals("POST /execution/")) {
			return updateExecutions(JsonParser.parseString(text).getAsJsonArray());
		} else if (route.equals("POST /execution/teststepresult/saveorupdate")) {
			return saveStepResults(JsonParser.parseString(text).getAsJsonArray());
		} else if (route.equals("POST /attachment/list")) {
			attachments.addAll(JsonParser.parseString(text).getAsJsonArray());
			return text;
		}
		return null;
	}

	private String agent(Map<String, String> form) {
		if ("login".equals(form.get("action"))) {
			String token = "agent-" + next() + "-" + form.get("host");
			tokens.add(token);
			return token;
		}
		if ("logout".equals(form.get("action")) && tokens.remove(form.get("token"))) {
			return "logout:successful";
		}
		return "logout:unknown token";
	}

	private String user(String authorization) {
		JsonObject user = new JsonObject();
		user.addProperty("id", 1);
		if (authorization != null && authorization.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
			user.addProperty("username", credentials.split(":", 2)[0]);
		}
		return gson.toJson(user);
	}

	private String queueJobs(JsonElement jobs) {
		JsonArray list = jobs.isJsonArray() ? jobs.getAsJsonArray() : new JsonArray();
		if (jobs.isJsonObject()) {
			list.add(jobs);
		}
		for (JsonElement job : list) {
			JsonObject detail = job.getAsJsonObject();
			if (!detail.has("id")) {
				detail.addProperty("id", next());
			}
			if (!detail.has("scheduleId")) {
				detail.addProperty("scheduleId", next());
			}
		}
		queuedJobs.add(list);
		return gson.toJson(list);
	}

	private String nextJobs() {
		if (queuedJobs.isEmpty()) {
			return "{}";
		}
		JsonObject jobSet = new JsonObject();
		JsonObject byParent = new JsonObject();
		while (!queuedJobs.isEmpty()) {
			byParent.add(String.valueOf(next()), queuedJobs.poll());
		}
		jobSet.add("automationJobSet", byParent);
		return gson.toJson(jobSet);
	}

	private String addWatcher(JsonObject watcher) {
		if (!watcher.has("id")) {
			watcher.addProperty("id", next());
		}
		if (!watcher.has("status")) {
			watcher.addProperty("status", "new");
		}
		watchers.put(watcher.get("id").getAsLong(), watcher);
		return gson.toJson(watcher);
	}

	/**
	 * Watchers that the agent has reported stopped or deleted are no longer handed out.
	 */
	private String activeWatchers() {
		JsonArray active = new JsonArray();
		watchers.values().stream().filter(w -> !w.has("status") || !w.get("status").getAsString().matches("STOPPED|DELETED"))
				.forEach(active::add);
		return active.isEmpty() ? "{}" : gson.toJson(active);
	}

	private String watcherUpdate(Map<String, String> query) {
		Long id = Long.valueOf(query.get("scheduleid"));
		String status = query.get("status");
		JsonObject watcher = watchers.get(id);
		if (watcher != null && status != null && status.matches("STOPPED|DELETED")) {
			watcher.addProperty("status", status);
		}
		return keep(watcherUpdates, id, status + " | " + query.get("info"));
	}

	private String keep(Map<Long, List<String>> statuses, Long id, String status) {
		statuses.computeIfAbsent(id, k -> new ArrayList<>()).add(status);
		return "{\"id\":" + id + ",\"status\":" + gson.toJson(status) + "}";
	}

	private String phasesOfRelease(Map<String, String> query) {
		long releaseId = Long.parseLong(query.get("releaseid"));
		JsonArray phases = new JsonArray();
		trees.values().stream().filter(t -> t.get("parentId").getAsLong() == 0 && t.get("releaseId").getAsLong() == releaseId)
				.forEach(t -> phases.add(tree(t.get("id").getAsLong())));
		return gson.toJson(phases);
	}

	private String createNode(JsonObject node, Map<String, String> query) {
		node.addProperty("id", next());
		node.addProperty("parentId", Long.parseLong(query.getOrDefault("parentid", "0")));
		node.remove("categories");
		trees.put(node.get("id").getAsLong(), node);
		return gson.toJson(tree(node.get("id").getAsLong()));
	}

	/**
	 * A repository node with its child nodes nested under categories.
	 */
	private JsonObject tree(long id) {
		JsonObject node = trees.get(id).deepCopy();
		JsonArray categories = new JsonArray();
		trees.values().stream().filter(t -> t.get("parentId").getAsLong() == id).forEach(t -> categories.add(tree(t.get("id").getAsLong())));
		node.add("categories", categories);
		return node;
	}

	private String saveTestcases(JsonArray testcases) {
		JsonArray saved = new JsonArray();
		for (JsonElement element : testcases) {
			JsonObject treeTestcase = element.getAsJsonObject().deepCopy();
			JsonObject testcase = treeTestcase.getAsJsonObject("testcase");
			long testcaseId = next();
			testcase.addProperty("id", testcaseId);
			testcase.addProperty("testcaseId", testcaseId);
			testcase.remove("executionRequest");
			if (testcase.has("testSteps")) {
				testSteps.put(testcaseId, testcase.get("testSteps"));
			}
			treeTestcase.addProperty("id", next());
			treeTestcase.addProperty("releaseId", testcase.get("releaseId").getAsLong());
			treeTestcase.addProperty("revision", 0);
			treeTestcase.addProperty("original", false);
			treeTestcases.put(treeTestcase.get("id").getAsLong(), treeTestcase);
			saved.add(treeTestcase.deepCopy());
		}
		return gson.toJson(saved);
	}

	private String updateTags(JsonArray params) {
		JsonArray updated = new JsonArray();
		for (JsonElement param : params) {
			String tag = param.getAsJsonObject().get("tag").getAsString().trim();
			for (JsonElement ids : param.getAsJsonObject().getAsJsonArray("testcases")) {
				JsonObject treeTestcase = treeTestcases.get(ids.getAsJsonObject().get("tctId").getAsLong());
				treeTestcase.getAsJsonObject("testcase").addProperty("tag", tag);
				updated.add(treeTestcase.deepCopy());
			}
		}
		return gson.toJson(updated);
	}

	private String createCycle(JsonObject cycle) {
		cycle.addProperty("id", next());
		cycle.addProperty("status", 0);
		cycle.remove("cyclePhases");
		cycles.put(cycle.get("id").getAsLong(), cycle);
		return gson.toJson(cycle(cycle.get("id").getAsLong()));
	}

	private JsonObject cycle(long id) {
		JsonObject cycle = cycles.get(id).deepCopy();
		JsonArray phases = new JsonArray();
		cyclePhases.values().stream().filter(p -> p.get("cycleId").getAsLong() == id).forEach(p -> phases.add(p.deepCopy()));
		cycle.add("cyclePhases", phases);
		return cycle;
	}

	private String updateCycle(long id, JsonObject update) {
		JsonObject cycle = cycles.get(id);
		for (String field : new String[] { "name", "cycleStartDate", "cycleEndDate", "environment", "build" }) {
			if (update.has(field)) {
				cycle.add(field, update.get(field));
			}
		}
		if (update.has("cyclePhases")) {
			for (JsonElement phase : update.getAsJsonArray("cyclePhases")) {
				JsonObject stored = cyclePhases.get(phase.getAsJsonObject().get("id").getAsLong());
				stored.add("phaseStartDate", phase.getAsJsonObject().get("phaseStartDate"));
				stored.add("phaseEndDate", phase.getAsJsonObject().get("phaseEndDate"));
			}
		}
		return gson.toJson(cycle(id));
	}

	private String cycleByName(long releaseId, String name) {
		return cycles.values().stream().filter(c -> c.get("releaseId").getAsLong() == releaseId && c.get("name").getAsString().equals(name))
				.reduce((first, second) -> second).map(c -> gson.toJson(cycle(c.get("id").getAsLong()))).orElse("");
	}

	private String addPhase(long cycleId, JsonObject phase) {
		phase.addProperty("id", next());
		phase.addProperty("cycleId", cycleId);
		phase.addProperty("tcrCatalogTreeId", next());
		cyclePhases.put(phase.get("id").getAsLong(), phase);
		return gson.toJson(phase);
	}

	/**
	 * One schedule per chosen testcase not yet scheduled in the phase.
	 */
	private String assignByTree(long cyclePhaseId, JsonArray selections) {
		int created = 0;
		for (JsonElement selection : selections) {
			long treeId = selection.getAsJsonObject().get("treeId").getAsLong();
			for (JsonElement testcaseId : selection.getAsJsonObject().getAsJsonArray("testcaseIds")) {
				JsonObject treeTestcase = treeTestcases.values().stream().filter(t -> t.get("tcrCatalogTreeId").getAsLong() == treeId
						&& t.getAsJsonObject("testcase").get("id").getAsLong() == testcaseId.getAsLong()).findFirst().orElse(null);
				boolean scheduled = schedulesOfPhase(cyclePhaseId).stream()
						.anyMatch(s -> s.getAsJsonObject("tcrTreeTestcase").get("id").equals(treeTestcase.get("id")));
				if (!scheduled) {
					JsonObject schedule = new JsonObject();
					schedule.addProperty("id", next());
					schedule.addProperty("cyclePhaseId", cyclePhaseId);
					schedule.addProperty("tcrTreeTestcaseId", treeTestcase.get("id").getAsLong());
					schedules.put(schedule.get("id").getAsLong(), schedule);
					created++;
				}
			}
		}
		return "{\"created\":" + created + "}";
	}

	private String assignTo(long cyclePhaseId, long testerId) {
		List<JsonObject> phaseSchedules = schedulesOfPhase(cyclePhaseId);
		phaseSchedules.forEach(s -> schedules.get(s.get("id").getAsLong()).addProperty("testerId", testerId));
		return "{\"assigned\":" + phaseSchedules.size() + "}";
	}

	/**
	 * The phase's schedules by id, each with its testcase as it stands now.
	 */
	private List<JsonObject> schedulesOfPhase(long cyclePhaseId) {
		return schedules.values().stream().filter(s -> s.get("cyclePhaseId").getAsLong() == cyclePhaseId)
				.sorted(Comparator.comparingLong(s -> s.get("id").getAsLong())).map(s -> {
					JsonObject schedule = s.deepCopy();
					schedule.add("tcrTreeTestcase", treeTestcases.get(s.get("tcrTreeTestcaseId").getAsLong()).deepCopy());
					return schedule;
				}).collect(Collectors.toList());
	}

	private String updateExecutions(JsonArray updates) {
		JsonArray updated = new JsonArray();
		for (JsonElement element : updates) {
			JsonObject update = element.getAsJsonObject();
			JsonObject schedule = schedules.get(update.get("id").getAsLong());
			for (String field : new String[] { "lastTestResult", "actualTime", "testerId", "executedBy", "comment", "changeBy" }) {
				if (update.has(field)) {
					schedule.add(field, update.get(field));
				}
			}
			if (update.has("lastTestResult") && update.getAsJsonObject("lastTestResult").has("executionStatus")) {
				schedule.add("status", update.getAsJsonObject("lastTestResult").get("executionStatus"));
			}
			updated.add(update);
		}
		return gson.toJson(updated);
	}

	private String saveStepResults(JsonArray results) {
		for (JsonElement result : results) {
			result.getAsJsonObject().addProperty("id", next());
			stepResults.add(result);
		}
		return gson.toJson(results);
	}

	/**
	 * Keeps the multipart part "fileItem" and answers with its name and a temporary path.
	 */
	private String upload(byte[] body, String contentType) {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"fileItem\"")) {
				continue;
			}
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
			String name = fileName.find() ? fileName.group(1) : "file";
			String content = part.substring(headerEnd + 4, part.length() - 2);
			String tempPath = "/tmp/uploads/" + next() + "/" + name;
			uploads.put(tempPath, content.getBytes(StandardCharsets.ISO_8859_1));
			JsonObject attachment = new JsonObject();
			attachment.addProperty("fileName", name);
			attachment.addProperty("tempFilePath", tempPath);
			JsonArray reply = new JsonArray();
			reply.add(attachment);
			return gson.toJson(reply);
		}
		return null;
	}

	private String page(List<JsonObject> all, Map<String, String> query) {
		int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
		int size = Integer.parseInt(query.getOrDefault("pagesize", String.valueOf(all.size())));
		JsonObject page = new JsonObject();
		JsonArray results = new JsonArray();
		all.stream().skip(offset).limit(size).forEach(results::add);
		page.add("results", results);
		page.addProperty("resultSize", all.size());
		return gson.toJson(page);
	}

	private long next() {
		return sequence++;
	}

	private static long id(Matcher m) {
		return Long.parseLong(m.group(1));
	}

	private static Matcher match(String pattern, String route) {
		Matcher m = Pattern.compile(pattern).matcher(route);
		return m.matches() ? m : null;
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return values;
		}
		for (String pair : encoded.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (!nameValue[0].isEmpty()) {
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	// What the server holds, for tests and checks.

	public synchronized List<String> getRequests() {
		return new ArrayList<>(requests);
	}

	public synchronized List<String> getTokens() {
		return new ArrayList<>(tokens);
	}

	public synchronized List<String> getScheduleStatuses(long scheduleId) {
		return new ArrayList<>(scheduleStatuses.getOrDefault(scheduleId, List.of()));
	}

	public synchronized List<String> getWatcherUpdates(long watcherId) {
		return new ArrayList<>(watcherUpdates.getOrDefault(watcherId, List.of()));
	}

	public synchronized List<JsonObject> getTrees() {
		return trees.values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
	}

	public synchronized List<JsonObject> getTreeTestcases() {
		return treeTestcases.values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
	}

	public synchronized JsonElement getTestSteps(long testcaseId) {
		return testSteps.getOrDefault(testcaseId, JsonNull.INSTANCE).deepCopy();
	}

	public synchronized JsonArray getRequirementLinks() {
		return requirementLinks.deepCopy();
	}

	public synchronized List<JsonObject> getCycles() {
		return cycles.keySet().stream().map(this::cycle).collect(Collectors.toList());
	}

	public synchronized List<JsonObject> getSchedules() {
		return cyclePhases.keySet().stream().flatMap(id -> schedulesOfPhase(id).stream()).collect(Collectors.toList());
	}

	public synchronized JsonArray getStepResults() {
		return stepResults.deepCopy();
	}

	public synchronized JsonArray getAttachments() {
		return attachments.deepCopy();
	}

	public synchronized byte[] getUpload(String tempPath) {
		return uploads.get(tempPath);
	}

	public synchronized void queueJob(JsonElement jobs) {
		queueJobs(jobs);
	}

	public synchronized void putWatcher(JsonObject watcher) {
		addWatcher(watcher);
	}

	/**
	 * The next request to the route ("METHOD path") is answered with status 500 and this body, as a
	 * failing server, or a proxy in front of it, answers.
	 */
	public synchronized void failNext(String request, String body) {
		failures.put(request, body);
	}
}
