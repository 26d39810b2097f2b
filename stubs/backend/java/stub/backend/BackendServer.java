/*
 * Stand-in for the app's backend (http://api.store-backend.example/...), for tests and for running the app
 * by hand. It is NOT part of the app. An embedded Jetty on 127.0.0.1 answers every Mobile/<Module>/<action>
 * that com.obbeza.store.proxy.WEB calls, keeps its state in memory and serves the pictures and pages it hands
 * out. The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Seed data: backend-seed.json; settings: backend.properties (both on the class path).
 */
package stub.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.obbeza.model.webh.*;

import yd.util.net.http.HttpWriter;
import yd.util.net.json.JsonParser;

public class BackendServer extends HttpServlet {
	static final String HOST = "http://api.store-backend.example";
	/* WEB.request_N posts to ROUTES[N]; the reply has the shape of WebH_N */
	static final List<String> ROUTES = Arrays.asList(null, "User/getVerifyCode", "User/login", "Insurance/getParams",
			"Notify/index", "User/info", "User/uploadHeadimg", "User/updateName", "User/updateSex", "User/address",
			"User/saveAddr", "User/delAddr", "Order/index", "Order/detail", "Car/brand", "Car/series", "Car/model",
			"Car/insurer", "Car/index", "Car/edit", "Car/del", "Car/uploadImg", null, "User/chgCashPass",
			"User/chgMobile1", "User/chgMobile2", "Oilcard/type", "Oilcard/index", "Oilcard/edit", "Oilcard/del",
			"Profit/index", "Profit/chart", "Profit/logs", null, "Profit/getInfo", "Exchange/logs", "Exchange/goods",
			"Exchange/buy", "Car/monthLog", "Car/dayLog", "Car/yearLog", null, null, null, null, "Insurance/area",
			"Insurance/getVehicleInfo", "Insurance/getScheme", "Insurance/calcFee", "Insurance/verifyInfo",
			"Insurance/confirm", "Insurance/buy", "Car/status", "Order/cash", "Propose/post", "App/checkUpdate",
			"App/post", "Order/close", "Insurance/province");
	/* actions answered without a signed token */
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("User/getVerifyCode", "User/login", "Insurance/getParams",
			"Notify/index", "Car/brand", "Car/series", "Car/model", "Car/insurer", "Oilcard/type", "Insurance/area",
			"Insurance/getVehicleInfo", "Insurance/province"));

	/** Seed data, read from backend-seed.json into the app's own reply classes. */
	static class Seed {
		WebH_14.Brand[] brands;
		Map<String, WebH_15.Series[]> series;	// by brand_id
		Map<String, WebH_16.Model[]> models;	// by series_id
		WebH_17.Insurer[] insurers;
		WebH_58.Province[] provinces;
		WebH_45.Area[] areas;
		WebH_26.CardType[] cardtypes;
		Map<String, WebH_36.Goods[]> goods;	// by the ptype asked for: 1 phone top-up, 2 oil card
		WebH_4.Notice[] notices;
		WebH_3.Info rates;
		WebH_47.Product[] products;
		WebH_47.Kind[] kinds;
		WebH_46.CarInfo[] vehicles;
		WebH_52.Status[] status;
		WebH_39.Info[] days;	// device readings a car's device reports, one a day, in turn
		Map<String, WebH_4.Notice> pages;	// the rule and reward pages the app opens, by path and query: title, text
	}

	static class User {
		final WebH_5.Info info = new WebH_5.Info();
		String usertoken, cashpass;
		long expire;
		boolean mobileChecked;
		final List<WebH_9.Address> addrs = new ArrayList<>();
		final List<WebH_18.Car> cars = new ArrayList<>();
		final List<WebH_27.Oilcard> cards = new ArrayList<>();
		final List<WebH_35.Exchlog> exchs = new ArrayList<>();
		final List<WebH_12.Order> orders = new ArrayList<>();
	}

	/** A refusal: answered {"status":0,"info":message}. */
	static class No extends RuntimeException {
		No(String message) { super(message); }
	}

	/** One request: its form fields and the signed-in user. */
	static class Call {
		final HttpServletRequest req;
		User user;
		Call(HttpServletRequest req) { this.req = req; }
		String p(String name) { String v = req.getParameter(name); return v == null ? "" : v.trim(); }
		int i(String name) { try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return 0; } }
		Map<String, String> params() {
			Map<String, String> m = new HashMap<>();
			for (String k : req.getParameterMap().keySet()) m.put(k, p(k));
			return m;
		}
		byte[] picture() {
			try (InputStream in = req.getPart("picture").getInputStream()) { return in.readAllBytes(); }
			catch (Exception e) { throw new No("没有收到图片"); }
		}
	}

	final Properties settings = new Properties();
	final String[] keys;
	final Seed seed;
	final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(), sms = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Map<String, String>> proposes = new ArrayList<>(), posts = new ArrayList<>();
	int seq = 100;
	final Garage garage = new Garage(this);
	final Policies policies = new Policies(this);
	private Server server;

	BackendServer() {
		try (InputStream in = getClass().getResourceAsStream("/backend.properties");
				InputStream json = getClass().getResourceAsStream("/backend-seed.json")) {
			settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			keys = settings.getProperty("keys").split("\\s*,\\s*");
			seed = JsonParser.jsonToPojo(new String(json.readAllBytes(), StandardCharsets.UTF_8), Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("backend.properties / backend-seed.json not on the class path", e);
		}
	}

	/** Starts the stand-in on 127.0.0.1:port (0: a free port). */
	public static BackendServer start(int port) throws Exception {
		BackendServer b = new BackendServer();
		b.server = new Server();
		ServerConnector connector = new ServerConnector(b.server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		b.server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(b);
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(holder, "/*");
		b.server.setHandler(context);
		b.server.start();
		return b;
	}

	public int port() { return ((ServerConnector) server.getConnectors()[0]).getLocalPort(); }

	public void stop() throws Exception { server.stop(); }

	/** The last verify code "sent" to a mobile number, or null. */
	public synchronized String lastSms(String mobile) { return sms.get(mobile); }

	public static void main(String[] args) throws Exception {
		BackendServer b = new BackendServer();
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", b.settings.getProperty("port", "8080")));
		b = start(port);
		System.out.println("Backend stand-in on 127.0.0.1:" + b.port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port());
		b.server.join();
	}

	@Override
	protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) {
		String path = req.getRequestURI();
		String page = path + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
		try {
			if (path.equals("/notice") || seed.pages.containsKey(page)) {	// a notice's page (its content is this URL), a rule page
				WebH_4.Notice n = seed.pages.containsKey(page) ? seed.pages.get(page)
						: find(Arrays.asList(seed.notices), "id", new Call(req).i("id"), "公告不存在");
				new HttpWriter().writeHtml(resp, "<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h3>"
						+ n.title + "</h3><p>" + n.description + "</p></body></html>");
			} else if (path.startsWith("/Mobile/")) {
				api(path.substring(8), new Call(req), resp);
			} else if (path.startsWith("/pic/")) {
				bytes(resp, "image/png", files.computeIfAbsent(path, k -> png(k)));
			} else if (path.startsWith("/pay")) {
				new HttpWriter().writeHtml(resp, policies.payPage(path, req.getParameter("id")));
			} else if (files.containsKey(path)) {
				bytes(resp, path.startsWith("/upload/") ? "image/jpeg" : "application/octet-stream", files.get(path));
			} else if (path.startsWith("/files/")) {
				bytes(resp, "application/octet-stream", ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				resp.sendError(404);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!resp.isCommitted()) resp.setStatus(500);
		}
	}

	void api(String action, Call c, HttpServletResponse resp) throws Exception {
		int n = ROUTES.indexOf(action);
		Object info;
		try {
			if (n < 0) throw new No("没有这个接口: " + action);
			if (!OPEN.contains(action)) c.user = signedIn(action, c.p("token"));
			switch (action.substring(0, action.indexOf('/'))) {
			case "Car": case "Profit": case "Exchange": info = garage.call(action, c); break;
			case "Insurance": case "Order": info = policies.call(action, c); break;
			default: info = call(action, c);
			}
		} catch (No no) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("status", 0);
			m.put("info", no.getMessage());
			new HttpWriter().writeJson(resp, JsonParser.objToJson(m));
			return;
		}
		WebH webh = info instanceof WebH ? (WebH) info
				: (WebH) Class.forName("com.obbeza.model.webh.WebH_" + n).getDeclaredConstructor().newInstance();
		webh.status = 1;
		if (info != null && info != webh) webh.getClass().getField("info").set(webh, info);
		new HttpWriter().writeJson(resp, JsonParser.objToJson(webh));
	}

	/** Reads token = AES(key, "<Module/action>,<usertoken>") with the key strings of the settings. */
	User signedIn(String action, String token) {
		String plain = null;
		for (String key : keys) {
			String s = decrypt(key, token);
			if (s != null && s.startsWith(action + ",")) plain = s;
		}
		if (plain == null) throw new No("签名无效");
		User u = tokens.get(plain.substring(action.length() + 1));
		if (u == null || u.expire < System.currentTimeMillis() / 1000) throw new No("请重新登录");
		return u;
	}

	static String decrypt(String key, String base64) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/* ---------------- User, Notify, Propose, App, Oilcard ---------------- */

	Object call(String action, Call c) {
		User u = c.user;
		switch (action) {
		case "User/getVerifyCode": {
			String mobile = c.p("mobile");
			if (!mobile.matches("1\\d{10}")) throw new No("手机号码不正确");
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(mobile, code);
			sms.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return "验证码已发送";
		}
		case "User/login": {
			String mobile = c.p("mobile");
			checkCode(mobile, c.p("code"));
			u = users.get(mobile);
			if (u == null) {
				users.put(mobile, u = new User());
				u.info.uid = ++seq;
				u.info.mobile = u.info.nickname = mobile;
				u.info.realname = "";
				u.info.sex = 1;
				u.info.headimg = HOST + "/pic/head-default.png";
				u.info.reg_time = new Timestamp(System.currentTimeMillis());
			}
			tokens.remove(u.usertoken);
			u.usertoken = UUID.randomUUID().toString().replace("-", "");
			u.expire = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
			u.info.last_login_time = new Timestamp(System.currentTimeMillis());
			tokens.put(u.usertoken, u);
			WebH_2.Info info = new WebH_2.Info();
			info.uid = String.valueOf(u.info.uid);
			info.expire = u.expire;
			info.usertoken = u.usertoken;
			return info;
		}
		case "User/info": return u.info;
		case "User/updateName":
			if (c.p("name").isEmpty()) throw new No("姓名不能为空");
			u.info.realname = c.p("name");
			return u.info;
		case "User/updateSex":
			if (!c.p("sex").matches("[012]")) throw new No("性别不正确");
			u.info.sex = c.i("sex");
			return u.info;
		case "User/uploadHeadimg": return u.info.headimg = upload(c);
		case "User/address": return u.addrs;
		case "User/saveAddr": {
			WebH_9.Address a = c.i("id") > 0 ? find(u.addrs, "id", c.i("id"), "地址不存在") : new WebH_9.Address();
			fill(a, c.params(), "id");
			if (empty(a.recvname) || empty(a.mobile) || empty(a.address)) throw new No("请填写收件人、电话和地址");
			if (a.id == 0) { a.id = ++seq; u.addrs.add(a); }
			return a;
		}
		case "User/delAddr": u.addrs.remove(find(u.addrs, "id", c.i("id"), "地址不存在")); return null;
		case "User/chgCashPass": {
			if (u.cashpass != null && !u.cashpass.equals(c.p("oldpass"))) throw new No("原密码不正确");
			if (!c.p("newpass").matches("\\d{6}") || !c.p("newpass").equals(c.p("repass"))) throw new No("两次输入的新密码不一致或不是6位数字");
			u.cashpass = c.p("newpass");
			u.info.cash_passwd_isset = true;
			return "密码已修改";
		}
		case "User/chgMobile1":
			if (!u.info.mobile.equals(c.p("mobile"))) throw new No("不是当前帐号的手机号码");
			checkCode(c.p("mobile"), c.p("verfyCode"));
			u.mobileChecked = true;
			return "验证成功";
		case "User/chgMobile2": {
			String mobile = c.p("mobile");
			if (!u.mobileChecked) throw new No("请先验证原手机号码");
			if (users.containsKey(mobile)) throw new No("该手机号码已被使用");
			checkCode(mobile, c.p("verfyCode"));
			users.remove(u.info.mobile);
			users.put(mobile, u);
			u.info.mobile = mobile;
			u.mobileChecked = false;
			return mobile;
		}
		case "Notify/index": return page(seed.notices, c, WebH_4.Info.class);
		case "Propose/post":
			if (c.p("content").isEmpty()) throw new No("请填写反馈内容");
			proposes.add(c.params());
			System.out.println("Feedback from " + u.info.mobile + ": " + c.p("content"));
			return "感谢您的反馈！";
		case "App/checkUpdate": {
			if (c.i("version") >= Integer.parseInt(settings.getProperty("app.version"))) return null;
			WebH_55.Info info = new WebH_55.Info();
			info.app_id = c.i("appid");
			info.version = settings.getProperty("app.version");
			info.force = Integer.parseInt(settings.getProperty("app.force", "0"));
			info.fileurl = settings.getProperty("app.fileurl");
			info.pdate = now().substring(0, 10);
			info.memo = settings.getProperty("app.memo");
			return info;
		}
		case "App/post": {
			posts.add(c.params());
			WebH_56 h = new WebH_56();
			h.info = "ok";
			return h;
		}
		case "Oilcard/type": return seed.cardtypes;
		case "Oilcard/index": return page(u.cards.toArray(new WebH_27.Oilcard[0]), c, WebH_27.Info.class);
		case "Oilcard/edit": {
			WebH_27.Oilcard card = c.i("card_id") > 0 ? find(u.cards, "card_id", c.i("card_id"), "油卡不存在") : new WebH_27.Oilcard();
			WebH_26.CardType type = find(Arrays.asList(seed.cardtypes), "typeid", c.i("cardtype"), "油卡类型不正确");
			if (!c.p("cardno").matches("\\d{6,20}")) throw new No("卡号不正确");
			card.cardtype = type.typeid;
			card.typename = type.typename;
			card.cardno = c.p("cardno");
			if (card.card_id == 0) { card.card_id = ++seq; u.cards.add(card); }
			return card;
		}
		case "Oilcard/del": u.cards.remove(find(u.cards, "card_id", c.i("card_id"), "油卡不存在")); return "删除成功";
		}
		throw new No("没有这个接口: " + action);
	}

	void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new No("验证码不正确");
		codes.remove(mobile);
	}

	/** Keeps the multipart field "picture" and gives back the URL it is served at. */
	String upload(Call c) {
		String path = "/upload/" + (++seq) + ".jpg";
		files.put(path, c.picture());
		return HOST + path;
	}

	/* ---------------- helpers ---------------- */

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	static boolean empty(String s) { return s == null || s.isEmpty(); }

	static float round2(double v) { return Math.round(v * 100) / 100f; }

	/** The item of list whose int field is id, or a refusal. */
	static <T> T find(List<T> list, String field, int id, String notFound) {
		try {
			for (T t : list) if (t.getClass().getField(field).getInt(t) == id) return t;
		} catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
		throw new No(notFound);
	}

	/** {count, data} of page p (from 1) of limit rows; all rows without p. */
	static <T> T page(Object[] all, Call c, Class<T> infoClass) {
		int limit = c.i("limit") > 0 ? c.i("limit") : all.length, from = Math.max(c.i("p") - 1, 0) * limit;
		Object[] rows = Arrays.copyOfRange(all, Math.min(from, all.length), Math.min(from + limit, all.length));
		try {
			T info = infoClass.getDeclaredConstructor().newInstance();
			infoClass.getField("count").set(info, all.length);
			Field data = infoClass.getField("data");
			data.set(info, data.getType().isArray()
					? Arrays.copyOf(rows, rows.length, data.getType().asSubclass(Object[].class)) : new ArrayList<>(Arrays.asList(rows)));
			return info;
		} catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}

	/** Sets the public fields of o named (in any case) like the given values, except the named ones. */
	static void fill(Object o, Map<String, ?> values, String... except) {
		Map<String, Object> lower = new HashMap<>();
		values.forEach((k, v) -> lower.put(k.toLowerCase(), v));
		for (Field f : o.getClass().getFields()) {
			Object v = lower.get(f.getName().toLowerCase());
			if (v == null || Modifier.isStatic(f.getModifiers()) || Arrays.asList(except).contains(f.getName())) continue;
			String s = String.valueOf(v);
			try {
				Class<?> t = f.getType();
				if (t == String.class) f.set(o, s);
				else if (t == int.class || t == Integer.class) f.set(o, s.isEmpty() ? 0 : (int) Double.parseDouble(s));
				else if (t == float.class) f.set(o, s.isEmpty() ? 0f : Float.parseFloat(s));
				else if (t == long.class) f.set(o, s.isEmpty() ? 0L : Long.parseLong(s));
			} catch (NumberFormatException e) {
				throw new No(f.getName() + " 不正确");
			} catch (IllegalAccessException e) { throw new IllegalStateException(e); }
		}
	}

	/** Copies the plain fields (not null, not 0) of from into the same-named (in any case) fields of to. */
	static <T> T copy(Object from, T to) {
		Map<String, Object> m = new HashMap<>();
		try {
			for (Field f : from.getClass().getFields()) {
				Object v = f.get(from);
				if (!Modifier.isStatic(f.getModifiers()) && v != null && !(v instanceof Number && ((Number) v).doubleValue() == 0)) m.put(f.getName(), v);
			}
		} catch (IllegalAccessException e) { throw new IllegalStateException(e); }
		fill(to, m);
		return to;
	}

	/** A deep copy through JSON (seed records are handed out as copies). */
	static <T> T deepCopy(T o) {
		@SuppressWarnings("unchecked") Class<T> c = (Class<T>) o.getClass();
		return JsonParser.jsonToPojo(JsonParser.objToJson(o), c);
	}

	static void bytes(HttpServletResponse resp, String type, byte[] b) throws Exception {
		resp.setContentType(type);
		resp.setContentLength(b.length);
		resp.getOutputStream().write(b);
	}

	/** A small solid-colour PNG, its colour taken from the path. */
	static byte[] png(String path) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try { ImageIO.write(img, "png", out); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
		return out.toByteArray();
	}
}
