/*
 * Stand-in for the app's control server (update check and ad settings), which can't be had here.
 * JDK only; run `java stubs/ControlServer.java [settings file]`. It listens on 127.0.0.1:8642, the
 * address in res/values/strings.xml, and reads the per-app settings (stubs/apps.properties, keys
 * <package>.<reply field>) anew for each request, computing each reply from it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ControlServer {

	private static final String[] UPDATE = { "title", "message", "packageName", "directUrl",
			"updateType", "force_update" };
	private static final String[] ADS = { "bannerId", "fullscreenId", "videoId",
			"facebook_banner_id", "facebook_interstitial_id", "startapp_id", "bannerType",
			"interstitialType" };

	public static void main(String[] args) throws IOException {
		Path settings = Path.of(args.length > 0 ? args[0] : "stubs/apps.properties");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		server.createContext("/", exchange -> {
			try {
				reply(exchange, settings);
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Control server on http://127.0.0.1:8642/ with " + settings);
	}

	private static void reply(HttpExchange exchange, Path settings) throws IOException {
		System.out.println("GET " + exchange.getRequestURI());
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		Properties apps = new Properties();
		try (Reader in = Files.newBufferedReader(settings, StandardCharsets.UTF_8)) {
			apps.load(in);
		}
		String app = query.getOrDefault("package", "") + ".";
		StringBuilder json = new StringBuilder("{");
		switch (exchange.getRequestURI().getPath()) {
		case "/check_version":
			int latest = Integer.parseInt(apps.getProperty(app + "latest_version_code", "0"));
			if (latest > Integer.parseInt(query.getOrDefault("version_code", "0"))) {
				json.append("\"status\":200");
				fields(json, apps, app, UPDATE);
			} else {
				json.append("\"status\":304,\"adsLaucher\":")
						.append(Integer.parseInt(apps.getProperty(app + "adsLaucher", "0")))
						.append(",\"launcher_type\":")
						.append(Integer.parseInt(apps.getProperty(app + "launcher_type", "0")));
			}
			break;
		case "/ads":
			boolean known = apps.stringPropertyNames().stream().anyMatch(k -> k.startsWith(app));
			json.append(known ? "\"status\":200" : "\"status\":404");
			fields(json, apps, app, ADS);
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Appends the app's set fields; whole numbers as numbers, the rest as strings. */
	private static void fields(StringBuilder json, Properties apps, String app, String[] names) {
		for (String name : names) {
			String value = apps.getProperty(app + name);
			if (value == null) {
				continue;
			}
			json.append(",\"").append(name).append("\":");
			if (value.matches("-?\\d{1,9}")) {
				json.append(value);
				continue;
			}
			json.append('"');
			for (char c : value.toCharArray()) {
				if (c == '"' || c == '\\') {
					json.append('\\').append(c);
				} else if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
			json.append('"');
		}
	}
}
