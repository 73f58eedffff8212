/*
 * Stand-in for the servers the game names (part of the Robolectric host, not of the game): the game
 * config host, the game's API (weekly leaderboard, tournament records and opponents, device tokens,
 * receipts), the sign-in service's profile pictures, feed posts and app requests, the mediation
 * SDK's app config and analytics, and the ad trackers. One server on loopback, HTTP
 * on port 80 and HTTPS on 443; the JVM reaches it through stubs/server/hosts (-Djdk.net.hosts.file)
 * and trusts its certificate through stubs/server/trust.p12, so the code's URLs stay as they are.
 * Answers are computed from the requests and from what was posted to it: the tournament records stay
 * in target/server-records.json, so players of earlier runs (other devices) are still this week's.
 * The key store was made once with keytool: -genkeypair -keyalg RSA -ext "SAN=dns:<each host in
 * stubs/server/hosts>" -keystore server.p12 -storepass standin; its certificate went into trust.p12.
 */
package com.quaratra.dond.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.signin.SignIn;

public class StubServer {

	public static final Path DIR = Paths.get("stubs/server");
	private static final String PICTURES = "https://graph.facebook.com/";
	private static final Pattern TOURNAMENT = Pattern.compile("/DealMobile/tournament/([^/]+)");
	private static final Pattern PICTURE = Pattern.compile("/([^/]+)/picture");
	private static final Pattern GRAPH_POST = Pattern.compile("/me/(feed|apprequests)");
	private static final Path RECORDS = Paths.get("target/server-records.json");

	private static StubServer instance;

	/** The tournament records posted, oldest first: fbId, time (ms), cashEarned, replay. */
	private final List<JsonObject> records = new CopyOnWriteArrayList<>();
	private final Map<String, String> deviceTokens = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, String> receipts = Collections.synchronizedMap(new HashMap<>());
	/** The mediation analytics and error events posted, as "events/NAME BODY". */
	public final List<String> events = new CopyOnWriteArrayList<>();
	/** A test's own switch: while true the hosts are down (every request gets 503). */
	public volatile boolean down;
	/**
	 * What signed-in users posted to the sign-in service (feed posts and app requests): the form's
	 * fields but the token, with "user" (who posted), "edge" (feed or apprequests) and "id" (the new
	 * post's or request's id).
	 */
	public final List<Map<String, String>> graphPosts = new CopyOnWriteArrayList<>();
	/** Every request, as "METHOD host path", in the order received. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final Random random = new Random();
	private final List<String> issuedKeys = new CopyOnWriteArrayList<>();

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized StubServer start() {
		if (instance == null) {
			instance = new StubServer();
		}
		return instance;
	}

	private StubServer() {
		try {
			if (Files.isRegularFile(RECORDS)) {
				for (JsonElement record : JsonParser.parseString(Files.readString(RECORDS)).getAsJsonArray()) {
					records.add(record.getAsJsonObject());
				}
			}
			HttpServer http = HttpServer.create();
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer server : new HttpServer[] {http, https}) {
				bind(server, server == http ? 80 : 443);
				server.createContext("/", this::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("the server stand-in could not start", e);
		}
	}

	/** Another JVM's stand-in may hold the port for a while: wait for it (up to 2 minutes). */
	private static void bind(HttpServer server, int port) throws Exception {
		for (int tries = 0; ; tries++) {
			try {
				server.bind(new InetSocketAddress("127.0.0.1", port), 50);
				return;
			} catch (BindException e) {
				if (tries >= 120) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR.resolve("server.p12").toFile())) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Makes a later receipt check of this product and receipt succeed (for a test's own purchase). */
	public void acceptReceipt(String product, String receipt) {
		receipts.put(receipt, product);
	}

	public Map<String, String> getDeviceTokens() {
		return deviceTokens;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		requests.add(method + " " + host + " " + path);
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		String type = "application/json";
		byte[] answer;
		Matcher m;
		try {
			if (down) {
				status = 503;
				answer = "{\"error\":\"down\"}".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/public/common/dond/") && Files.isRegularFile(DIR.resolve(name(path)))) {
				answer = Files.readAllBytes(DIR.resolve(name(path)));
			} else if (path.equals("/DealMobile/leaderboard/weekly") && signedIn(query)) {
				answer = leaderboard(Integer.parseInt(query.getOrDefault("m", "10"))).getBytes(StandardCharsets.UTF_8);
			} else if ((m = TOURNAMENT.matcher(path)).matches() && signedIn(query)) {
				answer = (method.equals("POST") ? record(m.group(1), body) : opponents(m.group(1)))
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/device_tokens") && method.equals("POST") && query.containsKey("device_token")) {
				deviceTokens.put(query.get("facebook_id"), query.get("device_token"));
				answer = ("{\"result\":true,\"tokens\":" + deviceTokens.size() + "}").getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/api/client/receipt/check")) {
				boolean valid = query.get("product") != null && query.get("product").equals(receipts.get(query.get("receipt")));
				answer = ("{\"result\":" + valid + "}").getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/mediate/app_configs")) {
				String key = exchange.getRequestHeaders().getFirst("Authorization");
				if (key == null || key.isEmpty()) {
					status = 401;
					answer = "{\"status\":\"error\",\"message\":\"no API token\"}".getBytes(StandardCharsets.UTF_8);
				} else {
					answer = mediationConfig(key).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.matches("/mediate/(analytics|errors)/events/\\w+") && method.equals("POST")) {
				if (!issuedKeys.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
					status = 401;
					answer = "{\"created\":false}".getBytes(StandardCharsets.UTF_8);
				} else {
					events.add(path.substring(path.indexOf("events/")) + " " + new String(body, StandardCharsets.UTF_8));
					status = 201;
					answer = "{\"created\":true}".getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith("/ActionTaken")) {
				answer = ("{\"ActionId\":\"" + query.get("ActionId") + "\",\"Success\":true}").getBytes(StandardCharsets.UTF_8);
			} else if ((m = GRAPH_POST.matcher(path)).matches() && method.equals("POST")) {
				Map<String, String> post = form(new String(body, StandardCharsets.UTF_8));
				String user = SignIn.userOf(post.remove("access_token"));
				if (user == null) {
					// The service's own answer to a bad token also carries error code 190; this
					// one gives only the message and type.
					status = 400;
					answer = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\"}}"
							.getBytes(StandardCharsets.UTF_8);
				} else {
					answer = graphPost(user, m.group(1), post).getBytes(StandardCharsets.UTF_8);
				}
			} else if ((m = PICTURE.matcher(path)).matches()) {
				type = "image/png";
				answer = picture(m.group(1));
			} else {
				status = 404;
				answer = ("{\"error\":\"no " + method + " " + path + "\"}").getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			status = 400;
			answer = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The game's API answers a user signed in to the sign-in service only (a token the client holds). */
	private static boolean signedIn(Map<String, String> query) {
		String token = query.get("fbToken");
		return token != null && !token.isEmpty() && !token.equals("null");
	}

	private synchronized String record(String fbId, byte[] body) throws IOException {
		JsonObject posted = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject record = new JsonObject();
		record.addProperty("fbId", fbId);
		record.addProperty("time", System.currentTimeMillis());
		record.addProperty("cashEarned", posted.get("cashEarned").getAsInt());
		record.add("replay", posted.getAsJsonObject("replay"));
		records.add(record);
		JsonArray saved = new JsonArray();
		records.forEach(saved::add);
		Files.writeString(RECORDS, saved.toString());
		return "{\"result\":\"saved\",\"records\":" + records.size() + "}";
	}

	/**
	 * Keeps a user's post and answers as the service does: a feed post with its id ("USER_N"), an
	 * app request with its id and the recipients it went to.
	 */
	private synchronized String graphPost(String user, String edge, Map<String, String> post) {
		String id = String.valueOf(graphPosts.size() + 1);
		post.put("user", user);
		post.put("edge", edge);
		JsonObject answer = new JsonObject();
		if (edge.equals("feed")) {
			id = user + "_" + id;
			answer.addProperty("id", id);
		} else {
			answer.addProperty("request", id);
			JsonArray to = new JsonArray();
			for (String recipient : post.getOrDefault("to", "").split(",")) {
				if (!recipient.isEmpty()) {
					to.add(recipient);
				}
			}
			answer.add("to", to);
		}
		post.put("id", id);
		graphPosts.add(post);
		System.out.println("server: took me/" + edge + " " + post);
		return answer.toString();
	}

	/** Monday 00:00 UTC of this week, when the weekly leaderboard starts again. */
	private static long weekStart() {
		return LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	/** This week's records: the latest per player, in posting order. */
	private Map<String, JsonObject> latestThisWeek() {
		long weekStart = weekStart();
		Map<String, JsonObject> latest = new LinkedHashMap<>();
		for (JsonObject record : records) {
			if (record.get("time").getAsLong() >= weekStart) {
				latest.put(record.get("fbId").getAsString(), record);
			}
		}
		return latest;
	}

	/** The m players with the most cash earned in this week's games, the most first. */
	private String leaderboard(int m) {
		long weekStart = weekStart();
		Map<String, Integer> cash = new HashMap<>();
		for (JsonObject record : records) {
			if (record.get("time").getAsLong() >= weekStart) {
				cash.merge(record.get("fbId").getAsString(), record.get("cashEarned").getAsInt(), Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> ranked = new ArrayList<>(cash.entrySet());
		ranked.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray leaders = new JsonArray();
		for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(m, ranked.size()))) {
			JsonObject leader = new JsonObject();
			leader.addProperty("userId", entry.getKey());
			leader.addProperty("displayName", displayName(entry.getKey()));
			leader.addProperty("value", String.valueOf(entry.getValue()));
			leader.addProperty("photo", PICTURES + entry.getKey() + "/picture");
			leaders.add(leader);
		}
		JsonObject answer = new JsonObject();
		answer.add("leaders", leaders);
		return answer.toString();
	}

	/** Two opponents drawn at random from other players' latest records this week, as Game.PlayerInfo. */
	private String opponents(String fbId) {
		List<JsonObject> others = new ArrayList<>(latestThisWeek().values());
		others.removeIf(record -> record.get("fbId").getAsString().equals(fbId));
		if (others.size() < 2) {
			return "{\"error\":\"not enough players this week\"}";
		}
		Collections.shuffle(others, random);
		JsonArray opponents = new JsonArray();
		for (JsonObject record : others.subList(0, 2)) {
			JsonObject replay = record.getAsJsonObject("replay");
			String id = record.get("fbId").getAsString();
			JsonObject player = new JsonObject();
			player.addProperty("name", displayName(id));
			player.addProperty("facebookId", id);
			player.addProperty("photo", PICTURES + id + "/picture");
			player.addProperty("totalBankedMoney", record.get("cashEarned").getAsInt());
			player.addProperty("cashEarned", record.get("cashEarned").getAsInt());
			player.addProperty("ownCaseValue", replay.get("ownCaseValue").getAsInt());
			player.add("bankerOffers", ints(replay.getAsJsonArray("bankerOffers")));
			player.add("acceptedOffersIndex", ints(replay.getAsJsonArray("acceptedOffersIndex")));
			opponents.add(player);
		}
		return opponents.toString();
	}

	/**
	 * The app's mediation config (stubs/server/mediation.json) for the API key it sent: the key
	 * names the distributor, and the analytics and error keys are issued for it.
	 */
	private String mediationConfig(String apiKey) throws IOException {
		JsonObject config = JsonParser.parseString(Files.readString(DIR.resolve("mediation.json"))).getAsJsonObject();
		config.addProperty("distributorID", apiKey);
		for (JsonElement provider : config.getAsJsonArray("adProviderConfigurations")) {
			provider.getAsJsonObject().addProperty("distributorID", apiKey);
		}
		String authKey = "key-" + Integer.toHexString(apiKey.hashCode());
		for (String section : new String[] {"analyticsConfiguration", "errorReportingConfiguration"}) {
			config.getAsJsonObject(section).addProperty("authKey", authKey);
		}
		issuedKeys.add(authKey);
		return config.toString();
	}

	private static JsonArray ints(JsonArray strings) {
		JsonArray ints = new JsonArray();
		for (JsonElement e : strings) {
			ints.add(e.getAsInt());
		}
		return ints;
	}

	/** A user's name as the sign-in service gives it (stubs.signin.SignIn): "Player" and the id's last 4 digits. */
	private static String displayName(String fbId) {
		return "Player " + fbId.substring(Math.max(0, fbId.length() - 4));
	}

	/** A profile picture: a 64x64 square in a colour drawn from the user id. */
	private static byte[] picture(String userId) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = userId.hashCode() | 0x404040;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** A URL-encoded form's fields, decoded. */
	private static Map<String, String> form(String body) throws UnsupportedEncodingException {
		Map<String, String> fields = new LinkedHashMap<>();
		for (Map.Entry<String, String> field : query(body).entrySet()) {
			fields.put(field.getKey(), URLDecoder.decode(field.getValue(), "UTF-8"));
		}
		return fields;
	}

	/** The query as the client sends it: pairs split on & and =, not decoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return query;
	}
}
