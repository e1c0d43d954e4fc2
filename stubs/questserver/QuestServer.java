package questserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the ScanQuest quest server, which can't be had here: a small HTTP server on this
 * machine for tests and trials. The app reaches it through the system property scanquest.server.
 *
 * GET  QuestFeedJson.php?eventID=E   the codes of quest E, from quests/E.txt beside this folder
 * GET  QuestLogos/NAME               a logo from QuestLogos/
 * POST TeamsAnswersMethods.php       method addTeam, saveAnswer, uploadPhoto, approveAnswer,
 *                                    checkApprovals or checkDenials; kept in memory
 *
 * Run by hand: java stubs/questserver/QuestServer.java [port] [stubs folder]
 */
public class QuestServer {

	private final HttpServer server;
	private final File dir;
	private final AtomicInteger nextTeamID = new AtomicInteger(1);
	/** team ID -> name, quest */
	public final Map<Integer, String[]> teams = new ConcurrentHashMap<>();
	/** team ID -> code ID -> answer */
	public final Map<Integer, Map<String, String>> answers = new ConcurrentHashMap<>();
	/** team ID -> file name -> picture */
	public final Map<Integer, Map<String, byte[]>> photos = new ConcurrentHashMap<>();
	/** team ID -> code ID -> Yes or No */
	public final Map<Integer, Map<String, String>> approvals = new ConcurrentHashMap<>();

	public QuestServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/QuestFeedJson.php", this::questFeed);
		server.createContext("/QuestLogos/", this::logo);
		server.createContext("/TeamsAnswersMethods.php", this::teamsAnswers);
		server.start();
	}

	/** The address to give scanquest.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		QuestServer s = new QuestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs"));
		System.out.println("Quest server stand-in at " + s.url());
	}

	/** The quest's codes: ID, Content (hex) and Answer (AnswerID, CodeID, AnswerContent in hex). */
	private void questFeed(HttpExchange ex) throws IOException {
		String eventID = query(ex).getOrDefault("eventID", "");
		File file = new File(dir, "quests/" + eventID + ".txt");
		if (!eventID.matches("\\w+") || !file.isFile()) {
			send(ex, 200, "[]".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder json = new StringBuilder("[");
		StringBuilder codeAnswers = null;
		int codeID = 0, answerID = 0, line = 0;
		for (String text : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (text.isEmpty() || text.startsWith("#"))
				continue;
			if (text.startsWith("answer|")) {
				codeAnswers.append(codeAnswers.length() > 1 ? "," : "").append("{\"AnswerID\":\"").append(++answerID)
						.append("\",\"CodeID\":\"").append(codeID).append("\",\"AnswerContent\":\"")
						.append(hex(text.substring(7))).append("\"}");
				continue;
			}
			if (codeAnswers != null)
				json.append(codeAnswers).append("]},");
			codeID = Integer.parseInt(eventID.replaceAll("\\D", "0")) * 100 + ++line;
			json.append("{\"ID\":\"").append(codeID).append("\",\"Content\":\"").append(hex(text)).append("\",\"Answer\":");
			codeAnswers = new StringBuilder("[");
		}
		if (codeAnswers != null)
			json.append(codeAnswers).append("]}");
		send(ex, 200, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void logo(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/QuestLogos/".length());
		File file = new File(dir, "QuestLogos/" + name);
		if (!name.matches("[\\w.-]+") || !file.isFile())
			send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	private void teamsAnswers(HttpExchange ex) throws IOException {
		Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String method = form.getOrDefault("method", "");
		int teamID = Integer.parseInt(form.getOrDefault("teamID", "0"));
		String reply;
		switch (method) {
		case "addTeam":
			int id = nextTeamID.getAndIncrement();
			teams.put(id, new String[] { form.get("teamName"), form.get("questName") });
			reply = Integer.toString(id);
			break;
		case "saveAnswer":
			answers.computeIfAbsent(teamID, k -> new ConcurrentHashMap<>()).put(form.get("codeID"), form.get("answer"));
			reply = "Answer saved";
			break;
		case "uploadPhoto":
			photos.computeIfAbsent(teamID, k -> new ConcurrentHashMap<>())
					.put(form.get("fileName"), Base64.getDecoder().decode(form.get("photo")));
			reply = "Photo saved";
			break;
		case "approveAnswer":
			approvals.computeIfAbsent(teamID, k -> new ConcurrentHashMap<>()).put(form.get("codeID"), form.get("approved"));
			reply = "Approval saved";
			break;
		case "checkApprovals":
			reply = marked(teamID, "Yes", "Nothing approved yet");
			break;
		case "checkDenials":
			reply = marked(teamID, "No", "Nothing denied yet");
			break;
		default:
			send(ex, 400, ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	/** The code IDs that the team's approvals marked so, "id|id|...", or the given answer when none. */
	private String marked(int teamID, String mark, String none) {
		List<String> ids = new ArrayList<>();
		new TreeMap<>(approvals.getOrDefault(teamID, new HashMap<>())).forEach((code, m) -> {
			if (m.equals(mark))
				ids.add(code);
		});
		return ids.isEmpty() ? none : String.join("|", ids);
	}

	private static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.ISO_8859_1))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static Map<String, String> query(HttpExchange ex) {
		String q = ex.getRequestURI().getRawQuery();
		return parse(q == null ? "" : q);
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
