// Stand-in for the shop's API server, which can't be had here: the JSON API the app calls, H5 pages, images and the update download, with in-memory state from seed.json.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static server.Store.db;
import static server.Store.err;
import static server.Store.o;

/* Stands in for the shop's API server (all six hosts of API.md, http :80 and https :443): routing, request parsing, files, H5 pages, download. */
public class ApiServer implements HttpHandler {
	interface Endpoint { Object answer(Req r) throws Exception; }

	static final Map<String, Endpoint> ROUTES = new HashMap<>();
	static final Map<String, Long> apiTokens = new HashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>(), images = new HashMap<>();
	static byte[] apk;
	private static boolean started;

	static {
		Shop.register();
		Orders.register();
	}

	public static synchronized void start() {
		if (started) return;
		try {
			System.setProperty("java.awt.headless", "true");
			reset();
			ExecutorService ex = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", new ApiServer());
			http.setExecutor(ex);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = "standin".toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) { ks.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", new ApiServer());
			https.setExecutor(ex);
			http.start();
			https.start();
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("API stand-in failed to start", e);
		}
	}

	public static synchronized void reset() {
		try {
			Store.db = Store.load();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
		Thread.currentThread().join();
	}

	// ---- requests
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> f = new HashMap<>();
		final Map<String, String> fn = new HashMap<>();
		String path;

		String s(String k) { String v = p.get(k); return v == null ? "" : v; }
		int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return def; } }
		Store.Member member() { return db.byToken(s("userToken")); }
		Store.Member need() { Store.Member m = member(); if (m == null) throw err("40101", "请先登录"); return m; }
		/** Stores the uploaded file under key and returns its URL, or "" when there is none. */
		String up(String key) {
			byte[] b = f.get(key);
			if (b == null || b.length == 0) return "";
			if (b.length > 10 << 20) throw err("40001", "文件过大");
			Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fn.get(key));
			String name = db.nid() + "." + (m.find() ? m.group(1).toLowerCase() : "jpg");
			uploads.put(name, b);
			return db.base() + "/uploads/" + name;
		}
	}

	static class Res {
		int st;
		String type;
		byte[] body;
		final Map<String, String> h = new LinkedHashMap<>();
		Res(int st, String type, byte[] body) { this.st = st; this.type = type; this.body = body; }
	}

	static void form(String q, Map<String, String> p) throws Exception {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	static int find(byte[] b, byte[] d, int from) {
		outer:
		for (int i = from; i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void multipart(byte[] b, String boundary, Req r) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = find(b, d, 0);
		while (i >= 0 && i + d.length + 2 <= b.length && b[i + d.length] != '-') {
			int he = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
			int n = find(b, d, he + 4);
			if (he < 0 || n < 0) break;
			String head = new String(b, i + d.length + 2, he - i - d.length - 2, StandardCharsets.UTF_8);
			byte[] body = Arrays.copyOfRange(b, he + 4, n - 2);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) { r.f.put(name.group(1), body); r.fn.put(name.group(1), file.group(1)); }
				else r.p.put(name.group(1), new String(body, StandardCharsets.UTF_8));
			}
			i = n;
		}
	}

	static Req parse(HttpExchange x) throws Exception {
		Req r = new Req();
		r.path = x.getRequestURI().getRawPath();
		form(x.getRequestURI().getRawQuery(), r.p);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		InputStream in = x.getRequestBody();
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		byte[] body = bo.toByteArray();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (m.find()) multipart(body, m.group(1), r);
		} else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
		return r;
	}

	// ---- responses
	static Res json(int st, String code, String msg, Object data) {
		return new Res(st, "application/json; charset=utf-8", Store.GSON.toJson(o("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8));
	}

	static Res html(int st, String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
				+ "</title><style>body{font-family:sans-serif;padding:0 12px}img{max-width:100%}</style></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Res(st, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange x) {
		try {
			Res res;
			try {
				Req r = parse(x);
				synchronized (ApiServer.class) {
					res = route(r, x.getRequestHeaders().getFirst("Range"));
				}
			} catch (Exception e) {
				res = json(200, "50000", "请求格式错误", o());
			}
			Headers h = x.getResponseHeaders();
			h.set("Content-Type", res.type);
			for (Map.Entry<String, String> e : res.h.entrySet()) h.set(e.getKey(), e.getValue());
			if (x.getRequestMethod().equals("HEAD")) {
				h.set("Content-Length", String.valueOf(res.body.length));
				x.sendResponseHeaders(res.st, -1);
			} else {
				x.sendResponseHeaders(res.st, res.body.length == 0 ? -1 : res.body.length);
				x.getResponseBody().write(res.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	static Res route(Req r, String range) throws Exception {
		String p = r.path;
		if (p.startsWith("/static/")) return new Res(200, "image/png", image(p.substring(8)));
		if (p.startsWith("/uploads/")) {
			byte[] b = uploads.get(p.substring(9));
			return b == null ? json(404, "40004", "文件不存在", o()) : new Res(200, p.endsWith(".png") ? "image/png" : "image/jpeg", b);
		}
		if (p.startsWith("/h5/")) return h5(r);
		if (p.equals("/download/app-update.apk")) return download(range);
		Endpoint endpoint = ROUTES.get(p);
		if (endpoint == null) return json(404, "40004", "接口不存在", o());
		if (!p.startsWith("/_standin/") && !p.equals("/index/getApiToken")) {
			Long exp = apiTokens.get(r.s("apiToken"));
			if (exp == null || (exp != 0 && exp < System.currentTimeMillis())) return json(200, "40006", "apiToken已失效", o());
		}
		try {
			db.sweep();
			Object d = endpoint.answer(r);
			return d instanceof Res ? (Res) d : json(200, "0", "ok", d);
		} catch (Store.Err e) {
			return json(200, e.code, e.getMessage(), o());
		} catch (Exception e) {
			e.printStackTrace();
			return json(200, "50000", "服务器错误", o());
		}
	}

	static String newApiToken() {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		long ttl = Long.parseLong(db.cfg.get("ttl"));
		apiTokens.put(s.toString(), ttl == 0 ? 0 : System.currentTimeMillis() + ttl * 1000);
		return s.toString();
	}

	// ---- files
	static byte[] image(String name) throws Exception {
		byte[] b = images.get(name);
		if (b != null) return b;
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, 200, 200);
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
		g.fillOval(25, 25, 150, 150);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		images.put(name, b = out.toByteArray());
		return b;
	}

	static Res download(String range) {
		if (apk == null) {
			apk = new byte[3 << 19];
			for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 11));
		}
		int size = apk.length;
		Res res = new Res(200, "application/vnd.android.package-archive", apk);
		res.h.put("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split(",")[0].trim().split("-", 2);
			long a, b;
			try {
				a = ab[0].isEmpty() ? size - Long.parseLong(ab[1]) : Long.parseLong(ab[0]);
				b = ab[0].isEmpty() || ab[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(ab[1]), size - 1);
			} catch (Exception e) {
				return res;
			}
			if (a < 0 || a >= size || a > b) {
				res = new Res(416, res.type, new byte[0]);
				res.h.put("Content-Range", "bytes */" + size);
				return res;
			}
			res.st = 206;
			res.body = Arrays.copyOfRange(apk, (int) a, (int) b + 1);
			res.h.put("Content-Range", "bytes " + a + "-" + b + "/" + size);
		}
		return res;
	}

	// ---- H5 pages
	static Res h5(Req r) {
		Map<String, String> t = db.texts;
		switch (r.path) {
		case "/h5/help.html":
			String id = r.s("id");
			if (id.equals("0")) return html(200, "帮助中心", t.get("help0") + "<p>客服电话：" + db.cfg.get("phone") + "</p>");
			if (id.equals("2")) {
				StringBuilder s = new StringBuilder(t.get("help2") + "<p>连续签到积分：</p><ul>");
				for (int i = 0; i < db.sign.length; i++) s.append("<li>第").append(i + 1).append(i == db.sign.length - 1 ? "天及以后" : "天").append("：").append(db.sign[i]).append("积分</li>");
				s.append("</ul><p>购物赠送：每消费1元按商品积分比例（1~2积分）赠送，支付成功后到账。</p>");
				return html(200, "积分规则", s.toString());
			}
			if (id.equals("3")) {
				StringBuilder s = new StringBuilder(t.get("help3"));
				for (Store.Site x : db.sites)
					s.append("<p><b>").append(x.name).append("</b><br>配送时段：").append(String.join("、", x.slots)).append("<br>运费").append(Store.money(x.freight))
							.append("元，满").append(Store.money(x.base)).append("元免运费，满").append(Store.money(x.min)).append("元起送；新用户首单立减").append(Store.money(x.reduce)).append("元</p>");
				s.append("<p>订单提交后请在").append(db.window() / 60).append("分钟内完成支付。</p>");
				return html(200, "配送与支付说明", s.toString());
			}
			break;
		case "/h5/agreement.html":
			return html(200, "用户协议", t.get("agreement"));
		case "/h5/information.html":
			StringBuilder s = new StringBuilder();
			for (Map<String, String> a : db.info) s.append("<h4>").append(a.get("title")).append("</h4><small>").append(a.get("date")).append("</small><p>").append(a.get("body")).append("</p>");
			return html(200, "资讯", s.toString());
		case "/h5/goods_info.html":
			Store.Goods g = db.goods(r.s("id"));
			if (g == null) break;
			StringBuilder b = new StringBuilder("<img src=\"" + db.img(g.img.get(0)) + "\"><p>￥" + Store.money(Store.unit(g.sp.get(0))) + "/" + g.sp.get(0).n + "</p><p>" + g.desc + "</p>");
			for (String d : g.det) b.append("<img src=\"").append(db.img(d)).append("\">");
			return html(200, g.n, b.toString());
		}
		return html(404, "页面不存在", "");
	}
}
