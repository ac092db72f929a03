/*
 * Stand-in backend for the game portal app (not the real service): one JDK-only HTTP/HTTPS server on 127.0.0.1:80 and :443
 * for the host names in stubs/hosts (TLS with the self-signed stubs/server/stub.p12). Lists come from stubs/server/data.json;
 * accounts, sessions (cookie PHPSESSID), lock flags, security questions, phone codes (written to LOG as "code <phone> <code>")
 * and password-recovery steps are kept in memory and checked. Sign parameters are not checked.
 * Run from the repo root: java stubs/server/stubserver/StubServer.java (tests call start()).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings({"unchecked", "rawtypes"})
public class StubServer {

	/** Kept in the system properties, so copies of this class loaded by other class loaders (Robolectric sandboxes) share it */
	public static final List<String> LOG = (List<String>) System.getProperties().computeIfAbsent("stubserver.log", k -> Collections.synchronizedList(new ArrayList<String>()));
	static final String DIR = "stubs/server/";
	/** app.php actions served on each host */
	static final String[] APP = {"api.example", " huodong huodong_game_list huodong_game_query banner ",
			"s.gamecenter.example", " boss_time_game_list boss_time_tips_list all-game-new ",
			"api.gamecenter.example", " boss_time_tips_list all-getcard all-getcard-page game-link ", "stats.example", " download "};
	static final Object LOCK = new Object();
	static final SecureRandom RND = new SecureRandom();
	static final Map<String, User> users = new HashMap<>();
	static final Map<String, Sess> sessions = new HashMap<>();
	static Map<String, Object> data;

	static class User { String name, pw, phone = "", q = "", a = "", err = "0", lock = "0"; List<String[]> logins = new ArrayList<>(); }

	static class Sess { String user, bindPhone, bindCode, recUser, recCode; boolean recOk; }

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Idempotent, also across class loaders (the flag is a system property). */
	public static synchronized void start() {
		synchronized (LOG) {
			if (System.getProperty("stubserver.started") == null) init();
		}
	}

	static void init() {
		try {
			src = new String(Files.readAllBytes(Paths.get(DIR + "data.json")), "UTF-8");
			at = 0;
			data = (Map) parse();
			for (Object o : list("users")) addUser(s(o, "username"), s(o, "password")).phone = s(o, "phone");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = "changeit".toCharArray();
			try (InputStream in = new FileInputStream(DIR + "stub.p12")) { ks.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			for (HttpServer x : new HttpServer[]{h, s}) {
				x.createContext("/", StubServer::handle);
				x.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
				x.start();
			}
			System.setProperty("stubserver.started", "127.0.0.1:80,443");
			log("started 127.0.0.1:80 and :443");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void log(String s) {
		LOG.add(s);
		System.out.println("[stubserver] " + s);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(), path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
				form(p, b.toString("UTF-8"));
			}
			String d = p.containsKey("do") ? p.get("do") : "";
			log(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "") + host + path + (d.isEmpty() ? "" : " do=" + d));
			if (host.equals("resource.gamecenter.example") && path.startsWith("/download/")) { file(ex, path); return; }
			if (host.equals("resource.gamecenter.example")) { send(ex, 200, "image/png", png(path)); return; }
			Object r = null;
			synchronized (LOCK) {
				switch (host + path) {
				case "api.example/api/data_json.php":
					if ("app-version-android".equals(p.get("name"))) { r = obj("status", "0"); ((Map) r).putAll((Map) data.get("version")); }
					break;
				case "s.gamecenter.example/api/register.php": r = register(p); break;
				case "s.gamecenter.example/users/users_do.php": r = account(ex, d, p); break;
				case "s.gamecenter.example/users/qq_login.php": r = qq(ex, p); break;
				case "s.gamecenter.example/users/self.php": r = self(ex); break;
				case "www.gamesite.example/getpass.php": r = getpass(ex, p); break;
				case "www.gamesite.example/api/mobile_app/app.php": r = lock(d, p); break;
				default:
					if (host.equals("www.gamesite.example") && path.matches("/article/\\d+\\.html")) r = article(path.replaceAll("\\D", ""));
					for (int i = 0; i < APP.length; i += 2)
						if (APP[i].equals(host) && path.equals("/api/app.php") && APP[i + 1].contains(" " + d + " ")) r = app(ex, d, p);
				}
			}
			if (r == null) send(ex, 404, "application/json; charset=utf-8", json(res("1", "未知请求")).getBytes("UTF-8"));
			else if (r instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) r).getBytes("UTF-8"));
			else send(ex, 200, "application/json; charset=utf-8", json(r).getBytes("UTF-8"));
		} catch (Exception e) {
			log("error " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ---- accounts (s.gamecenter.example/users/users_do.php, register.php, qq_login.php, self.php) ----

	static User addUser(String name, String pw) {
		User u = new User();
		u.name = name;
		u.pw = pw;
		users.put(name, u);
		return u;
	}

	static Object register(Map<String, String> p) {
		String n = opt(p, "username"), w = opt(p, "password");
		if (n.length() < 6 || n.length() > 20) return res("1", "用户名长度为6-20位");
		if (w.length() < 6 || w.length() > 20) return res("1", "密码长度为6-20位");
		if (users.containsKey(n)) return res("1", "该用户名已被注册");
		addUser(n, w);
		return res("0", "注册成功");
	}

	static Object login(HttpExchange ex, User u) {
		Sess s = new Sess();
		s.user = u.name;
		u.logins.add(new String[]{ex.getRemoteAddress().getAddress().getHostAddress(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())});
		return obj("status", "0", "msg", "登录成功", "username", u.name, "session_id", newSess(ex, s));
	}

	static Object account(HttpExchange ex, String d, Map<String, String> p) {
		if (d.equals("login")) {
			User v = users.get(p.get("username"));
			if (v != null && v.pw.equals(p.get("password"))) return login(ex, v);
			if (v != null) v.err = "1";
			return res("1", "用户名或密码错误");
		}
		if (d.equals("user_info")) {
			Sess t = sessions.get(p.get("session_id"));
			if (t == null || t.user == null || !t.user.equals(p.get("username"))) return res("1", "登录已失效");
			setCookie(ex, p.get("session_id"));
			User v = users.get(t.user);
			String[] last = v.logins.isEmpty() ? new String[]{"", ""} : v.logins.get(v.logins.size() - 1);
			return obj("status", "0", "msg", "", "username", v.name, "phone", mask(v.phone), "question", v.q, "isLoginError", v.err,
					"lastLoginAddress", last[0], "lastLoginTime", last[1]);
		}
		if (!" modify_pwd bind_cellphone pwd_bh login_exception ".contains(" " + d + " ")) return null;
		Sess s = sess(ex);
		User u = s == null ? null : users.get(s.user);
		if (u == null) return res("2", "请先登录");
		switch (d) {
		case "modify_pwd":
			if (!u.pw.equals(p.get("old_password"))) return res("1", "原密码错误");
			String m = pwCheck(p);
			if (m != null) return res("1", m);
			u.pw = p.get("password");
			return res("0", "密码修改成功");
		case "bind_cellphone":
			String ph = opt(p, "cellphone");
			if ("1".equals(p.get("step"))) {
				if (!ph.matches("1\\d{10}")) return res("1", "手机号码格式错误");
				s.bindPhone = ph;
				s.bindCode = code(ph);
				return res("0", "验证码已发送");
			}
			if (!ph.equals(s.bindPhone)) return res("1", "手机号码错误");
			if (s.bindCode == null || !s.bindCode.equals(p.get("captcha"))) return res("1", "验证码错误");
			s.bindCode = null;
			u.phone = ph;
			return res("0", "绑定成功");
		case "pwd_bh":
			String q = opt(p, "question"), a = opt(p, "answer");
			if (q.isEmpty() || a.isEmpty()) return res("1", "请填写密保问题和答案");
			if (!u.q.isEmpty() && !u.a.equals(p.get("old_answer"))) return res("1", "原密保答案错误");
			u.q = q;
			u.a = a;
			return res("0", "密保设置成功");
		default:
			u.err = "0";
			return res("0", "已解除登录异常");
		}
	}

	static Object qq(HttpExchange ex, Map<String, String> p) {
		if (!"POST".equals(ex.getRequestMethod()))
			return page("QQ登录", "<form onsubmit='go();return false'><p><input id=q placeholder='QQ号码'></p><p><input id=w type=password placeholder='QQ密码'></p>"
					+ "<p><button>登录</button></p></form><p id=m></p><script>function $(i){return document.getElementById(i)}"
					+ "function go(){var x=new XMLHttpRequest();x.open('POST','qq_login.php');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
					+ "x.onload=function(){$('m').textContent=JSON.parse(x.responseText).msg||'';window.qqlogin.qqCallback(x.responseText)};"
					+ "x.send('do=qq_login&qq='+encodeURIComponent($('q').value)+'&password='+encodeURIComponent($('w').value))}</script>");
		String n = opt(p, "qq"), w = opt(p, "password");
		if (!"qq_login".equals(p.get("do")) || !n.matches("[1-9]\\d{4,10}") || w.isEmpty()) return res("1", "QQ号或密码错误");
		User u = users.containsKey("qq_" + n) ? users.get("qq_" + n) : addUser("qq_" + n, w);
		return u.pw.equals(w) ? login(ex, u) : res("1", "QQ号或密码错误");
	}

	static Object self(HttpExchange ex) {
		Sess s = sess(ex);
		User u = s == null ? null : users.get(s.user);
		if (u == null) return page("自助查询", "<p>请先登录</p>");
		StringBuilder b = new StringBuilder("<p>账号：" + esc(u.name) + "</p><p>绑定手机：" + (u.phone.isEmpty() ? "未绑定" : mask(u.phone))
				+ "</p><p>账号状态：" + (u.lock.equals("1") ? "已锁定" : "正常") + "</p><p>密保问题：" + (u.q.isEmpty() ? "未设置" : esc(u.q))
				+ "</p><h3>最近登录记录</h3><table>");
		for (int i = u.logins.size() - 1; i >= Math.max(0, u.logins.size() - 10); i--)
			b.append("<tr><td>").append(u.logins.get(i)[1]).append("</td><td>").append(u.logins.get(i)[0]).append("</td></tr>");
		return page("自助查询", b + "</table>");
	}

	// ---- password recovery (www.gamesite.example/getpass.php) and lock (www.gamesite.example/api/mobile_app/app.php) ----

	static Object getpass(HttpExchange ex, Map<String, String> p) {
		if (!"cellphone".equals(p.get("do"))) return null;
		Sess s = sess(ex);
		String st = opt(p, "step");
		if (st.equals("2")) {
			User u = users.get(p.get("username"));
			if (u == null) return res("1", "用户名不存在");
			if (u.phone.isEmpty()) return res("2", "该账号未绑定手机，无法找回密码");
			if (s == null) newSess(ex, s = new Sess());
			s.recUser = u.name;
			s.recCode = null;
			s.recOk = false;
			return res("0", "请获取手机验证码");
		}
		User u = s == null || s.recUser == null ? null : users.get(s.recUser);
		if (u == null) return res("-1", "请先输入用户名");
		switch (st) {
		case "3":
			s.recCode = code(u.phone);
			s.recOk = false;
			return res("0", "验证码已发送至" + mask(u.phone));
		case "4":
			if (s.recCode == null || !s.recCode.equals(p.get("captcha"))) return res("1", "验证码错误");
			s.recCode = null;
			s.recOk = true;
			return res("0", "验证成功");
		case "6":
			if (!s.recOk) return res("1", "请先验证手机");
			String m = pwCheck(p);
			if (m != null) return res("1", m);
			u.pw = p.get("password");
			s.recUser = null;
			s.recOk = false;
			return res("0", "密码重置成功");
		}
		return null;
	}

	static Object lock(String d, Map<String, String> p) {
		if (!" lock-status lock unlock ".contains(" " + d + " ")) return null;
		User u = users.get(p.get("username"));
		if (u == null) return obj("status", "1", "lock", "0", "msg", "用户不存在");
		if (!d.equals("lock-status")) u.lock = d.equals("lock") ? "1" : "0";
		return obj("status", "0", "lock", u.lock, "msg", d.equals("lock") ? "锁定成功" : d.equals("unlock") ? "解锁成功" : u.lock.equals("1") ? "账号已锁定" : "账号未锁定");
	}

	// ---- lists and pages from data.json (app.php) ----

	static Object app(HttpExchange ex, String d, Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		switch (d) {
		case "banner": return list("banners");
		case "game-link": return list("links");
		case "huodong":
			for (Object o : list("events")) { Map m = new LinkedHashMap((Map) o); m.remove("games"); out.add(m); }
			return out;
		case "huodong_game_list":
			Map e = find("events", "id", p.get("id"));
			return e == null ? out : e.get("games");
		case "huodong_game_query":
			for (Object o : list("events")) for (Object g : (List) ((Map) o).get("games")) if (s(g, "title").contains(opt(p, "q"))) out.add(g);
			return out;
		case "boss_time_game_list":
			for (Object g : list("games")) if (find("bosses", "game", s(g, "id")) != null) out.add(g);
			return out;
		case "boss_time_tips_list":
			if (find("games", "id", p.get("game_id")) == null || !opt(p, "server_id").matches("\\d+")) return obj("status", 1, "msg", "没有该游戏或服务器");
			long now = System.currentTimeMillis() / 60000;
			for (Object o : list("bosses")) {
				if (!s(o, "game").equals(p.get("game_id"))) continue;
				long per = (Long) ((Map) o).get("period"), left = per - (now + (Long) ((Map) o).get("offset")) % per;
				out.add(obj("bossName", s(o, "bossName"), "map", s(o, "map"), "time", String.valueOf(left), "bossIsLive", left == per ? "YES" : "NO"));
			}
			return obj("status", 0, "msg", "", "bossInfos", out);
		case "all-game-new":
			for (Object o : list("groups")) {
				List l = new ArrayList();
				for (Object id : (List) ((Map) o).get("games")) {
					Map g = find("games", "id", (String) id);
					if (g.get("category").equals(p.get("type"))) l.add(g);
				}
				out.add(obj("group", s(o, "group"), "list", l));
			}
			return out;
		case "all-getcard":
			for (Object c : list("cards")) if (s(c, "gameId").equals(p.get("id"))) out.add(c);
			return out;
		case "all-getcard-page":
			Map c = find("cards", "id", p.get("card_id"));
			if (c == null) return null;
			Sess s = sess(ex);
			return page(s(c, "name"), "<p>" + esc(s(c, "content")) + "</p><p>" + (s == null || s.user == null ? "请先登录后领取"
					: "您的卡号：" + String.format("%08X", (s(c, "id") + "/" + s.user).hashCode())) + "</p>");
		default:
			log("download " + p.get("game_id") + " " + p.get("imei"));
			return res("0", "");
		}
	}

	static Object article(String id) {
		Object a = ((Map) data.get("articles")).get(id);
		return a == null ? null : page(s(a, "title"), "<p>" + esc(s(a, "body")) + "</p>");
	}

	static void file(HttpExchange ex, String path) throws IOException {
		Object size = ((Map) data.get("sizes")).get(path);
		if (size == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
		long n = (Long) size, a = 0, b = n - 1;
		int code = 200;
		String rg = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (rg != null) { // the app resumes with "bytes=<done>-"
			a = Long.parseLong(rg.replaceAll("\\D", ""));
			if (a > b) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + n);
		}
		log("file " + path + " " + a + "-" + b + "/" + n);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(code, b - a + 1);
		try (OutputStream o = ex.getResponseBody()) {
			byte[] buf = new byte[8192];
			int seed = path.hashCode();
			for (long i = a; i <= b; i += buf.length) {
				int k = (int) Math.min(buf.length, b - i + 1);
				for (int j = 0; j < k; j++) buf[j] = (byte) (seed + (i + j) * 31 + ((i + j) >> 8));
				o.write(buf, 0, k);
			}
		}
	}

	static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int c = path.hashCode() & 0x7f7f7f | 0x404040;
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, c);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	// ---- helpers ----

	static Sess sess(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs != null) for (String h : hs) for (String c : h.split(";")) {
			c = c.trim();
			if (c.startsWith("PHPSESSID=") && sessions.containsKey(c.substring(10))) return sessions.get(c.substring(10));
		}
		return null;
	}

	static String newSess(HttpExchange ex, Sess s) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, s);
		setCookie(ex, id);
		return id;
	}

	static void setCookie(HttpExchange ex, String id) {
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
	}

	static String code(String phone) {
		String c = String.format("%06d", RND.nextInt(1000000));
		log("code " + phone + " " + c);
		return c;
	}

	static String pwCheck(Map<String, String> p) {
		String a = opt(p, "password");
		if (a.length() < 6 || a.length() > 20) return "密码长度为6-20位";
		return a.equals(p.get("password2")) ? null : "两次输入的密码不一致";
	}

	static String mask(String ph) {
		return ph.length() == 11 ? ph.substring(0, 3) + "****" + ph.substring(7) : ph;
	}

	static String opt(Map<String, String> p, String k) {
		return p.containsKey(k) ? p.get(k) : "";
	}

	static String s(Object m, String k) {
		return Objects.toString(((Map) m).get(k), "");
	}

	static List<Object> list(String k) {
		return (List<Object>) data.get(k);
	}

	static Map find(String k, String key, String v) {
		for (Object o : list(k)) if (s(o, key).equals(v)) return (Map) o;
		return null;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> res(String status, String msg) {
		return obj("status", status, "msg", msg);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	static void form(Map<String, String> p, String q) throws IOException {
		if (q != null && !q.isEmpty()) for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}

	// ---- minimal JSON writer and reader (the reader takes what data.json holds: objects, arrays, plain strings, integers) ----

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		w(b, v);
		return b.toString();
	}

	static void w(StringBuilder b, Object v) {
		String sep = "";
		if (v instanceof Map) {
			b.append('{');
			for (Map.Entry e : ((Map<?, ?>) v).entrySet()) { b.append(sep); w(b, String.valueOf(e.getKey())); b.append(':'); w(b, e.getValue()); sep = ","; }
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (Object o : (List) v) { b.append(sep); w(b, o); sep = ","; }
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			b.append('"');
		} else b.append(v);
	}

	static String src;
	static int at;

	static Object parse() {
		while (Character.isWhitespace(src.charAt(at))) at++;
		char c = src.charAt(at++);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			while (true) {
				while (Character.isWhitespace(src.charAt(at)) || src.charAt(at) == ',') at++;
				if (src.charAt(at) == '}' || src.charAt(at) == ']') { at++; return c == '{' ? m : l; }
				if (c == '[') l.add(parse());
				else {
					String k = (String) parse();
					while (src.charAt(at) != ':') at++;
					at++;
					m.put(k, parse());
				}
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			while ((c = src.charAt(at++)) != '"') b.append(c);
			return b.toString();
		}
		int s = at - 1;
		while (Character.isDigit(src.charAt(at))) at++;
		return Long.valueOf(src.substring(s, at));
	}
}
