/*
 * Stand-in for TouBa's backend API server (part of the stub server): accounts (SMS codes, register, login, logout, reset
 * password), the profile and the Mine screens' paths (my/info, my/upload, my/code, my/msg, my/auth/*, cities),
 * feedback, push registrations and the app update file. Works on its own state in memory, seeded from seed.json.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 账号与“我的”相关接口。用户字段（server.users 的值）：id, mobile, password, username, role(0 普通 1 投顾), gender(0/1/2),
 * workCity(城市 codeValue), add(城市名), avatar(站点根下的相对路径), isVerify(投顾认证 0 未认证 1 已认证 2 待认证 3 未通过),
 * isAuth(实名 0/1), realName, idCard, position, workUnit, inviteCode, invitedBy, createTime
 */
public class Accounts {

	/** 同一手机号在这段时间内再要验证码回 flag 2（与应用的 60 秒倒计时一致） */
	public volatile long resendMillis = 60000;
	/** 更新文件 webVersion.json 的版本号：大于应用的 versionCode(1) 时应用提示更新 */
	public volatile int appVersion = 1;
	/** app/android/app.apk 的内容 */
	public volatile byte[] apk = "TouBa stub apk".getBytes(StandardCharsets.UTF_8);
	/** 推送注册：registration -> 用户 id（未登录时为 ""） */
	public final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	/** 上传的文件：站点根下的路径（如 upload/4_1.png） -> 内容 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** 意见反馈（userId, content, createTime） */
	public final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** 每个用户的消息，新的在前；字段同 MineMessageInfo，另有 read */
	public final Map<Integer, List<Map<String, Object>>> messages = new ConcurrentHashMap<Integer, List<Map<String, Object>>>();

	private final StubServer server;
	/** 验证码发出的时间与类型（r 注册 / f 找回），键为手机号；验证码本身在 server.smsCodes */
	private final Map<String, Long> codeTimes = new ConcurrentHashMap<String, Long>();
	private final Map<String, String> codeTypes = new ConcurrentHashMap<String, String>();
	/** 验证码核对通过后发的令牌：token -> 类型:手机号 */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final AtomicInteger nextUserId = new AtomicInteger(1);
	private final AtomicInteger nextMessageId = new AtomicInteger(1);
	private final AtomicInteger nextFileId = new AtomicInteger(1);
	private final Random random = new Random();

	private Accounts(StubServer server) {
		this.server = server;
	}

	static Accounts register(StubServer server) {
		Accounts a = new Accounts(server);
		a.seed();
		a.routes();
		return a;
	}

	private void routes() {
		server.on("GET", "validate", this::sendCode);
		server.on("POST", "validate", call -> checkCode(call, "r"));
		server.on("POST", "v4forget", call -> checkCode(call, "f"));
		server.on("POST", "register", this::register);
		server.on("POST", "login", this::login);
		server.on("*", "logout", this::logout);
		server.on("POST", "forget", this::forget);
		server.on("GET", "my/info", call -> mineInfo(call.user()));
		server.on("POST", "my/info/modify", this::modify);
		server.on("POST", "my/upload", this::upload);
		server.on("GET", "/upload/*", call -> files.get(call.path.substring(1)));
		server.on("GET", "my/code", call -> StubServer.flag(1, "detail", call.user().get("inviteCode")));
		server.on("GET", "my/msg", this::messages);
		server.on("GET", "my/auth/realname", call -> StubServer.flag(1, "detail", realNameStatus(call.user())));
		server.on("POST", "my/auth/realname", this::applyRealName);
		server.on("GET", "my/auth/adviser", call -> StubServer.flag(1, "detail", adviserStatus(call.user())));
		server.on("POST", "my/auth/adviser", this::applyAdviser);
		server.on("POST", "feedback", this::feedback);
		server.on("GET", "comm/city/hot", call -> StubServer.flag(1, "list", cities(null)));
		server.on("GET", "comm/city/search", call -> StubServer.flag(0, "list", blank(call.q("keyword")) ? new ArrayList<Object>()
				: cities(call.q("keyword"))));
		server.on("GET", "subscibe", this::subscribe);
		server.on("GET", "unsubscribe", this::unsubscribe);
		server.on("GET", "/app/android/webVersion.json", call -> "{\"version\":" + appVersion + "}\n");
		server.on("GET", "/app/android/app.apk", call -> apk);
	}

	private void seed() {
		JsonObject seed = server.seed;
		if (seed.has("files")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
				files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
			}
		}
		if (seed.has("users")) {
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject o = e.getAsJsonObject();
				Map<String, Object> u = newUser(o.get("id").getAsInt(), str(o, "mobile"), str(o, "password"), str(o, "username"),
						o.get("role").getAsInt());
				u.put("gender", o.get("gender").getAsInt());
				u.put("isVerify", o.get("isVerify").getAsInt());
				u.put("isAuth", o.get("isAuth").getAsInt());
				u.put("avatar", str(o, "avatar"));
				u.put("position", str(o, "position"));
				u.put("workUnit", str(o, "workUnit"));
				setCity(u, str(o, "workCity"));
			}
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	// ---------------------------------------------------------------- 用户

	/** 建一个用户（测试也可直接用），并给他一份 seed.json 里的欢迎消息 */
	public synchronized Map<String, Object> addUser(String mobile, String password, String username, int role) {
		return newUser(nextUserId.get(), mobile, password, username, role);
	}

	private synchronized Map<String, Object> newUser(int id, String mobile, String password, String username, int role) {
		Map<String, Object> u = new ConcurrentHashMap<String, Object>();
		u.put("id", id);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("username", username);
		u.put("role", role);
		u.put("gender", 0);
		u.put("workCity", "");
		u.put("add", "");
		u.put("avatar", "");
		u.put("isVerify", 0);
		u.put("isAuth", 0);
		u.put("realName", "");
		u.put("idCard", "");
		u.put("position", "");
		u.put("workUnit", "");
		u.put("inviteCode", String.format("TB%06d", id * 7919 % 1000000));
		u.put("createTime", now());
		server.users.put(id, u);
		nextUserId.set(Math.max(nextUserId.get(), id + 1));
		messages.put(id, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
		if (server.seed.has("messages")) {
			for (JsonElement e : server.seed.getAsJsonArray("messages")) {
				addMessage(id, server.gson.<Map<String, Object>>fromJson(e, Map.class));
			}
		}
		return u;
	}

	public Map<String, Object> userByMobile(String mobile) {
		for (Map<String, Object> u : server.users.values()) {
			if (u.get("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** 给用户发一条消息（字段同 MineMessageInfo：title, introduction, objType, ext{sid,market,code,name} ...） */
	public Map<String, Object> addMessage(int uid, Map<String, Object> fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(fields);
		m.put("id", String.valueOf(nextMessageId.getAndIncrement()));
		m.put("uid", String.valueOf(uid));
		m.put("createTime", now());
		m.put("read", false);
		messages.get(uid).add(0, m);
		return m;
	}

	private int unread(int uid) {
		int n = 0;
		synchronized (messages.get(uid)) {
			for (Map<String, Object> m : messages.get(uid)) {
				if (!(Boolean) m.get("read")) {
					n++;
				}
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- 验证码、注册、登录、找回密码

	/** GET validate?mobile=..&type=r|f：1 已发送，2 已发过（还未过期），3 已注册（r），4 不可用（f：手机号未注册），0 失败 */
	private Object sendCode(StubServer.Call call) {
		String mobile = call.q("mobile");
		String type = call.q("type");
		if (mobile == null || !mobile.matches("1\\d{10}") || !("r".equals(type) || "f".equals(type))) {
			return StubServer.flag(0);
		}
		boolean exists = userByMobile(mobile) != null;
		if ("r".equals(type) && exists) {
			return StubServer.flag(3);
		}
		if ("f".equals(type) && !exists) {
			return StubServer.flag(4);
		}
		Long sent = codeTimes.get(mobile);
		if (sent != null && server.smsCodes.containsKey(mobile) && type.equals(codeTypes.get(mobile))
				&& System.currentTimeMillis() - sent < resendMillis) {
			return StubServer.flag(2);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		server.smsCodes.put(mobile, code);
		codeTimes.put(mobile, System.currentTimeMillis());
		codeTypes.put(mobile, type);
		System.out.println("[stub server] SMS to " + mobile + ": code " + code + " (" + ("r".equals(type) ? "register" : "reset password") + ")");
		return StubServer.flag(1);
	}

	/** POST validate（注册）/ v4forget（找回）{mobile,code}：对上后作废验证码，回 {flag:1,token}；对不上 flag 0 */
	private Object checkCode(StubServer.Call call, String type) {
		JsonObject body = call.json();
		String mobile = text(body, "mobile");
		String code = text(body, "code");
		if (code.isEmpty() || !code.equals(server.smsCodes.get(mobile)) || !type.equals(codeTypes.get(mobile))) {
			return StubServer.flag(0);
		}
		server.smsCodes.remove(mobile);
		codeTimes.remove(mobile);
		codeTypes.remove(mobile);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, type + ":" + mobile);
		return StubServer.flag(1, "token", token);
	}

	/** 令牌有效（且是这个手机号、这一类）时作废并返回 true */
	private boolean useToken(String token, String type, String mobile) {
		return !token.isEmpty() && tokens.remove(token, type + ":" + mobile);
	}

	/** POST register {mobile,pwd,name,token,inviteCode}：1 成功，2 已注册，0 令牌不对或缺字段 */
	private synchronized Object register(StubServer.Call call) {
		JsonObject body = call.json();
		String mobile = text(body, "mobile");
		String pwd = text(body, "pwd");
		String name = text(body, "name");
		if (userByMobile(mobile) != null) {
			return StubServer.flag(2);
		}
		if (pwd.isEmpty() || name.isEmpty() || !useToken(text(body, "token"), "r", mobile)) {
			return StubServer.flag(0);
		}
		Map<String, Object> u = addUser(mobile, pwd, name, 0);
		String invite = text(body, "inviteCode");
		for (Map<String, Object> other : server.users.values()) {
			if (other != u && invite.equalsIgnoreCase((String) other.get("inviteCode"))) {
				u.put("invitedBy", other.get("id"));
			}
		}
		return StubServer.flag(1);
	}

	/** POST login {mobile,pwd}：1 成功（设会话 cookie），202 无此用户，203 密码错 */
	private Object login(StubServer.Call call) {
		JsonObject body = call.json();
		Map<String, Object> u = userByMobile(text(body, "mobile"));
		if (u == null) {
			return StubServer.flag(202);
		}
		if (!u.get("password").equals(text(body, "pwd"))) {
			return StubServer.flag(203);
		}
		server.closeSession(call.session);
		call.setCookie = server.openSession((Integer) u.get("id"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", String.valueOf(u.get("id")));
		d.put("name", u.get("username"));
		d.put("mobile", u.get("mobile"));
		d.put("photo", u.get("avatar"));
		d.put("gender", u.get("gender"));
		String city = (String) u.get("workCity");
		d.put("workCity", city.isEmpty() ? 0 : Integer.parseInt(city));
		d.put("role", u.get("role"));
		d.put("realNameAuth", u.get("isAuth"));
		d.put("professionAuth", (Integer) u.get("isVerify") == 1 ? 1 : 0);
		return StubServer.flag(1, "detail", d);
	}

	private Object logout(StubServer.Call call) {
		server.closeSession(call.session);
		return StubServer.flag(1);
	}

	/** POST forget {mobile,pwd,token}：令牌（v4forget 发的）对上则改密码，flag 1；否则 0 */
	private Object forget(StubServer.Call call) {
		JsonObject body = call.json();
		String mobile = text(body, "mobile");
		String pwd = text(body, "pwd");
		Map<String, Object> u = userByMobile(mobile);
		if (u == null || pwd.isEmpty() || !useToken(text(body, "token"), "f", mobile)) {
			return StubServer.flag(0);
		}
		u.put("password", pwd);
		return StubServer.flag(1);
	}

	// ---------------------------------------------------------------- 个人资料

	/** MineInfo 的样子：{flag:1, detail:{userId, username, avatar, mobile, gender, role, isVerify, isAuth, workCity, add, userExt}} */
	public Map<String, Object> mineInfo(Map<String, Object> u) {
		int id = (Integer) u.get("id");
		Map<String, Object> ext = new LinkedHashMap<String, Object>();
		ext.put("id", id);
		ext.put("position", u.get("position"));
		ext.put("workUnit", u.get("workUnit"));
		ext.put("messageAccept", unread(id));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("userId", id);
		d.put("username", u.get("username"));
		d.put("avatar", u.get("avatar"));
		d.put("mobile", u.get("mobile"));
		d.put("gender", u.get("gender"));
		d.put("role", u.get("role"));
		d.put("isVerify", u.get("isVerify"));
		d.put("isAuth", u.get("isAuth"));
		d.put("workCity", u.get("workCity"));
		d.put("add", u.get("add"));
		d.put("userExt", ext);
		return StubServer.flag(1, "detail", d);
	}

	/** POST my/info/modify {key,value}：1 性别 "1"/"2"，3 城市 codeValue，4 昵称 */
	private Object modify(StubServer.Call call) {
		JsonObject body = call.json();
		Map<String, Object> u = call.user();
		String value = text(body, "value");
		int key = body.has("key") ? body.get("key").getAsInt() : 0;
		if (key == 1 && (value.equals("1") || value.equals("2"))) {
			u.put("gender", Integer.parseInt(value));
		} else if (key == 3 && setCity(u, value)) {
		} else if (key == 4 && !value.isEmpty()) {
			u.put("username", value);
		} else {
			return StubServer.flag(0);
		}
		return StubServer.flag(1);
	}

	private boolean setCity(Map<String, Object> u, String codeValue) {
		for (Map<String, Object> c : cities("")) {
			if (c.get("codeValue").equals(codeValue)) {
				u.put("workCity", codeValue);
				u.put("add", c.get("name"));
				return true;
			}
		}
		return false;
	}

	/** 城市：keyword 为 null 时是热门城市（commonData "1"），"" 时全部，否则名字、全名含 keyword 或拼音以它开头的 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> cities(String keyword) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!server.seed.has("cities")) {
			return list;
		}
		for (JsonElement e : server.seed.getAsJsonArray("cities")) {
			Map<String, Object> c = server.gson.fromJson(e, Map.class);
			String k = keyword == null ? null : keyword.trim().toLowerCase();
			if (k == null ? "1".equals(c.get("commonData"))
					: (((String) c.get("name")).contains(k) || ((String) c.get("fullName")).contains(k)
							|| ((String) c.get("pinyin")).startsWith(k))) {
				c.put("deprecated", "0");
				c.put("syscodeTypeId", "city");
				list.add(c);
			}
		}
		return list;
	}

	/** multipart POST my/upload（第一个文件部分）：存下文件，作为头像，回 {flag:1,url:"upload/<uid>_<n>.<ext>"} */
	private Object upload(StubServer.Call call) {
		String type = call.contentType == null ? "" : call.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return StubServer.flag(0);
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 一字节一字符，便于按边界切分后还原字节
		String body = new String(call.raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String data = part.substring(headEnd + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String ext = "png";
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(head);
			if (m.find()) {
				ext = m.group(1).toLowerCase();
			}
			String url = "upload/" + call.uid + "_" + nextFileId.getAndIncrement() + "." + ext;
			files.put(url, data.getBytes(StandardCharsets.ISO_8859_1));
			call.user().put("avatar", url);
			return StubServer.flag(1, "url", url);
		}
		return StubServer.flag(0);
	}

	/** GET my/msg?p=&s=：第 p 页（从 1 起），每页 s 条，新的在前；回给的消息记为已读 */
	private Object messages(StubServer.Call call) {
		int p = Math.max(1, call.qi("p", 1));
		int s = Math.max(1, call.qi("s", 10));
		List<Map<String, Object>> all = messages.get(call.uid);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		synchronized (all) {
			for (int i = (p - 1) * s; i < all.size() && i < p * s; i++) {
				all.get(i).put("read", true);
				page.add(all.get(i));
			}
		}
		return StubServer.flag(1, "list", page);
	}

	// ---------------------------------------------------------------- 认证

	/** 实名认证状态（RealNameStatusInfo）：verified 0 未认证，1 已认证 */
	private Map<String, Object> realNameStatus(Map<String, Object> u) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", String.valueOf(u.get("id")));
		d.put("verified", u.get("isAuth"));
		d.put("realName", u.get("realName"));
		d.put("idCard", u.get("idCard"));
		d.put("createTime", u.containsKey("realNameTime") ? u.get("realNameTime") : "");
		d.put("verifyTime", u.containsKey("realNameTime") ? u.get("realNameTime") : "");
		return d;
	}

	/** POST my/auth/realname?show=1 {realName,idCard}：姓名非空、身份证 18 位（末位可为 X）即认证通过，flag 1；否则 0 */
	private Object applyRealName(StubServer.Call call) {
		JsonObject body = call.json();
		String realName = text(body, "realName");
		String idCard = text(body, "idCard").toUpperCase();
		if (realName.isEmpty() || !idCard.matches("\\d{17}[\\dX]")) {
			return StubServer.flag(0);
		}
		Map<String, Object> u = call.user();
		u.put("realName", realName);
		u.put("idCard", idCard);
		u.put("realNameTime", now());
		u.put("isAuth", 1);
		return StubServer.flag(1);
	}

	private static final String[] ADVISER_FIELDS = { "realName", "idCard", "workUnit", "position", "workYears", "seniorityId",
			"expertise", "performanceIntroduction" };

	/** 投顾认证状态（TouGuStatusInfo，字段都是字符串）：verified "0" 未申请，"1" 通过，"2" 审核中，"3" 未通过 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> adviserStatus(Map<String, Object> u) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", String.valueOf(u.get("id")));
		Map<String, Object> apply = (Map<String, Object>) u.get("adviserApply");
		for (String f : ADVISER_FIELDS) {
			d.put(f, apply != null ? apply.get(f) : u.containsKey(f) ? String.valueOf(u.get(f)) : "");
		}
		d.put("verified", String.valueOf(u.get("isVerify")));
		d.put("createTime", apply != null ? apply.get("createTime") : u.get("createTime"));
		d.put("verifyTime", apply != null && apply.containsKey("verifyTime") ? apply.get("verifyTime") : "");
		return d;
	}

	/** POST my/auth/adviser?show=0 (TouGuInfo)：姓名、身份证、单位、职位非空即提交，进入审核（isVerify 2），flag 1；否则 0 */
	private Object applyAdviser(StubServer.Call call) {
		JsonObject body = call.json();
		Map<String, Object> apply = new ConcurrentHashMap<String, Object>();
		for (String f : ADVISER_FIELDS) {
			apply.put(f, text(body, f));
		}
		if (text(body, "realName").isEmpty() || text(body, "idCard").isEmpty() || text(body, "workUnit").isEmpty()
				|| text(body, "position").isEmpty()) {
			return StubServer.flag(0);
		}
		apply.put("createTime", now());
		call.user().put("adviserApply", apply);
		call.user().put("isVerify", 2);
		return StubServer.flag(1);
	}

	/** 审核投顾认证（后台的事，测试用）：通过时 isVerify 1，并把职位、单位写进资料；否则 3 */
	@SuppressWarnings("unchecked")
	public void reviewAdviser(int uid, boolean pass) {
		Map<String, Object> u = server.users.get(uid);
		Map<String, Object> apply = (Map<String, Object>) u.get("adviserApply");
		if (apply == null) {
			return;
		}
		apply.put("verifyTime", now());
		u.put("isVerify", pass ? 1 : 3);
		if (pass) {
			u.put("position", apply.get("position"));
			u.put("workUnit", apply.get("workUnit"));
		}
	}

	// ---------------------------------------------------------------- 反馈、推送

	/** POST feedback {content}：内容非空则记下（userId 未登录时为 null），flag 1；否则 0 */
	private Object feedback(StubServer.Call call) {
		String content = text(call.json(), "content");
		if (content.isEmpty()) {
			return StubServer.flag(0);
		}
		Map<String, Object> f = new HashMap<String, Object>();
		f.put("userId", call.uid);
		f.put("content", content);
		f.put("createTime", now());
		feedback.add(f);
		return StubServer.flag(1);
	}

	/** GET subscibe?registration=&id=：记下 registration -> 用户 id（可为 ""） */
	private Object subscribe(StubServer.Call call) {
		String reg = call.q("registration");
		if (reg == null || reg.isEmpty() || reg.equals("null")) {
			return StubServer.flag(0);
		}
		String id = call.q("id");
		registrations.put(reg, id == null ? "" : id);
		return StubServer.flag(1);
	}

	/** GET unsubscribe?registration=&id=：去掉这个 registration */
	private Object unsubscribe(StubServer.Call call) {
		String reg = call.q("registration");
		return StubServer.flag(reg != null && registrations.remove(reg) != null ? 1 : 0);
	}
}
