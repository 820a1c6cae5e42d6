/*
 * Stand-in for the app's backend (can't be had): a small working replacement on 127.0.0.1, plain
 * Java (JDK HTTP server and Gson), state in memory, seeded from seed.json and at-places.json
 * beside this file. Paths:
 *   POST /api                      form body "<method>=<json>", one field; the JSON reply comes
 *                                  from Market
 *   POST /upload                   multipart: text part "addImage" or "updateUserImage" with the
 *                                  request JSON, file part "image"
 *   GET  /img/<name>               uploaded images, else the PNGs in img/ beside this file
 *   GET  /track_user_category.php  ?user_id=&category_id= is recorded
 *   GET  /zip, /city, /street      the shipping service's place autocomplete (Austria)
 *   POST /mail.php                 form fields mailto, mailfrom, mailfrom_name, subject, message
 * Signatures and krypted hashes are read with the app's scheme: AES-256/CBC/PKCS5Padding, key =
 * SHA-256(secret + salt), Base64 of (16-byte IV + ciphertext).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

	/** A mail sent through /mail.php or by the server itself. */
	public static class Mail {
		public final String mailto, message;

		Mail(String mailto, String message) {
			this.mailto = mailto;
			this.message = message;
		}
	}

	/** The app's default secret key (setting_secret_key). */
	static final String SECRET = "soltalor-dev-secret";

	long hashLifetime = 60 * 60 * 1000L;
	long renewalGrace = 24 * 60 * 60 * 1000L;
	final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
	final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
	private final JsonArray places;
	private final Market market;
	private final int requestedPort;
	private HttpServer http;
	private ExecutorService executor;

	public StandInServer(int port) {
		this.requestedPort = port;
		this.market = new Market(this, resource("seed.json").getAsJsonObject());
		this.places = resource("at-places.json").getAsJsonArray();
	}

	/** Applies to hashes handed out from now on; a test sets it low to make them expire. */
	public void setHashLifetimeMillis(long millis) {
		this.hashLifetime = millis;
	}

	/** How long after it expired a hash can still be renewed; a test sets it low to refuse. */
	public void setRenewalGraceMillis(long millis) {
		this.renewalGrace = millis;
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		http.createContext("/api", new Handler() {
			@Override
			Object handle(HttpExchange x, byte[] body) {
				Map.Entry<String, String> call = form(new String(body, StandardCharsets.UTF_8)).entrySet().iterator().next();
				try {
					return market.call(call.getKey(), JsonParser.parseString(call.getValue()).getAsJsonObject());
				} catch (Market.Fail f) {
					return fail(f.code, f.getMessage());
				} catch (RuntimeException e) {
					return fail(Market.BAD, e.toString());
				}
			}
		});
		http.createContext("/upload", new Handler() {
			@Override
			Object handle(HttpExchange x, byte[] body) {
				return upload(x, body);
			}
		});
		http.createContext("/img/", new Handler() {
			@Override
			Object handle(HttpExchange x, byte[] body) throws IOException {
				String name = x.getRequestURI().getPath().substring("/img/".length());
				byte[] data = images.get(name);
				if (data == null && name.matches("[\\w.-]+")) {
					InputStream in = StandInServer.class.getResourceAsStream("/standin/server/img/" + name);
					data = in == null ? null : in.readAllBytes();
				}
				if (data == null) {
					x.sendResponseHeaders(404, -1);
					return null;
				}
				x.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
				x.sendResponseHeaders(200, data.length);
				x.getResponseBody().write(data);
				return null;
			}
		});
		http.createContext("/track_user_category.php", new Handler() {
			@Override
			Object handle(HttpExchange x, byte[] body) {
				Map<String, String> q = form(x.getRequestURI().getRawQuery());
				tracked.add(q.get("user_id") + ":" + q.get("category_id"));
				JsonObject o = new JsonObject();
				o.addProperty("code", Market.OK);
				return o;
			}
		});
		http.createContext("/zip", new PlaceHandler("zip"));
		http.createContext("/city", new PlaceHandler("city"));
		http.createContext("/street", new PlaceHandler("street"));
		http.createContext("/mail.php", new Handler() {
			@Override
			Object handle(HttpExchange x, byte[] body) {
				Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
				String text = mailText(f.get("message"));
				mails.add(new Mail(f.get("mailto"), text));
				market.shippingOrder(text);
				return new JsonObject();
			}
		});
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---------------------------------------------------------------- for tests

	/** Mails sent through /mail.php and by the server (password reset), oldest first. */
	public List<Mail> mails() {
		synchronized (mails) {
			return new ArrayList<Mail>(mails);
		}
	}

	/** Each track_user_category.php hit as "userId:categoryId", oldest first. */
	public List<String> trackedCategories() {
		synchronized (tracked) {
			return new ArrayList<String>(tracked);
		}
	}

	/** Each report as "type:id" (type 0 advert, 1 user, 2 question), oldest first. */
	public List<String> reports() {
		synchronized (market) {
			return new ArrayList<String>(market.reports);
		}
	}

	/** The id of the account with this e-mail, or null. */
	public Integer userIdByEmail(String email) {
		synchronized (market) {
			Market.User u = market.userByEmail(email);
			return u == null ? null : u.id;
		}
	}

	/** The id of the advert with this title, or null. */
	public Integer advertIdByTitle(String title) {
		synchronized (market) {
			for (Market.Advert a : market.adverts.values()) {
				if (a.title.equals(title)) {
					return a.id;
				}
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- crypto

	/** Reverses the app's encryptString(text, salt); null when it cannot be read. */
	static String decrypt(String secret, String base64, String salt) {
		if (base64 == null || salt == null) {
			return null;
		}
		try {
			byte[] all = java.util.Base64.getMimeDecoder().decode(base64);
			byte[] key = MessageDigest.getInstance("SHA-256").digest((secret + salt).getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
			return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- HTTP

	String imageUrl(String name) {
		return "http://127.0.0.1:" + getPort() + "/img/" + name;
	}

	/** Reads the body, runs handle and writes its result as JSON (unless it answered itself). */
	abstract static class Handler implements HttpHandler {
		abstract Object handle(HttpExchange x, byte[] body) throws IOException;

		@Override
		public void handle(HttpExchange x) throws IOException {
			try {
				Object reply = handle(x, x.getRequestBody().readAllBytes());
				if (reply != null) {
					byte[] out = ascii(new Gson().toJson(reply)).getBytes(StandardCharsets.US_ASCII);
					x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					x.sendResponseHeaders(200, out.length);
					x.getResponseBody().write(out);
				}
			} finally {
				x.close();
			}
		}
	}

	/** Escapes every non-ASCII character, so the reply reads the same in any charset. */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	static JsonObject fail(int code, String log) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("log", log);
		return o;
	}

	/** Decodes "a=1&b=2" (a form body or a query) in order. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.length() == 0) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Multipart upload: the text part names the method and carries its JSON, "image" the file. */
	private Object upload(HttpExchange x, byte[] body) {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String method = null, json = null, fileName = null;
		byte[] file = null;
		for (byte[] part : split(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
			int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (end < 0) {
				continue;
			}
			String headers = new String(part, 0, end, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(part, end + 4, Math.max(end + 4, part.length - 2));
			String name = attribute(headers, "name");
			if ("image".equals(name)) {
				fileName = attribute(headers, "filename");
				file = content;
			} else if (name != null) {
				method = name;
				json = new String(content, StandardCharsets.UTF_8);
			}
		}
		try {
			return market.upload(method, JsonParser.parseString(json).getAsJsonObject(), fileName, file);
		} catch (Market.Fail f) {
			return fail(f.code, f.getMessage());
		} catch (RuntimeException e) {
			return fail(Market.BAD, e.toString());
		}
	}

	private static String attribute(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
				for (String item : line.split(";")) {
					String t = item.trim();
					if (t.startsWith(key + "=")) {
						return t.substring(key.length() + 1).replace("\"", "");
					}
				}
			}
		}
		return null;
	}

	/** The parts between the delimiters, each starting after the delimiter's line break. */
	private static List<byte[]> split(byte[] body, byte[] delimiter) {
		List<byte[]> parts = new ArrayList<byte[]>();
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0 || start > next) {
				break;
			}
			parts.add(Arrays.copyOfRange(body, start, next));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * The app sends a mail's text as a JSON array of lines (in which Gson writes "=" as \u003d);
	 * the mail holds those lines one per line.
	 */
	static String mailText(String message) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement line : JsonParser.parseString(message).getAsJsonArray()) {
			sb.append(line.getAsString()).append('\n');
		}
		return sb.toString();
	}

	/** /zip and /city answer matching places, /street the streets of a zip. */
	private class PlaceHandler extends Handler {
		private final String kind;

		PlaceHandler(String kind) {
			this.kind = kind;
		}

		@Override
		Object handle(HttpExchange x, byte[] body) {
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			String term = q.containsKey("term") ? q.get("term").trim().toLowerCase(Locale.GERMAN) : "";
			JsonArray data = new JsonArray();
			for (JsonElement e : places) {
				JsonObject p = e.getAsJsonObject();
				String zip = p.get("zip").getAsString(), city = p.get("city").getAsString();
				if ("street".equals(kind)) {
					if (zip.equals(q.get("zip"))) {
						for (JsonElement s : p.getAsJsonArray("streets")) {
							if (s.getAsString().toLowerCase(Locale.GERMAN).startsWith(term)) {
								data.add(s.getAsString());
							}
						}
					}
				} else if (("zip".equals(kind) ? zip : city.toLowerCase(Locale.GERMAN)).startsWith(term)) {
					JsonObject o = new JsonObject();
					o.addProperty("zip", zip);
					o.addProperty("City", city);
					data.add(o);
				}
			}
			JsonObject o = new JsonObject();
			o.add("data", data);
			return o;
		}
	}

	private static JsonElement resource(String name) {
		InputStream in = StandInServer.class.getResourceAsStream("/standin/server/" + name);
		if (in == null) {
			throw new IllegalStateException("missing class-path resource /standin/server/" + name);
		}
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}
}
