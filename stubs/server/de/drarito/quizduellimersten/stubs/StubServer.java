/*
 * Builds the quiz data once in the constructor from catalogue.txt and show.txt. start() then opens
 * one HTTP and one HTTPS server on free localhost ports; both share the same handler and thread
 * pool. It also encrypts each round's questions into the duel zip, fills appInfo and opens the
 * show socket. Every request goes through handle(), which waits any delay set for that call and
 * turns a RuntimeException into status 500. It passes the request to answer(), which records /api
 * POST bodies, finds the user by the token in the JSON body or the usertoken header, and returns a
 * bare status code, raw bytes or an object sent as JSON. start() must run before any request,
 * since the base URL built into the zips, image links and ranking data is known only once the HTTP
 * port is bound.
 */
package de.drarito.quizduellimersten.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the game's servers (test sources, stubs/server), everything in memory on localhost:
 * the REST API of ItvService over http and TLS (key store target/stubs.jks), the CDN files (result
 * JSON, duel zip, ranking zip, info pages, portrait blobs) on both, and the live event socket
 * (ShowServer). Data: stubs/data (class path /stubs/..., else the directory stubs/data).
 */
public class StubServer {
	public static final int DUEL_ID = 7;
	public static final String KEY_STORE = System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks");
	private static final byte[] IV = {1, 3, 5, 7, 9, 17, 19, 21, 2, 4, 6, 8, 16, 18, 20, 22};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYCQAAmwCarS5ItAAAAABJRU5ErkJggg==");
	private static final Map<String, String> PAGES = Map.of(
			"rules", "Spielregeln</h1><p>Wähle eine Kategorie und beantworte drei Fragen je Runde.",
			"faq", "Häufige Fragen</h1><p>Die App zeigt die Fragen live zur Sendung.",
			"terms", "Teilnahmebedingungen</h1><p>Teilnehmen dürfen alle ab 18 Jahren.",
			"agb", "Allgemeine Geschäftsbedingungen</h1><p>Die Nutzung ist kostenlos.");

	public static class User {
		public final String name, password, token = UUID.randomUUID().toString();
		public final int index;
		public volatile int rank, score;

		User(String name, String password, int index) {
			this.name = name;
			this.password = password;
			this.index = index;
			this.rank = 10 + index;
		}
	}

	/** Users by name; at start "Testnutzer" / "geheim" (index 1), TV id 4711. */
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** Partner app user id -> user name, for the token login. */
	public final Map<Long, String> tvIds = new ConcurrentHashMap<>();
	/** AppInfo answered by /api/info (PascalCase keys); tests may change entries. */
	public final Map<String, Object> appInfo = Collections.synchronizedMap(new LinkedHashMap<>());
	/** Last request body per POST path, e.g. "/api/data/update". */
	public final Map<String, String> bodies = new ConcurrentHashMap<>();
	/** Bytes PUT per path (decoded), e.g. "/blob/portraits/Testnutzer.jpg". */
	public final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
	/** Milliseconds the answer to a call ("POST /api/voteinfo/rank") waits, as a slow network would. */
	public final Map<String, Long> delays = new ConcurrentHashMap<>();
	/** Plain round categories of catalogue.txt (questions with "correct" = answer position 1..4). */
	public final JsonArray catalogue = new JsonArray();
	/** Round keys by round 1..6. */
	public final byte[][] keys = new byte[7][];
	public final ShowServer show;
	public int httpPort, httpsPort, wsPort;

	private final AtomicInteger mNextIndex = new AtomicInteger(1);
	private final ExecutorService mPool = Executors.newCachedThreadPool();
	private HttpServer mHttp, mHttps;
	private String mBase, mEtag;
	private byte[] mDuelZip, mRankingZip;

	public StubServer() throws IOException {
		JsonArray questions = null;
		int round = 0;
		for (String line : read("catalogue.txt").split("\n")) {
			String[] w = line.trim().split(" ");
			if (line.startsWith("R ")) {
				round = Integer.parseInt(w[1]);
				keys[round] = hex(w[2]);
			} else if (line.startsWith("K ")) {
				int catIndex = Integer.parseInt(w[1]);
				questions = new JsonArray();
				catalogue.add(obj("id", 1000 + 10 * round + catIndex, "roundId", 100 + round,
						"catId", Integer.parseInt(w[2]), "catIndex", catIndex, "roundIndex", round, "questions", questions));
			} else if (line.startsWith("F ")) {
				String[] f = line.substring(2).trim().split(" \\| ");
				JsonArray answers = new JsonArray();
				int correct = 0;
				for (int i = 1; i <= 4; i++) {
					correct = f[i].startsWith("*") ? i : correct;
					answers.add(obj("text", f[i].replace("*", ""), "position", i));
				}
				int id = catalogue.get(catalogue.size() - 1).getAsJsonObject().get("id").getAsInt();
				int position = questions.size() + 1;
				questions.add(obj("id", 10 * id + position, "position", position, "text", f[0], "image64", "",
						"answers", answers, "correct", correct));
			}
		}
		show = new ShowServer(this, read("show.txt"));
		User user = addUser("Testnutzer", "geheim");
		tvIds.put(4711L, user.name);
	}

	/** Starts all servers and the show script; returns the app's endpoint system properties. */
	public Map<String, String> start() throws Exception {
		mHttp = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mHttps = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		((HttpsServer) mHttps).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[]{mHttp, mHttps}) {
			server.createContext("/", this::handle);
			server.setExecutor(mPool);
			server.start();
		}
		httpPort = mHttp.getAddress().getPort();
		httpsPort = mHttps.getAddress().getPort();
		mBase = "http://localhost:" + httpPort;
		buildZips();
		appInfo.put("Version", "1.0");
		appInfo.put("IsCapped", false);
		appInfo.put("IsLive", true);
		appInfo.put("IsPlayalong", false);
		appInfo.put("TermsChanged", "2026-01-01T00:00:00");
		appInfo.put("ConditionsChanged", "2026-01-01T00:00:00");
		appInfo.put("IdxVersion", 1);
		appInfo.put("DuelUrls", List.of(mBase + "/duels/" + DUEL_ID + ".zip"));
		appInfo.put("RankingBlobUrl", mBase + "/ranking/ranking.zip");
		appInfo.put("RankingTimestamp", 1700000000000L);
		wsPort = show.open();
		if (show.autoStart) {
			show.startScript();
		}
		Map<String, String> urls = new LinkedHashMap<>();
		urls.put("itv.endpoint", mBase);
		urls.put("itv.endpoint.https", "https://localhost:" + httpsPort);
		urls.put("cdn.endpoint", mBase);
		urls.put("events.url", "http://localhost:" + wsPort + "/events");
		urls.put("info.url", mBase + "/info/");
		return urls;
	}

	public void stop() {
		show.stop();
		mHttp.stop(0);
		mHttps.stop(0);
		mPool.shutdownNow();
	}

	/** Starts the servers and prints the endpoint settings as -D options; optional argument: pace. */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer();
		if (args.length > 0) {
			server.show.pace = Double.parseDouble(args[0]);
		}
		server.start().forEach((key, value) -> System.out.println("-D" + key + "=" + value));
	}

	public User addUser(String name, String password) {
		User user = new User(name, password, mNextIndex.getAndIncrement());
		users.put(name, user);
		return user;
	}

	/** The plain round category with this id (= ROUND roundCatId), or null. */
	public JsonObject roundCategory(int id) {
		for (JsonElement rc : catalogue) {
			if (rc.getAsJsonObject().get("id").getAsInt() == id) {
				return rc.getAsJsonObject();
			}
		}
		return null;
	}

	/** Position 1..4 of the correct answer of question 1..3 of a round category. */
	public int correctAnswer(int roundCatId, int question) {
		return roundCategory(roundCatId).getAsJsonArray("questions").get(question - 1).getAsJsonObject()
				.get("correct").getAsInt();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String call = exchange.getRequestMethod() + " " + path;
		byte[] in = exchange.getRequestBody().readAllBytes();
		System.out.println("StubServer: " + call);
		Object out;
		try {
			Thread.sleep(delays.getOrDefault(call, 0L));
			out = answer(call, path, in, exchange.getRequestHeaders().getFirst("usertoken"));
		} catch (RuntimeException | InterruptedException e) {
			e.printStackTrace();
			out = 500;
		}
		if (out instanceof Integer) {
			exchange.sendResponseHeaders((Integer) out, -1);
		} else {
			byte[] bytes = out instanceof byte[] ? (byte[]) out : GSON.toJson(out).getBytes(UTF_8);
			String type = path.endsWith(".zip") ? "application/zip" : path.endsWith(".html") ? "text/html; charset=utf-8"
					: path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/json; charset=utf-8";
			exchange.getResponseHeaders().add("Content-Type", type);
			if (path.equals("/ranking/ranking.zip")) {
				exchange.getResponseHeaders().add("Etag", mEtag);
			}
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	/** The response: an Integer status without body, bytes, or an object sent as JSON. */
	private Object answer(String call, String path, byte[] in, String headerToken) {
		JsonObject request = new JsonObject();
		if (call.startsWith("POST /api/")) {
			bodies.put(path, new String(in, UTF_8));
			if (in.length > 0) {
				request = JsonParser.parseString(new String(in, UTF_8)).getAsJsonObject();
			}
		}
		User user = byToken(request.has("UserToken") ? request.get("UserToken").getAsString() : headerToken);
		String name = request.has("Name") ? request.get("Name").getAsString() : "";
		switch (call) {
			case "GET /api/info":
				synchronized (appInfo) {
					return GSON.toJsonTree(appInfo);
				}
			case "GET /api/voteinfo/results":
				byte[] result = show.lastResult();
				return obj("Results", result == null ? "" : Base64.getEncoder().encodeToString(result), "Keys", show.keys);
			case "POST /api/voteinfo/rank":
				return user == null ? 401 : obj("Rank", user.rank, "Score", user.score);
			case "POST /api/login/create":
				return users.containsKey(name) ? 521
						: itvUser(addUser(name, request.get("Password").getAsString()));
			case "POST /api/login/userlogin":
				User known = users.get(name);
				return known == null ? 520
						: !known.password.equals(request.get("Password").getAsString()) ? 531 : itvUser(known);
			case "POST /api/login/tokenlogin":
				if (!request.has("Token") || request.get("Token").getAsString().isEmpty()) {
					return 530;
				}
				User tvUser = users.get(tvIds.getOrDefault(request.get("Id").getAsLong(), ""));
				return tvUser == null ? 522 : itvUser(tvUser);
			case "POST /api/data/delete":
				return user == null || users.remove(user.name) == null ? 401 : new JsonPrimitive("OK");
			case "POST /api/data/register":
			case "POST /api/data/update":
				return user == null ? 401 : new JsonObject();
			case "POST /api/data/image":
				return user == null ? 401 : obj("Url", mBase + blobPath(user, true) + "?sig=x");
			case "POST /api/data/token":
				if (user == null) {
					return 401;
				}
				byte[] token = {1, (byte) (user.index >> 24), (byte) (user.index >> 16), (byte) (user.index >> 8), (byte) user.index, 0, 0, 0};
				byte[] checksum = new byte[8];
				new Random(user.index).nextBytes(checksum);
				return obj("VotingToken", Base64.getEncoder().encodeToString(token),
						"Checksum", Base64.getEncoder().encodeToString(checksum));
			case "GET /duels/" + DUEL_ID + ".zip":
				return mDuelZip;
			case "GET /ranking/ranking.zip":
				return mRankingZip;
		}
		if (call.startsWith("PUT /blob/")) {
			blobs.put(path, in);
			return 201;
		}
		if (call.startsWith("GET /blob/")) {
			return blobs.containsKey(path) ? blobs.get(path) : 404;
		}
		if (call.startsWith("GET /img/")) {
			return PNG;
		}
		if (call.matches("GET /result/" + DUEL_ID + "/[1-9][0-9]*\\.json")) {
			return result(Integer.parseInt(path.replaceAll(".*/|\\.json", "")));
		}
		String page = call.startsWith("GET /info/") ? PAGES.get(path.substring(6).replace(".html", "")) : null;
		return page == null ? 404 : ("<!DOCTYPE html><html lang=\"de\"><head><meta charset=\"utf-8\"></head><body><h1>"
				+ page + "</p></body></html>").getBytes(UTF_8);
	}

	private User byToken(String token) {
		for (User user : users.values()) {
			if (user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	private String blobPath(User user, boolean encoded) {
		String name = encoded ? URLEncoder.encode(user.name, UTF_8).replace("+", "%20") : user.name;
		return "/blob/portraits/" + name + ".jpg";
	}

	private JsonObject itvUser(User user) {
		JsonObject json = obj("Name", user.name, "UserToken", user.token, "Client", 1, "statusCode", 200, "statusMessage", "");
		if (blobs.containsKey(blobPath(user, false))) {
			json.addProperty("Image", mBase + blobPath(user, true));
		}
		return json;
	}

	/** ResultModel after rounds 1..n: chosen categories and risk as in the show script, team answers by rule. */
	private JsonObject result(int n) {
		JsonArray rounds = new JsonArray();
		int scoreDe = 0, scoreStudio = 0;
		for (int round = 1; round <= 6; round++) {
			int catIndex = round <= n ? show.chosen[round] : 0;
			JsonArray questions = new JsonArray();
			for (int q = 1; q <= 3; q++) {
				int correct = catIndex == 0 ? 0 : correctAnswer(1000 + 10 * round + catIndex, q);
				int de = catIndex == 0 ? 0 : (round + q) % 4 == 0 ? correct % 4 + 1 : correct;
				int studio = catIndex == 0 ? 0 : (round * q) % 3 == 0 ? correct % 4 + 1 : correct;
				scoreDe += catIndex != 0 && de == correct ? 1 : 0;
				scoreStudio += catIndex != 0 && studio == correct ? 1 : 0;
				questions.add(obj("questionIndex", q, "answerTeamDe", de, "answerStudioTeam", studio,
						"answerTeamCaptain", de, "correctAnswerIndex", correct - 1));
			}
			rounds.add(obj("roundCatId", catIndex, "roundIndex", round, "risk", catIndex != 0 && show.risk[round],
					"questions", questions));
		}
		return obj("duelId", DUEL_ID, "isPlayalong", appInfo.get("IsPlayalong"), "scoreTeamDE", scoreDe,
				"scoreStudioTeam", scoreStudio, "priceStudioTeam", 50000, "priceTeamDe", 60000, "results", rounds);
	}

	private void buildZips() throws Exception {
		JsonArray encrypted = new JsonArray();
		for (JsonElement element : catalogue) {
			JsonObject rc = element.getAsJsonObject().deepCopy();
			JsonArray questions = rc.getAsJsonArray("questions");
			questions.forEach(q -> q.getAsJsonObject().remove("correct"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys[rc.get("roundIndex").getAsInt()], "AES"), new IvParameterSpec(IV));
			rc.addProperty("questions", Base64.getEncoder().encodeToString(cipher.doFinal(questions.toString().getBytes(UTF_8))));
			encrypted.add(rc);
		}
		// catalogue.json last: the app loads a duel as soon as catalogue.json and studioteam.json exist, also
		// while the zip is still being unzipped, and takes the captain as optional; a partly written
		// catalogue.json does not parse, and the duel is loaded again once the download is done
		mDuelZip = zip("captain.json", read("captain.json"), "studioteam.json", read("studioteam.json"),
				"catalogue.json", encrypted.toString());
		String ranking = read("ranking.json").replace("{base}", mBase);
		mEtag = "\"" + Integer.toHexString(ranking.hashCode()) + "\"";
		mRankingZip = zip("ranking.json", ranking);
	}

	private SSLContext sslContext() throws Exception {
		File file = new File(KEY_STORE);
		if (!file.exists()) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stubs",
					"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
					"-validity", "3650", "-keystore", KEY_STORE, "-storepass", "changeit", "-keypass", "changeit")
					.inheritIO().start().waitFor();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(file, "changeit".toCharArray()), "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			json.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
		}
		return json;
	}

	static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes(UTF_8));
			}
		}
		return out.toByteArray();
	}

	private static String read(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name);
		try (InputStream data = in != null ? in : new FileInputStream("stubs/data/" + name)) {
			return new String(data.readAllBytes(), UTF_8);
		}
	}
}
