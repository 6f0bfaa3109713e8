/*
 * Stand-in for TouBa's backend API server, which cannot be had: a small working replacement on the JDK's HttpServer and Gson.
 * It listens on the loopback address only, keeps its state in memory and starts from the seed data beside it (seed.json,
 * market.json). Start it alone with `java ... server.StubServer [port]`; tests start it in-process.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** 一个接口：返回 String 原样写出，byte[] 作为文件写出，其他对象由 Gson 写成 JSON */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	public static final String COOKIE = "touba_id";

	public final Gson gson = new Gson();
	public final JsonObject seed = load("/server/seed.json");
	public final JsonObject market = load("/server/market.json");
	/** 用户：id -> 字段（id, mobile, password, username, role, ...） */
	public final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<Integer, Map<String, Object>>();
	/** 最后一次“发出”的短信验证码：手机号 -> 验证码（不真发短信，打印出来） */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private HttpServer http;
	/** 账号、资料、消息、推送注册、更新文件的状态（测试可读写其公开字段） */
	public final Accounts accounts;
	/** 客户端信息收集器的后台（收到的上传） */
	public final Collector collector;

	public StubServer() {
		accounts = Accounts.register(this);
		collector = Collector.register(this);
		Market.register(this);
	}

	/** path 是 /api/ 之后的部分（如 "my/info"）；以 "/" 开头时是站点根下的路径（如 "/app/android/webVersion.json"） */
	public void on(String method, String path, Route route) {
		routes.put(method + " " + (path.startsWith("/") ? path : "/api/" + path), route);
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	/** 应用的 touba.server 设置所用的地址，如 http://127.0.0.1:8090/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** 新会话：返回 cookie 的值 */
	public String openSession(int userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		return token;
	}

	public void closeSession(String token) {
		if (token != null) {
			sessions.remove(token);
		}
	}

	public static Map<String, Object> flag(int flag, Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("flag", flag);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(this, exchange);
			Route route = routes.get(call.method + " " + call.path);
			if (route == null) {
				route = routes.get("* " + call.path);
			}
			if (route == null) {
				// 前缀路由，如 "GET /upload/*"
				route = routes.get(call.method + " " + call.path.substring(0, call.path.lastIndexOf('/') + 1) + "*");
			}
			if (route == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else if (call.path.startsWith("/api/my/") && call.uid == null) {
				send(exchange, 401, "text/plain", new byte[0]);
			} else {
				Object result = route.handle(call);
				if (result == null) {
					send(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				if (call.setCookie != null) {
					exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.setCookie + "; Path=/");
				}
				if (result instanceof byte[]) {
					send(exchange, 200, "application/octet-stream", (byte[]) result);
				} else {
					String text = result instanceof String ? (String) result : gson.toJson(result);
					send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private JsonObject load(String resource) {
		InputStream in = StubServer.class.getResourceAsStream(resource);
		if (in == null) {
			return new JsonObject();
		}
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** 一次请求 */
	public static class Call {
		public final StubServer server;
		public final String method;
		public final String path;
		public final Map<String, String> query = new HashMap<String, String>();
		public final byte[] raw;
		public final String contentType;
		/** 会话的 cookie 值与用户 id；未登录为 null */
		public final String session;
		public final Integer uid;
		/** 接口设置后，响应带上这个会话 cookie */
		public String setCookie;

		Call(StubServer server, HttpExchange exchange) throws IOException {
			this.server = server;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					query.put(decode(key), decode(value));
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			raw = body.toByteArray();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			String token = null;
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String part : cookies.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && COOKIE.equals(kv[0])) {
						token = kv[1];
					}
				}
			}
			session = token;
			uid = token == null ? null : server.sessions.get(token);
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		public String body() {
			return new String(raw, StandardCharsets.UTF_8);
		}

		/** JSON 请求体；表单请求体（a=1&b=2）也转成同样的对象 */
		public JsonObject json() {
			String text = body().trim();
			if (text.startsWith("{")) {
				return JsonParser.parseString(text).getAsJsonObject();
			}
			JsonObject form = new JsonObject();
			if (!text.isEmpty() && (contentType == null || !contentType.startsWith("multipart"))) {
				for (String pair : text.split("&")) {
					String[] kv = pair.split("=", 2);
					form.addProperty(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
				}
			}
			return form;
		}

		public String q(String name) {
			return query.get(name);
		}

		public int qi(String name, int def) {
			try {
				return Integer.parseInt(query.get(name));
			} catch (Exception e) {
				return def;
			}
		}

		public Map<String, Object> user() {
			return uid == null ? null : server.users.get(uid);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("TouBa stub API server on " + server.baseUrl() + " (set -Dtouba.server=" + server.baseUrl() + ")");
	}
}
