// Stand-in for the app's own server (OAapp, uploads, car images, APK): a loopback HTTP server with in-memory state.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server. Calls under /OAapp/WebObjects/OAapp.woa are dispatched on the query's mqApply= or cjApply=
 * value to the handlers that UserCalls, RentCalls, OrderCalls (and later files) register with {@link #on};
 * other paths go to the prefix handlers registered with {@link #onPath} (FileCalls).
 *
 * It reads HTTP itself from a ServerSocket: the app sends query strings unencoded (raw JSON, spaces,
 * UTF-8 Chinese), which com.sun.net.httpserver rejects ("URISyntaxException") or cuts at the first space.
 */
public class Backend {

	public static final String WO = "/OAapp/WebObjects/OAapp.woa";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	/** One server call: gets the request, returns a JSON-able value or a {@link Reply}. */
	public interface Call {
		Object handle(Req req) throws Exception;
	}

	private final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	private final Map<String, Call> paths = new LinkedHashMap<String, Call>();
	private final State state = new State();
	private ServerSocket server;
	private ExecutorService pool;

	public Backend() {
		DriveCalls.register(this);
		UserCalls.register(this);
		RentCalls.register(this);
		OrderCalls.register(this);
		FileCalls.register(this);
		MoneyCalls.register(this);
		ReportCalls.register(this);
		PersonalCalls.register(this);
		UseCalls.register(this);
		ChargeCalls.register(this);
		DemoCalls.register(this);
		MapCalls.register(this);
		SettingCalls.register(this);
		CompanyCalls.register(this);
	}

	/** Registers the handler of an apply name (mqApply=name or cjApply=name). */
	public void on(String apply, Call call) {
		calls.put(apply, call);
	}

	/** Registers the handler of every path that starts with prefix. */
	public void onPath(String prefix, Call call) {
		paths.put(prefix, call);
	}

	public State state() {
		return state;
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port ({@link #port()} tells which). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.listen(port);
		return b;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		Backend b = start(port);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	private void listen(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					pool.execute(() -> serve(s));
				} catch (SocketException e) {
					return;
				} catch (Exception e) {
					if (server.isClosed()) {
						return;
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(30000);
			InputStream in = sock.getInputStream();
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return;
			}
			Req req = new Req();
			int sp = line.indexOf(' ');
			int end = line.lastIndexOf(" HTTP/");
			if (sp < 0 || end <= sp) {
				end = line.length();
			}
			req.method = sp < 0 ? line : line.substring(0, sp);
			String target = sp < 0 ? "/" : line.substring(sp + 1, end);
			for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
				int c = h.indexOf(':');
				if (c > 0) {
					req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
			}
			req.body = readBody(in, req.headers);
			int q = target.indexOf('?');
			req.path = q < 0 ? target : target.substring(0, q);
			req.params = parseQuery(q < 0 ? "" : target.substring(q + 1));
			String host = req.headers.get("host");
			req.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			req.state = state;
			Reply reply = dispatch(req);
			OutputStream out = sock.getOutputStream();
			String head = "HTTP/1.1 " + reply.status + (reply.status < 400 ? " OK" : " Error") + "\r\nContent-Type: "
					+ reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equals(req.method)) {
				out.write(reply.body);
			}
			out.flush();
		} catch (IOException e) {
			// client went away
		}
	}

	private Reply dispatch(Req req) {
		try {
			Call call = null;
			if (req.path.startsWith(WO)) {
				String apply = req.has("mqApply") ? req.p("mqApply") : req.p("cjApply");
				call = calls.get(apply);
				if (call == null) {
					return Reply.json(404, obj("state", "-404", "msg", "未知接口: " + apply));
				}
			} else {
				for (Map.Entry<String, Call> e : paths.entrySet()) {
					if (e.getKey().equals("/") ? req.path.equals("/") : req.path.startsWith(e.getKey())) { // "/": the root only
						call = e.getValue();
						break;
					}
				}
				if (call == null) {
					return Reply.json(404, obj("state", "-404", "msg", "未知路径: " + req.path));
				}
			}
			Object result;
			synchronized (state) {
				result = call.handle(req);
			}
			return result instanceof Reply ? (Reply) result : Reply.json(200, result);
		} catch (Exception e) {
			return Reply.json(500, obj("state", "-500", "msg", "服务器内部错误: " + e));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		// the app sends the request line's non-ASCII characters as raw UTF-8
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (String size; (size = readLine(in)) != null;) {
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (n == 0) {
					while (true) {
						String t = readLine(in);
						if (t == null || t.isEmpty()) {
							break;
						}
					}
					break;
				}
				copy(in, b, n);
				readLine(in);
			}
		} else if (headers.containsKey("content-length")) {
			copy(in, b, Long.parseLong(headers.get("content-length")));
		}
		return b.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int r = in.read(buf, 0, (int) Math.min(buf.length, n));
			if (r < 0) {
				throw new IOException("body cut short");
			}
			out.write(buf, 0, r);
			n -= r;
		}
	}

	// ---------------------------------------------------------------- parameters

	private static final Pattern HEX2 = Pattern.compile("%[0-9a-fA-F]{2}");
	private static final Pattern GB = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/** Splits on &amp; then on the first =; values are percent-decoded when they decode, then \\uXXXX-decoded. */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int e = pair.indexOf('=');
			String k = e < 0 ? pair : pair.substring(0, e);
			String v = e < 0 ? "" : pair.substring(e + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	static String decode(String v) {
		return unescape(percentDecode(v));
	}

	/** Decodes %XX (and + as space) when the value is percent-encoded and every % is a valid escape; else keeps it. */
	static String percentDecode(String v) {
		if (!HEX2.matcher(v).find() || v.replaceAll("%[0-9a-fA-F]{2}", "").indexOf('%') >= 0) {
			return v;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '%') {
				b.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Undoes Tool.gbEncoding: each \\uXXXX back to its character. */
	static String unescape(String v) {
		if (v.indexOf("\\u") < 0) {
			return v;
		}
		Matcher m = GB.matcher(v);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ---------------------------------------------------------------- helpers for handlers

	/** One request: its path, query parameters, headers, body and the server's own base URL. */
	public static class Req {
		public String method, path, base;
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public State state;

		/** The parameter's value, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		/** Absolute URL of a path on this server, as the client reached it. */
		public String url(String path) {
			return base + path;
		}
	}

	/** A reply that is not plain JSON (image, APK, HTML) or has another status. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(int status, Object value) {
			return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(tree(value)).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A JSON object from key, value pairs; values may be strings, numbers, JSON, lists, maps or beans. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], tree(kv[i + 1]));
		}
		return o;
	}

	public static JsonArray arr(List<? extends Object> items) {
		JsonArray a = new JsonArray();
		for (Object o : items) {
			a.add(tree(o));
		}
		return a;
	}

	static JsonElement tree(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof List) {
			return arr((List<?>) v);
		}
		return GSON.toJsonTree(v);
	}

	/** A field of a JSON request as trimmed text; "" when it is missing or null. */
	public static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	/** {state, msg} */
	public static JsonObject result(String state, String msg) {
		return obj("state", state, "msg", msg);
	}

	/** 32-digit lower-case hex MD5 of the UTF-8 text (utils.MD5.Md5 on the app side). */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when checkStr is the MD5 of text + today's date (yyyy-MM-dd), as the app signs its calls. */
	public static boolean signed(String checkStr, String text, long now) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
		return checkStr.equalsIgnoreCase(md5(text + today));
	}
}
