package melnodex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own backend (the ws/jx paths under BaseApplication.HOSTURL_BASE) and for
 * the Aliyun OSS object store, for tests and the start command. It listens on 127.0.0.1 only and
 * keeps all state in memory. The ws/jx paths take the app's form-encoded posts and answer HTTP 200
 * with the JSON its entity classes parse: success "1", or "0" with msg on a business error, the
 * session's synctoken, and a systime from one monotonic server clock. Any other path is an OSS
 * object (PUT stores it by bucket and key, GET serves it back) or the OCR path, which answers that
 * nothing was recognised. NotesRoutes and TeamRoutes hold the notes and the team halves.
 */
public class MelnodexServer {

	/** Version that checkversion answers by default: no newer than the app's, so no upgrade is offered. */
	static final String VERSION_NAME = "1.0";
	/** Paths called without a session, so no synctoken check. */
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "register", "verifyuser",
			"getcode", "userinfo", "resetpass", "checkversion", "wxlogin", "bindwx", "sendUserOpLog"));
	private static final String USER = "username realname password nickname hx_uuid leader_id email mobile1 mobile2"
			+ " weichat qq company position is_leader head_url sex share is_remind cipher city_code birthday mcnt"
			+ " is_tag_dynamic is_need_validate is_modify_password system_msg_new update_time visiting_card experience";

	/** One path's handler. */
	interface Route {
		JsonObject on(Req r);
	}

	/** One stored row: the JSON the app reads, its owner, and the clock ticks of creation, last change and deletion (0 = live). */
	static final class Rec {
		final String id, owner;
		final JsonObject o;
		long c, u, d;

		Rec(String id, String owner, JsonObject o) {
			this.id = id;
			this.owner = owner;
			this.o = o;
		}
	}

	/** One call: its form params, the session user and the tick of its write (0 = nothing written yet). */
	final class Req {
		final Map<String, String> p;
		Rec user;
		long tick;

		Req(Map<String, String> params) {
			p = params;
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return p.containsKey(key);
		}

		String uid() {
			return user == null ? "" : user.id;
		}

		/** The user's field, e.g. realname. */
		String me(String key) {
			return user == null ? "" : str(user.o, key);
		}

		/** The caller's display name: realname, else the account. */
		String name() {
			return or(me("realname"), me("username"));
		}

		long tick() {
			if (tick == 0) tick = nextTick();
			return tick;
		}

		String now() {
			return date(tick());
		}
	}

	private final int mPort;
	private final Map<String, Route> mRoutes = new HashMap<>();
	private final Map<String, Map<String, Rec>> mTables = new HashMap<>();
	private final Map<String, byte[]> mObjects = new HashMap<>();
	private final Map<String, String> mObjectTypes = new HashMap<>();
	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random mRandom = new Random();
	private long mClock = System.currentTimeMillis();
	private long mNextId = 100;
	/**
	 * What checkversion answers (setLatestVersion: the version, the object key of its package, forced or
	 * not), the users whose config has user_debug "1" (setUserDebug) and those with an ICS account (setUserIcs).
	 */
	private String mLatestVersion = VERSION_NAME, mLatestPackage = "";
	private boolean mLatestForced;
	private final Set<String> mDebugUsers = new HashSet<>(), mIcsUsers = new HashSet<>();
	private final TeamRoutes mTeamRoutes;
	private HttpServer mServer;
	private ExecutorService mExecutor;

	public MelnodexServer(int port) {
		mPort = port;
		accountRoutes();
		new NotesRoutes(this).register();
		mTeamRoutes = new TeamRoutes(this);
		mTeamRoutes.register();
	}

	public MelnodexServer start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "melnodex-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::serve);
		mServer.start();
		return this;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** Test-only: marks a charge order paid (checkcharge then succeeds) and gives its user the paid features. */
	public synchronized boolean markPaid(String orderNo) {
		Rec order = get("order", orderNo);
		if (order == null) return false;
		order.o.addProperty("paid", "1");
		Rec user = get("user", order.owner);
		if (user != null) user.o.addProperty("experience", "1,1");
		return true;
	}

	/** Test-only: the version checkversion answers from now on (VERSION_NAME again restores the default). */
	public synchronized void setLatestVersion(String versionName) {
		setLatestVersion(versionName, null, false);
	}

	/**
	 * Test-only: the version checkversion answers from now on, with its package (kept in the object
	 * store, whose URL downloadurl gives; null for none) and whether the update is forced.
	 */
	public synchronized void setLatestVersion(String versionName, byte[] apk, boolean forced) {
		mLatestVersion = versionName;
		mLatestPackage = apk == null ? "" : "melnodex-release/melnodex-" + versionName + ".apk";
		mLatestForced = forced;
		if (apk != null) mObjects.put(mLatestPackage, apk);
	}

	/**
	 * Test-only: the account's current session {userid, synctoken}, for calls from a test without a
	 * new sign-in (which would end the app's session); null for a wrong account or password.
	 */
	public synchronized String[] currentSession(String phone, String password) {
		Rec user = byName(phone);
		return user == null || !eq(user, "password", password) ? null : new String[] {user.id, str(user.o, "synctoken")};
	}

	/** Test-only: the team features (bottom_bar), which only the backend's own activation opens, for an account. */
	public synchronized void openTeamFeatures(String phone) {
		Rec user = byName(phone);
		if (user != null) set(user.o, "bottom_bar", "1");
	}

	/** Test-only: whether an account has an ICS account (getIcsUser's cnt). */
	public synchronized void setUserIcs(String phone, boolean on) {
		Rec user = byName(phone);
		if (user == null) return;
		if (on) mIcsUsers.add(user.id);
		else mIcsUsers.remove(user.id);
	}

	/** Test-only: turns the debug-log upload on or off in an account's user config (getUserConfig). */
	public synchronized void setUserDebug(String phone, boolean on) {
		Rec user = byName(phone);
		if (user == null) return;
		if (on) mDebugUsers.add(user.id);
		else mDebugUsers.remove(user.id);
	}

	/**
	 * Test-only, standing in for the backend's weekly or monthly report schedule: the owner of the
	 * template's team gets its report notice (3002 weekly, 3003 monthly); false when there is no such template.
	 */
	public synchronized boolean sendPeriodicReport(String templateId, boolean weekly) {
		return mTeamRoutes.periodicReport(templateId, weekly);
	}

	/** Test-only: a WeChat reader's comment on a shared note, as the share page (a web page, not the app) posts it; its _id. */
	public synchronized String addReaderComment(String recordId, String wxName, String content) {
		Rec note = get("note", recordId);
		if (note == null) return null;
		Req r = new Req(new HashMap<>());
		Rec c = insert(r, "comment", "_id", obj("recordid", note.id, "group_id", str(note.o, "group_id"), "content", content,
				"created_at", r.now(), "befrom", "1", "head_url", "", "realname", "", "wx_head_url", "", "wx_name", wxName,
				"photos", "", "publish", "0"), "");
		c.o.addProperty("id", c.id);
		return c.id;
	}

	/** Starts a server on the given port (default 18008) and prints its address. */
	public static void main(String[] args) throws Exception {
		MelnodexServer server = new MelnodexServer(args.length > 0 ? Integer.parseInt(args[0]) : 18008).start();
		System.out.println(server.getBaseUrl());
		Thread.currentThread().join();
	}

	//------------------------------------------------------------------------------ http

	private void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/ws/jx/")) {
				Map<String, String> params = new HashMap<>();
				decode(x.getRequestURI().getRawQuery(), params);
				decode(new String(x.getRequestBody().readAllBytes(), UTF_8), params);
				JsonObject out;
				synchronized (this) {
					out = call(path.substring(7), params);
				}
				send(x, out == null ? 404 : 200, mGson.toJson(out == null ? fail("no such path") : out).getBytes(UTF_8),
						"application/json; charset=UTF-8");
			} else if (path.endsWith("/ocr_bcocr") || path.endsWith("/ocr_generalocr")) {
				// No recognition engine here: the app's failure branch (ret != 0) is taken.
				send(x, 200, mGson.toJson(obj("ret", "1", "msg", "未识别到文字", "data", JsonNull.INSTANCE))
						.getBytes(UTF_8), "application/json; charset=UTF-8");
			} else {
				oss(x, path);
			}
		} catch (Exception e) {
			send(x, 500, String.valueOf(e).getBytes(UTF_8), "text/plain");
		} finally {
			x.close();
		}
	}

	private static void decode(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
					URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, byte[] body, String type) throws IOException {
		if (type != null) x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
	}

	/** Runs one ws/jx path; null for an unknown path. */
	private JsonObject call(String path, Map<String, String> params) {
		Route route = mRoutes.get(path);
		if (route == null) return null;
		Req r = new Req(params);
		r.user = get("user", r.s("userid"));
		if (!OPEN.contains(path)) {
			if (r.user == null) return fail("请先登录");
			String token = str(r.user.o, "synctoken");
			// A stale token gets the current one back, which makes the app log out.
			if (!token.equals(r.s("synctoken"))) return obj("success", "0", "msg", "登录已失效，请重新登录", "synctoken", token);
		}
		JsonObject out = route.on(r);
		if (r.user != null && !out.has("synctoken")) out.addProperty("synctoken", str(r.user.o, "synctoken"));
		if (!out.has("systime")) out.addProperty("systime", String.valueOf(r.tick != 0 ? r.tick : mClock));
		return out;
	}

	/**
	 * OSS objects. The SDK sends path style (/bucket/key) to an IP endpoint such as getBaseUrl();
	 * a virtual-host style Host (bucket.domain) is read as well.
	 */
	private void oss(HttpExchange x, String path) throws IOException {
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String name = path.substring(1), bucket;
		int dot = host.indexOf('.');
		if (dot > 0 && !host.substring(0, dot).matches("\\d+")) {
			bucket = host.substring(0, dot);
		} else {
			int slash = name.indexOf('/');
			bucket = slash < 0 ? name : name.substring(0, slash);
			name = slash < 0 ? "" : name.substring(slash + 1);
		}
		// Neither the Authorization signature nor the bucket is checked here, so any PUT stores
		// its object; real OSS refuses a request whose signature does not match with 403, and a
		// request for an unknown bucket with NoSuchBucket.
		String id = bucket + "/" + name, method = x.getRequestMethod();
		byte[] data;
		String type;
		synchronized (this) {
			if ("PUT".equals(method)) {
				mObjects.put(id, x.getRequestBody().readAllBytes());
				mObjectTypes.put(id, x.getRequestHeaders().getFirst("Content-Type"));
			} else if ("DELETE".equals(method)) {
				mObjects.remove(id);
			}
			data = mObjects.get(id);
			type = mObjectTypes.get(id);
		}
		if ("DELETE".equals(method)) {
			send(x, 204, new byte[0], null);
		} else if (data == null || !Arrays.asList("PUT", "GET", "HEAD").contains(method)) {
			send(x, data == null ? 404 : 405, "HEAD".equals(method) ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
					+ "<Message>The specified key does not exist.</Message><Key>" + name + "</Key></Error>").getBytes(UTF_8),
					"application/xml");
		} else {
			x.getResponseHeaders().set("ETag", etag(data));
			if ("PUT".equals(method)) {
				send(x, 200, new byte[0], null);
			} else {
				x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				if ("HEAD".equals(method)) {
					x.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
					x.sendResponseHeaders(200, -1);
				} else {
					// The whole object is always sent, because a Range header is ignored and no
					// Last-Modified header is set; real OSS answers a range request with 206 and
					// the requested bytes.
					send(x, 200, data, null);
				}
			}
		}
	}

	private static String etag(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder("\"");
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
			return sb.append('"').toString();
		} catch (Exception e) {
			return "\"0\"";
		}
	}

	//------------------------------------------------------------------------------ store

	void on(String path, Route route) {
		mRoutes.put(path, route);
	}

	synchronized long nextTick() {
		mClock = Math.max(mClock + 1, System.currentTimeMillis());
		return mClock;
	}

	long clock() {
		return mClock;
	}

	String newId() {
		return String.valueOf(++mNextId);
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** Every row of a table, deleted ones too. */
	Collection<Rec> all(String table) {
		return mTables.computeIfAbsent(table, k -> new LinkedHashMap<>()).values();
	}

	Rec insert(Req r, String table, String idKey, JsonObject o) {
		return insert(r, table, idKey, o, r.uid());
	}

	/** Stores a row under o's idKey, given or new. */
	Rec insert(Req r, String table, String idKey, JsonObject o, String owner) {
		String id = str(o, idKey);
		if (id.isEmpty()) o.addProperty(idKey, id = newId());
		Rec rec = new Rec(id, owner, o);
		rec.c = rec.u = r.tick();
		all(table);
		mTables.get(table).put(id, rec);
		return rec;
	}

	/** A live row, or null. */
	Rec get(String table, String id) {
		Rec rec = mTables.computeIfAbsent(table, k -> new LinkedHashMap<>()).get(id);
		return rec == null || rec.d != 0 ? null : rec;
	}

	/** A live row that belongs to the caller, or null. */
	Rec mine(Req r, String table, String id) {
		Rec rec = get(table, id);
		return rec != null && rec.owner.equals(r.uid()) ? rec : null;
	}

	/** Live rows that pass the filter, oldest first. */
	List<Rec> list(String table, Predicate<Rec> filter) {
		List<Rec> out = new ArrayList<>();
		for (Rec rec : all(table)) if (rec.d == 0 && filter.test(rec)) out.add(rec);
		return out;
	}

	void touch(Req r, Rec rec) {
		rec.u = r.tick();
	}

	/** Marks a change and sets the row's update_time. */
	void stamp(Req r, Rec rec) {
		touch(r, rec);
		rec.o.addProperty("update_time", r.now());
	}

	void drop(Req r, Rec rec) {
		rec.d = r.tick();
	}

	/** Copies the space-separated form fields that were sent. */
	static void copy(Req r, JsonObject o, String fields) {
		for (String f : fields.split(" ")) if (r.has(f)) o.addProperty(f, r.s(f));
	}

	/** The caller's action tags, as login's taglist and the tag paths return them. */
	JsonArray tags(String uid) {
		return arr(list("tag", t -> t.owner.equals(uid)));
	}

	//------------------------------------------------------------------------------ json

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void set(JsonObject o, String key, Object v) {
		if (v instanceof JsonElement) o.add(key, (JsonElement) v);
		else if (v != null) o.addProperty(key, v.toString());
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj("success", "1", "msg", "");
		for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static JsonObject fail(String msg) {
		return obj("success", "0", "msg", msg);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
	}

	static boolean eq(Rec rec, String key, String value) {
		return str(rec.o, key).equals(value);
	}

	/** Parsed JSON, or JsonNull when the text is not JSON. */
	static JsonElement json(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e == null ? JsonNull.INSTANCE : e;
		} catch (Exception e) {
			return JsonNull.INSTANCE;
		}
	}

	/** Reads a JSON object's fields as the form's strings. */
	static Function<String, String> reader(JsonObject o) {
		return k -> {
			JsonElement e = o.get(k);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		};
	}

	static JsonArray arr(Collection<Rec> recs) {
		JsonArray a = new JsonArray();
		for (Rec rec : recs) a.add(rec.o);
		return a;
	}

	static List<String> ids(String csv) {
		List<String> out = new ArrayList<>();
		for (String id : csv.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
		return out;
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String or(String v, String fallback) {
		return v == null || v.isEmpty() ? fallback : v;
	}

	static <T> List<T> newest(List<T> list) {
		Collections.reverse(list);
		return list;
	}

	/** Page index (from 1) of size; a size of 0 or less means all. */
	static <T> List<T> page(List<T> list, String index, String size) {
		int n = (int) num(size), from = (int) Math.min(list.size(), (Math.max(1, num(index)) - 1) * Math.max(n, 0));
		return n <= 0 ? list : list.subList(from, Math.min(list.size(), from + n));
	}

	static String key() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	//------------------------------------------------------------------------------ accounts, billing, misc

	private Rec byName(String username) {
		for (Rec u : list("user", u -> eq(u, "username", username))) return u;
		return null;
	}

	private Rec byWeChat(Req r) {
		for (Rec u : list("user", u -> !r.s("openid").isEmpty() && eq(u, "openid", r.s("openid"))
				|| !r.s("unionid").isEmpty() && eq(u, "unionid", r.s("unionid")))) return u;
		return null;
	}

	private Rec newUser(Req r, String username, String password) {
		JsonObject o = new JsonObject();
		for (String f : USER.split(" ")) o.addProperty(f, "");
		set(o, "username", username);
		set(o, "mobile1", username);
		set(o, "password", password);
		set(o, "experience", "0,0");
		set(o, "is_leader", "0");
		set(o, "share", "0");
		set(o, "update_time", r.now());
		set(o, "synctoken", key());
		set(o, "bottom_bar", "0");
		return insert(r, "user", "id", o, "");
	}

	/** A sign-in: a new session (the account's other devices are logged out), answered as userReply. */
	private JsonObject signIn(Req r, Rec u) {
		set(u.o, "synctoken", key());
		return userReply(r, u);
	}

	/** The login reply: the user, its token, and the typelist the app keeps. */
	private JsonObject userReply(Req r, Rec u) {
		r.user = u;
		return ok("code", "1", "data", u.o, "synctoken", str(u.o, "synctoken"),
				"typelist", obj("bottom_bar", or(str(u.o, "bottom_bar"), "0"), "taglist", tags(u.id)));
	}

	/** A user as other users see it. */
	static JsonObject pub(Rec u) {
		JsonObject o = u.o.deepCopy();
		for (String f : new String[] {"password", "synctoken", "openid", "unionid", "bottom_bar"}) o.remove(f);
		return o;
	}

	private void accountRoutes() {
		on("verifyuser", r -> {
			Rec u = byName(r.s("username"));
			return u == null ? fail("账号未注册") : ok("userid", u.id);
		});
		// The app compares the typed code with this one itself; no SMS is sent.
		on("getcode", r -> r.s("username").isEmpty() ? fail("请输入手机号")
				: ok("verifycode", String.valueOf(1000 + mRandom.nextInt(9000))));
		on("register", r -> {
			if (r.s("username").isEmpty() || r.s("password").isEmpty()) return fail("请输入账号和密码");
			if (byName(r.s("username")) != null) return fail("账号已注册");
			return signIn(r, newUser(r, r.s("username"), r.s("password")));
		});
		on("login", r -> {
			Rec u = byName(r.s("username"));
			if (u == null) return fail("账号不存在");
			if (r.s("password").isEmpty() || !eq(u, "password", r.s("password"))) return fail("密码错误");
			return signIn(r, u);
		});
		on("userinfo", r -> r.user == null ? fail("账号不存在") : signIn(r, r.user));
		on("edituser", r -> {
			if (r.user == null) return fail("账号不存在");
			copy(r, r.user.o, "realname head_url sex birthday city_code company position visiting_card");
			stamp(r, r.user);
			return userReply(r, r.user);
		});
		on("resetpass", r -> {
			if (r.user == null) return fail("账号不存在");
			if (r.s("password").isEmpty()) return fail("请输入密码");
			set(r.user.o, "password", r.s("password"));
			// A new password logs the account's other devices out (signIn gives a new synctoken).
			stamp(r, r.user);
			return signIn(r, r.user);
		});
		on("wxlogin", r -> {
			Rec u = byWeChat(r);
			return u == null ? ok("code", "0") : signIn(r, u);
		});
		on("bindwx", r -> {
			if (r.s("username").isEmpty() || r.s("openid").isEmpty() && r.s("unionid").isEmpty()) return fail("缺少绑定信息");
			Rec old = byWeChat(r), u = byName(r.s("username"));
			if (old != null) for (String f : new String[] {"openid", "unionid"}) old.o.remove(f);
			if (u == null) u = newUser(r, r.s("username"), "");
			copy(r, u.o, "openid unionid");
			if (str(u.o, "realname").isEmpty()) set(u.o, "realname", r.s("name"));
			if (str(u.o, "head_url").isEmpty()) set(u.o, "head_url", r.s("headimgurl"));
			stamp(r, u);
			return signIn(r, u);
		});
		on("setLeaderIsAddAuto", r -> {
			set(r.user.o, "is_need_validate", "1".equals(r.s("ischeck")) ? "0" : "1");
			return ok("data", r.user.o);
		});
		on("userinfoNoCheck", r -> {
			Rec u = get("user", r.s("target_userid"));
			return u == null ? fail("用户不存在") : ok("data", pub(u));
		});
		on("getIcsUser", r -> ok("data", obj("cnt", mIcsUsers.contains(r.uid()) ? 1 : 0)));
		on("checkversion", r -> ok("data", obj("id", "1", "versionname", mLatestVersion, "versioncode", "1",
				"downloadurl", mLatestPackage.isEmpty() ? "" : getBaseUrl() + "/" + mLatestPackage,
				"android_updated", mLatestForced ? "1" : "0", "android_audit", "0", "remarks", "")));
		on("getUserConfig", r -> ok("data", obj("user_debug", mDebugUsers.contains(r.uid()) ? "1" : "0", "content_size", "")));
		// An activation check: the stand-in holds no code, so every code is refused (openTeamFeatures is the test's way in).
		on("check_bottom_code", r -> fail("验证码错误"));
		on("sendUserOpLog", r -> {
			JsonObject o = obj("time", r.now());
			copy(r, o, "userid opcategory remark devicedesc");
			insert(r, "oplog", "id", o);
			return ok();
		});
		on("charge", r -> {
			if (r.s("order_type").isEmpty() || r.s("data_type").isEmpty()) return fail("订单信息不全");
			String no = "MN" + r.tick();
			JsonObject o = obj("order_no", no, "order_type", r.s("order_type"), "data_type", r.s("data_type"),
					"charge", "order_no=" + no + "&order_type=" + r.s("order_type"), "paid", "0", "create_time", r.now());
			insert(r, "order", "order_no", o);
			return ok("data", o);
		});
		// Billing is a stand-in: only markPaid turns an order paid.
		on("checkcharge", r -> {
			Rec order = mine(r, "order", r.s("order_no"));
			if (order == null) return fail("订单不存在");
			return eq(order, "paid", "1") ? ok() : fail("订单未支付");
		});
	}
}
