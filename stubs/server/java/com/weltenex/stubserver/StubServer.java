package com.weltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Stub server: a small working replacement of the app's JSON web service, for running the app on
 * this machine. Each request is an HTTP POST of one JSON object with "method", "session" and the
 * call's parameters; the answer is {"status":"ok", ...} or {"status":"error","error":message}.
 * Its data lives in memory (Store), seeded from stubs/server/seed.json; one handler per method.
 * It also serves the pictures it names (Pictures) under /pictures/; the seed names them at
 * http://stubserver/, which start turns into the server's own address.
 * Start: StubServer [port] (default 8080).
 */
public class StubServer {
	public static final Path DEFAULT_SEED = Paths.get("stubs/server/seed.json");
	public static final String SEED_ADDRESS = "http://stubserver/";

	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Set<String> publicMethods = new HashSet<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, BiPredicate<JsonObject, JsonObject>> visibility = new HashMap<>();
	private final Map<String, Function<Call, List<JsonObject>>> computed = new HashMap<>();
	private HttpServer http;

	public StubServer(Path seed) throws IOException {
		store = new Store(seed);
		CoreHandlers.register(this);
		KnowledgeHandlers.register(this);
		StartHandlers.register(this);
		TestsHandlers.register(this);
		RygestopHandlers.register(this);
		CompetitionHandlers.register(this);
		MailboxHandlers.register(this);
		ExerciseHandlers.register(this);
		SocialHandlers.register(this);
		GoalsHandlers.register(this);
	}

	public Store store() {
		return store;
	}

	/**
	 * Adds a method that needs the session of a logged-in user.
	 */
	public void register(String method, Handler handler) {
		handlers.put(method, handler);
	}

	/**
	 * Adds a method that needs no session (login, sign-up).
	 */
	public void registerPublic(String method, Handler handler) {
		handlers.put(method, handler);
		publicMethods.add(method);
	}

	/**
	 * Which records of a collection a user sees in a sync; by default those of the user's partner
	 * (when the record names one) and of the user (when it names one).
	 */
	public void setVisibility(String collection, BiPredicate<JsonObject, JsonObject> recordAndUser) {
		visibility.put(collection, recordAndUser);
	}

	/**
	 * A collection that a sync computes from the store instead of reading it.
	 */
	public void setComputed(String collection, Function<Call, List<JsonObject>> compute) {
		computed.put(collection, compute);
	}

	public boolean isVisible(String collection, JsonObject record, JsonObject user) {
		BiPredicate<JsonObject, JsonObject> rule = visibility.get(collection);
		if (rule != null) {
			return rule.test(record, user);
		}
		if (record.has("partner_id") && !record.get("partner_id").isJsonNull()
				&& record.get("partner_id").getAsLong() != user.get("partnerId").getAsLong()) {
			return false;
		}
		return !record.has("user_id") || record.get("user_id").isJsonNull()
				|| record.get("user_id").getAsLong() == user.get("id").getAsLong();
	}

	public List<JsonObject> computed(String collection, Call call) {
		Function<Call, List<JsonObject>> compute = computed.get(collection);
		return compute == null ? null : compute.apply(call);
	}

	public synchronized String newSession(long userId) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, userId);
		return session;
	}

	public synchronized void endSession(String session) {
		sessions.remove(session);
	}

	private synchronized Long userOfSession(String session) {
		return session == null ? null : sessions.get(session);
	}

	/**
	 * Answers one request object.
	 */
	public JsonObject answer(JsonObject request) {
		JsonObject answer = new JsonObject();
		try {
			String method = request.has("method") ? request.get("method").getAsString() : "";
			Handler handler = handlers.get(method);
			if (handler == null) {
				throw new ServerError("Unknown method: " + method);
			}
			JsonObject user = null;
			if (!publicMethods.contains(method)) {
				JsonElement session = request.get("session");
				Long userId = userOfSession(session == null || session.isJsonNull() ? null : session.getAsString());
				if (userId == null) {
					throw new ServerError("Not logged in");
				}
				user = store.find("users", userId);
			}
			handler.handle(new Call(method, request, user), answer);
			answer.addProperty("status", "ok");
		} catch (ServerError e) {
			answer = new JsonObject();
			answer.addProperty("status", "error");
			answer.addProperty("error", e.getMessage());
		}
		answer.addProperty("server_time", System.currentTimeMillis());
		return answer;
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.createContext("/pictures/", this::picture);
		http.start();
		store.replaceInTexts(SEED_ADDRESS, "http://127.0.0.1:" + getPort() + "/");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/**
	 * The address the app's web service setting takes.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/plugins/app/json";
	}

	/**
	 * The address of the server's pictures; a picture's name follows it.
	 */
	public String getPictureUrl() {
		return "http://127.0.0.1:" + getPort() + "/pictures/";
	}

	public void stop() {
		http.stop(0);
	}

	private void exchange(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
			answer = answer(JsonParser.parseReader(in).getAsJsonObject());
		} catch (RuntimeException e) {
			answer = new JsonObject();
			answer.addProperty("status", "error");
			answer.addProperty("error", "Bad request: " + e);
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
		byte[] body = Pictures.picture(store, name);
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(DEFAULT_SEED);
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server at " + server.getUrl());
	}
}
