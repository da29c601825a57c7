// Stand-in for the outside version servers the fir.im SDK asks (FIR platform and app store); answers on loopback.
package firserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the releases published for each app id (with that app's API token) and answers
 * GET /apps/latest/{appId}?api_token=… (FIR platform) and GET /api/v1/apps/{appId} (app store)
 * from them. An unknown app id gets 404, a wrong token 401, each with {"message": …}.
 * Start: java firserver.FirServer PORT [appId,apiToken,versionName,versionCode,changelog]…
 */
public class FirServer {
	private final Map<String, Release> releases = new ConcurrentHashMap<>();
	private final Gson gson = new Gson();
	private HttpServer own;

	static class Release {
		final String token, versionName, changelog;
		final int versionCode;

		Release(String token, String versionName, int versionCode, String changelog) {
			this.token = token;
			this.versionName = versionName;
			this.versionCode = versionCode;
			this.changelog = changelog;
		}
	}

	/** Publishes a release of appId; it becomes the latest one. */
	public void release(String appId, String apiToken, String versionName, int versionCode, String changelog) {
		releases.put(appId, new Release(apiToken, versionName, versionCode, changelog));
	}

	/** Adds the two version paths to a running server (e.g. the backend stand-in's). */
	public void mount(HttpServer server) {
		server.createContext("/apps/latest/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String appId = tail(ex, "/apps/latest/");
				Release r = releases.get(appId);
				if (r == null) {
					error(ex, 404, "app not found: " + appId);
					return;
				}
				String token = query(ex, "api_token");
				if (token == null || !token.equals(r.token)) {
					error(ex, 401, "api_token invalid");
					return;
				}
				// Unlike the fir.im answer, name here is the app id rather than the app's display
				// name. Fields such as build, update_url and binary.fsize are left out, so reading
				// them finds nothing.
				JsonObject json = new JsonObject();
				json.addProperty("name", appId);
				json.addProperty("version", String.valueOf(r.versionCode));
				json.addProperty("versionShort", r.versionName);
				json.addProperty("changelog", r.changelog);
				// The server that start() creates has no context for this path, so fetching
				// installUrl from it gets a 404.
				json.addProperty("installUrl", base(ex) + "/apps/" + appId + "/" + r.versionCode + ".apk");
				reply(ex, 200, json);
			}
		});
		server.createContext("/api/v1/apps/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String appId = tail(ex, "/api/v1/apps/");
				Release r = releases.get(appId);
				if (r == null) {
					error(ex, 404, "app not found: " + appId);
					return;
				}
				JsonObject download = new JsonObject();
				download.addProperty("url", base(ex) + "/apps/" + appId + "/" + r.versionCode + ".apk");
				JsonObject apk = new JsonObject();
				apk.addProperty("versionName", r.versionName);
				apk.addProperty("versionCode", r.versionCode);
				apk.add("downloadUrl", download);
				JsonObject json = new JsonObject();
				json.addProperty("packageName", appId);
				json.addProperty("changelog", r.changelog);
				json.add("latestApk", apk);
				reply(ex, 200, json);
			}
		});
	}

	/** Starts an own server on 127.0.0.1:port (0 = any free port). */
	public FirServer start(int port) throws IOException {
		own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mount(own);
		own.start();
		return this;
	}

	public int port() {
		return own.getAddress().getPort();
	}

	public void stop() {
		if (own != null) {
			own.stop(0);
		}
	}

	private static String tail(HttpExchange ex, String prefix) {
		String path = ex.getRequestURI().getPath();
		return URLDecoder.decode(path.substring(prefix.length()), StandardCharsets.UTF_8);
	}

	private static String query(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) {
			return null;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
	}

	private void error(HttpExchange ex, int code, String message) throws IOException {
		JsonObject json = new JsonObject();
		json.addProperty("message", message);
		reply(ex, code, json);
	}

	private void reply(HttpExchange ex, int code, JsonObject json) throws IOException {
		byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		FirServer server = new FirServer();
		for (int i = 1; i < args.length; i++) {
			String[] f = args[i].split(",", 5);
			server.release(f[0], f[1], f[2], Integer.parseInt(f[3]), f.length > 4 ? f[4] : "");
		}
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("fir stand-in on http://127.0.0.1:" + server.port());
	}
}
