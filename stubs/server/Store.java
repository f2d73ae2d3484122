// Stand-in for the shop's API server, which can't be had here: the JSON API the app calls, H5 pages, images and the update download, with in-memory state from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/* Stands in for the shop API server's database: state loaded from seed.json, and the shared rules of API.md §2. */
class Store {
	static Store db;
	static final ZoneId TZ = ZoneId.of("Asia/Shanghai");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final BigDecimal ZERO = BigDecimal.ZERO;

	static class Site { String id, name, address, phone, rider; double lat, lng, radius; BigDecimal freight, base, min, reduce; List<String> slots, banners; List<String[]> ads; }
	static class Big { String id, name, img; }
	static class Small { String id, big, name; }
	static class Spec { String id, n, u, sale = "0"; BigDecimal m, d, am; }
	static class Goods { String id, n, desc, c; List<String> img, det; int r = 1, sell, rec; List<Spec> sp; }
	static class Offer { String id, site; Goods g; boolean on = true; Map<String, Integer> stock = new HashMap<>(); BigDecimal special; int special_num; }
	static class Special { String o; BigDecimal p; int n; }
	static class PointsGoods { String id, o, num = "1", u = "份"; int pts, stock; BigDecimal price; }
	static class Member { String id, mobile, token, name = "", avatar = "", sex = "", birthday = "", site, openid = "", strength = "1", ename = "", last = ""; int points, streak; BigDecimal wallet = ZERO; Integer signAgo; }
	static class Addr { String id, m, consignee, mobile, address, door = "", label = "", def = "1"; double lat, lng; long t; }
	static class Line { String id, m, site, o, k, sp; int num; long t; }
	static class CouponTemplate { String id, site, title, use = "全场通用", cat = "全品类可用", end; BigDecimal amount, full; int stock; }
	static class MemberCoupon { String id, tpl, m, order = ""; long t; }
	static class OrderLine { String k, offer, goods, name, img, spec, sname, pid; BigDecimal unit, market; int pts, num, ratio; }
	static class Order {
		String id, otn, m, site, status = "0", addr = "", label = "", rname = "", rmobile = "", raddr = "", dispact = "", remark = "", coupon = "", payment = "";
		List<OrderLine> lines = new ArrayList<>(); List<String> carts = new ArrayList<>();
		double lat = Double.NaN, lng = Double.NaN; BigDecimal goods, freight, free, isNew, cp, total; int integral, marks;
		long t, deadline; boolean draft, deleted, timedOut;
	}
	static class SeedOrder { String id, m, st, cp; int h; List<List<Object>> lines; }
	static class Sms { String mobile, code; long at; boolean used; }
	static class Log { String m, amount, method, desc, otn; int pts; long t; }
	static class Err extends RuntimeException { final String code; Err(String code, String msg) { super(msg); this.code = code; } }

	Map<String, String> cfg, texts, version;
	List<Site> sites; List<Big> bigs; List<Small> smalls; List<Goods> goods; List<String> off; Map<String, Integer> stock;
	List<Special> specials; List<PointsGoods> points; Map<String, Integer> keywords; List<Map<String, String>> reasons, info;
	List<int[]> recharge; int[] sign;
	List<Member> members; List<Addr> addrs; List<Line> cart; List<CouponTemplate> coupons; List<MemberCoupon> mcoupons; List<SeedOrder> orders;
	List<Object[]> wlog, plog;
	transient Map<String, Offer> offers = new LinkedHashMap<>();
	transient List<Order> olist = new ArrayList<>();
	transient List<Log> wlogs = new ArrayList<>(), plogs = new ArrayList<>();
	transient List<Map<String, Object>> recharges = new ArrayList<>(), feedback = new ArrayList<>(), services = new ArrayList<>(), applies = new ArrayList<>();
	transient List<Sms> sms = new ArrayList<>();
	transient int seq = 10000;

	static Store load() throws Exception {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) in = Files.newInputStream(Paths.get("stubs/server/seed.json"));
		Store s;
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { s = GSON.fromJson(r, Store.class); }
		s.init();
		return s;
	}

	void init() {
		long now = now();
		for (Site s : sites) for (Goods g : goods) {
			Offer o = new Offer();
			o.id = s.id + String.format("%02d", Integer.parseInt(g.id));
			o.site = s.id; o.g = g; o.on = !off.contains(o.id);
			for (Spec p : g.sp) o.stock.put(p.id, stock.containsKey(o.id) ? stock.get(o.id) : 100);
			offers.put(o.id, o);
		}
		for (Goods g : goods) for (Spec p : g.sp) if (p.am == null) p.am = p.m;
		for (Special sp : specials) { offers.get(sp.o).special = sp.p; offers.get(sp.o).special_num = sp.n; }
		for (Member m : members) if (m.signAgo != null) m.last = LocalDate.now(TZ).minusDays(m.signAgo).toString();
		for (int i = 0; i < addrs.size(); i++) addrs.get(i).t = now - i * 60000L;
		for (int i = 0; i < cart.size(); i++) { Line l = cart.get(i); l.t = now - i * 60000L; l.site = offers.get(l.o).site; }
		for (int i = 0; i < mcoupons.size(); i++) mcoupons.get(i).t = now - i * 60000L;
		List<SeedOrder> so = new ArrayList<>(orders);
		so.sort((a, b) -> b.h - a.h);
		for (SeedOrder x : so) {
			Member m = member(x.m);
			Order o = new Order();
			o.id = x.id; o.m = x.m; o.t = now - x.h * 3600000L; o.otn = otn("D", o.t);
			for (List<Object> l : x.lines) {
				Line c = new Line();
				c.k = (String) l.get(0); c.num = ((Number) l.get(3)).intValue();
				c.sp = (String) l.get(c.k.equals("p") ? 1 : 2);
				c.o = c.k.equals("p") ? pts(c.sp).o : (String) l.get(1);
				o.lines.add(ol(c));
			}
			o.site = offers.get(o.lines.get(0).offer).site;
			for (Addr a : addrs) if (a.m.equals(m.id) && dist(site(o.site), a.lat, a.lng) <= site(o.site).radius) { setAddr(o, a); break; }
			if (x.cp != null) o.coupon = x.cp;
			amounts(o);
			o.status = x.st;
			o.deadline = o.t + window() * 1000;
			String slot = site(o.site).slots.get(3);
			o.dispact = day(o.t) + " " + slot;
			if (!x.st.equals("0") && !x.st.equals("-1")) o.payment = "余额支付";
			olist.add(o);
		}
		for (Object[] w : wlog) { Log l = log(String.valueOf(w[0]), now - ((Number) w[3]).longValue() * 3600000L); l.amount = money(new BigDecimal(String.valueOf(w[1]))); l.method = (String) w[2]; l.desc = (String) w[4]; wlogs.add(l); }
		for (Object[] p : plog) { Log l = log(String.valueOf(p[0]), now - ((Number) p[4]).longValue() * 3600000L); l.pts = ((Number) p[1]).intValue(); l.desc = (String) p[2]; l.method = (String) p[3]; plogs.add(l); }
		wlogs.sort((a, b) -> Long.compare(b.t, a.t));
		plogs.sort((a, b) -> Long.compare(b.t, a.t));
	}

	Log log(String m, long t) { Log l = new Log(); l.m = m; l.t = t; l.otn = otn("D", t); return l; }

	// ---- basics
	static long now() { return System.currentTimeMillis(); }
	static String today() { return LocalDate.now(TZ).toString(); }
	static String day(long ms) { return Instant.ofEpochMilli(ms).atZone(TZ).toLocalDate().toString(); }
	static String time(long ms) { return Instant.ofEpochMilli(ms).atZone(TZ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
	static String otn(String p, long ms) { return p + Instant.ofEpochMilli(ms).atZone(TZ).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", (int) (Math.random() * 1000)); }
	static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
	static Err err(String code, String msg) { return new Err(code, msg); }
	String nid() { return String.valueOf(++seq); }
	long window() { return Long.parseLong(cfg.get("window")); }
	String base() { return cfg.get("base"); }
	String img(String n) { return n == null || n.isEmpty() || n.startsWith("http") ? (n == null ? "" : n) : base() + "/static/" + n; }

	/** Ordered map of key/value pairs with every scalar as a string (money BigDecimal → 2 decimals, null → ""). */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put((String) kv[i], v == null ? "" : v instanceof BigDecimal ? money((BigDecimal) v) : v instanceof Number ? String.valueOf(v) : v);
		}
		return m;
	}

	static Double num(String s) { try { return Double.valueOf(s.trim()); } catch (Exception e) { return null; } }

	// ---- sites
	Site site(String id) { for (Site s : sites) if (s.id.equals(id)) return s; return null; }
	Site defSite() { return site(cfg.get("site")); }
	Site siteOr(String id, Member m) { Site s = site(id); if (s == null && m != null) s = site(m.site); return s == null ? defSite() : s; }

	static double dist(double la1, double ln1, double la2, double ln2) {
		double dla = Math.toRadians(la2 - la1), dln = Math.toRadians(ln2 - ln1);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dln / 2) * Math.sin(dln / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
	static String distText(double km) { return Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km); }
	static double dist(Site s, double lat, double lng) { return Double.isNaN(lat) ? Double.NaN : dist(s.lat, s.lng, lat, lng); }

	/** Nearest site whose radius covers the point, or null. */
	Site covering(double lat, double lng) {
		Site best = null;
		for (Site s : sites) if (dist(s, lat, lng) <= s.radius && (best == null || dist(s, lat, lng) < dist(best, lat, lng))) best = s;
		return best;
	}
	Site resolve(String lng, String lat, Member m) {
		Double la = num(lat), ln = num(lng);
		if (la == null || ln == null) return defSite();
		Site s = covering(la, ln);
		return s != null ? s : siteOr(null, m);
	}
	Site nearest(double lat, double lng) {
		Site best = sites.get(0);
		for (Site s : sites) if (dist(s, lat, lng) < dist(best, lat, lng)) best = s;
		return best;
	}
	/** isPass "0" when the point is within the given site (or any site when null). */
	String isPass(Site s, double lat, double lng) { return (s == null ? covering(lat, lng) != null : dist(s, lat, lng) <= s.radius) ? "0" : "1"; }

	List<String> slotsFor(Site s, boolean tomorrow) {
		List<String> l = new ArrayList<>();
		LocalDateTime min = LocalDateTime.now(TZ).plusMinutes(Long.parseLong(cfg.get("lead")));
		for (String x : s.slots) if (tomorrow || !LocalDate.now(TZ).atTime(LocalTime.parse(x.substring(0, 5).replace('：', ':'))).isBefore(min)) l.add(x);
		return l;
	}

	// ---- catalogue
	Member member(String id) { for (Member m : members) if (m.id.equals(id)) return m; return null; }
	Member byToken(String t) { if (t == null || t.isEmpty()) return null; for (Member m : members) if (t.equals(m.token)) return m; return null; }
	Member byMobile(String mob) { for (Member m : members) if (m.mobile.equals(mob)) return m; return null; }
	Goods goods(String id) { for (Goods g : goods) if (g.id.equals(id)) return g; return null; }
	Small small(String id) { for (Small s : smalls) if (s.id.equals(id)) return s; return null; }
	Big big(String id) { for (Big b : bigs) if (b.id.equals(id)) return b; return null; }
	PointsGoods pts(String id) { for (PointsGoods p : points) if (p.id.equals(id)) return p; return null; }
	PointsGoods ptsOf(String offer) { for (PointsGoods p : points) if (p.o.equals(offer)) return p; return null; }
	Offer offer(String id) { return offers.get(id); }
	Offer offerAt(String site, String goods) { for (Offer o : offers.values()) if (o.site.equals(site) && o.g.id.equals(goods)) return o; return null; }
	List<Offer> onSale(String site) { List<Offer> l = new ArrayList<>(); for (Offer o : offers.values()) if (o.on && o.site.equals(site)) l.add(o); return l; }
	static Spec spec(Goods g, String id) { if (id == null || id.isEmpty()) return g.sp.get(0); for (Spec s : g.sp) if (s.id.equals(id)) return s; return null; }
	static BigDecimal unit(Spec s) { return s.d != null ? s.d : s.m; }
	static BigDecimal avg(Spec s, BigDecimal price) { return price.multiply(s.am).divide(s.m, 2, RoundingMode.HALF_UP); }
	static boolean special(Offer o) { return o.special != null && o.special_num > 0; }

	Map<String, Object> goodsRow(Offer o) {
		Spec s = o.g.sp.get(0);
		return o("id", o.id, "goods_id", o.g.id, "goods_name", o.g.n, "goods_desc", o.g.desc, "goods_img", img(o.g.img.get(0)),
				"goods_market_price", s.m, "goods_discount_price", s.d, "spec_value", s.n);
	}
	Map<String, Object> specialRow(Offer o) {
		Spec s = o.g.sp.get(0);
		return o("id", o.id, "goods_id", o.g.id, "goods_name", o.g.n, "goods_desc", o.g.desc, "goods_img", img(o.g.img.get(0)),
				"special_offer", o.special, "goods_market_price", s.m, "spec_value", s.n);
	}
	Map<String, Object> pointsRow(PointsGoods p) {
		Goods g = offer(p.o).g;
		return o("site_goods_id", p.o, "goods_id", g.id, "goods_name", g.n, "goods_desc", g.desc, "goods_img", img(g.img.get(0)),
				"integral_num", p.pts, "property_sale_price", p.price, "property_num", p.num, "property_value", p.u);
	}
	List<Object> specials(String site) { List<Object> l = new ArrayList<>(); for (Offer o : onSale(site)) if (special(o)) l.add(specialRow(o)); return l; }
	List<Object> pointsGoods(String site) { List<Object> l = new ArrayList<>(); for (PointsGoods p : points) if (offer(p.o).site.equals(site) && offer(p.o).on && p.stock > 0) l.add(pointsRow(p)); return l; }
	List<Big> classes(String site) {
		List<Big> l = new ArrayList<>();
		for (Big b : bigs) for (Offer o : onSale(site)) if (small(o.g.c).big.equals(b.id)) { l.add(b); break; }
		return l;
	}

	// ---- coupons
	CouponTemplate tpl(String id) { for (CouponTemplate t : coupons) if (t.id.equals(id)) return t; return null; }
	MemberCoupon held(Member m, String tpl) { if (m != null) for (MemberCoupon c : mcoupons) if (c.m.equals(m.id) && c.tpl.equals(tpl)) return c; return null; }
	/** Home/details pop-up coupon: a site template with stock the caller hasn't received. */
	Map<String, Object> popup(String site, Member m) {
		for (CouponTemplate t : coupons) if (t.site.equals(site) && t.stock > 0 && t.end.compareTo(today()) >= 0 && held(m, t.id) == null)
			return o("coupon_id", t.id, "coupon_amount", t.amount, "coupon_title", t.title);
		return null;
	}
	boolean usable(MemberCoupon c, Order o) {
		CouponTemplate t = tpl(c.tpl);
		return c.m.equals(o.m) && (c.order.isEmpty() || c.order.equals(o.id)) && t.end.compareTo(today()) >= 0 && t.site.equals(o.site) && o.goods.compareTo(t.full) >= 0;
	}
	Map<String, Object> couponRow(MemberCoupon c, String usefull) {
		CouponTemplate t = tpl(c.tpl);
		return o("id", c.id, "coupon_id", t.id, "coupon_title", t.title, "discount_amount", t.amount, "full_amount", t.full, "special_use", t.use,
				"cat_name", t.cat, "end_time", t.end, "usefull", usefull, "used", "0", "is_receive", "1", "num", "1");
	}

	// ---- members
	int cartCount(Member m) { int n = 0; if (m != null) for (Line l : cart) if (l.m.equals(m.id)) n += l.num; return n; }
	Map<String, Object> memberRow(Member m) {
		return o("userToken", m.token, "id", m.id, "name", m.name, "avatar", img(m.avatar), "mobile", m.mobile, "sex", m.sex, "birthday", m.birthday,
				"site_id", m.site, "cart_count", cartCount(m), "integral_num", m.points, "isSign", today().equals(m.last) ? "1" : "0");
	}
	Member newMember(String mobile) {
		Member m = new Member();
		m.id = nid(); m.mobile = mobile; m.token = "u" + java.util.UUID.randomUUID().toString().replace("-", "");
		m.name = "用户" + mobile.substring(mobile.length() - 4); m.site = cfg.get("site");
		members.add(m);
		return m;
	}
	Addr defAddr(Member m) { for (Addr a : addrs) if (a.m.equals(m.id) && a.def.equals("2")) return a; return null; }
	static String labelText(String code) { return code.equals("1") ? "家" : code.equals("2") ? "公司" : code.equals("3") ? "父母家" : ""; }
	void wlog(Member m, BigDecimal amount, String method, String otn) {
		Log l = log(m.id, now()); l.amount = money(amount); l.method = method; l.desc = method; l.otn = otn; wlogs.add(0, l);
	}
	void plog(Member m, int pts, String desc, String method) { Log l = log(m.id, now()); l.pts = pts; l.desc = desc; l.method = method; plogs.add(0, l); }

	// ---- cart lines and orders
	/** Quantity a line could hold now (0 when off sale or the special is over). */
	int avail(Line l) {
		Offer o = offer(l.o);
		if (!o.on) return 0;
		if (l.k.equals("p")) return pts(l.sp).stock;
		int st = o.stock.get(l.sp);
		return l.k.equals("s") ? (special(o) ? Math.min(st, o.special_num) : 0) : st;
	}
	OrderLine ol(Line c) {
		Offer o = offer(c.o);
		OrderLine l = new OrderLine();
		l.k = c.k; l.offer = o.id; l.goods = o.g.id; l.name = o.g.n; l.img = o.g.img.get(0); l.num = c.num; l.ratio = o.g.r;
		if (c.k.equals("p")) { PointsGoods p = pts(c.sp); l.pid = p.id; l.spec = "0"; l.sname = p.num + p.u; l.unit = p.price; l.market = p.price; l.pts = p.pts; }
		else { Spec s = spec(o.g, c.sp); l.spec = s.id; l.sname = s.n; l.market = s.m; l.unit = c.k.equals("s") && o.special != null ? o.special : unit(s); }
		return l;
	}
	boolean paidBefore(String m, Order self) { for (Order o : olist) if (o != self && o.m.equals(m) && !o.payment.isEmpty()) return true; return false; }
	void amounts(Order o) {
		Site s = site(o.site);
		BigDecimal g = ZERO, mk = ZERO;
		int pts = 0;
		for (OrderLine l : o.lines) {
			if (l.k.equals("p")) { pts += l.pts * l.num; continue; }
			BigDecimal a = l.unit.multiply(BigDecimal.valueOf(l.num));
			g = g.add(a); mk = mk.add(a.multiply(BigDecimal.valueOf(l.ratio)));
		}
		o.goods = g; o.freight = s.freight; o.free = g.compareTo(s.base) >= 0 ? s.freight : ZERO;
		o.isNew = paidBefore(o.m, o) ? ZERO : s.reduce;
		o.cp = o.coupon.isEmpty() ? ZERO : tpl(mc(o.coupon).tpl).amount;
		o.total = g.add(s.freight).subtract(o.free).subtract(o.isNew).subtract(o.cp).max(ZERO);
		o.integral = pts; o.marks = mk.setScale(0, RoundingMode.CEILING).intValue();
	}
	MemberCoupon mc(String id) { for (MemberCoupon c : mcoupons) if (c.id.equals(id)) return c; return null; }
	void setAddr(Order o, Addr a) {
		o.addr = a.id; o.label = a.label; o.rname = a.consignee; o.rmobile = a.mobile; o.raddr = (a.address + " " + a.door).trim(); o.lat = a.lat; o.lng = a.lng;
	}
	/** True when every line of the order is available in its quantity. */
	boolean stockOk(Order o) {
		for (OrderLine l : o.lines) {
			Offer f = offer(l.offer);
			if (!f.on) return false;
			if (l.k.equals("p") ? pts(l.pid).stock < l.num : f.stock.get(l.spec) < l.num || (l.k.equals("s") && f.special_num < l.num)) return false;
		}
		return true;
	}
	void stock(Order o, int sign) {
		for (OrderLine l : o.lines) {
			Offer f = offer(l.offer);
			if (l.k.equals("p")) pts(l.pid).stock += sign * l.num;
			else f.stock.put(l.spec, f.stock.get(l.spec) + sign * l.num);
			if (l.k.equals("s")) f.special_num += sign * l.num;
		}
	}
	void release(Order o) { if (!o.coupon.isEmpty()) mc(o.coupon).order = ""; }
	void cancel(Order o) { stock(o, 1); release(o); o.status = "-1"; }
	void refund(Order o) {
		Member m = member(o.m);
		m.wallet = m.wallet.add(o.total);
		wlog(m, o.total, "订单退款", o.otn);
		int d = Math.max(-m.points, o.integral - o.marks);
		m.points += d;
		if (d != 0) plog(m, d, "订单退款", "订单退款");
		stock(o, 1); release(o); o.status = "7";
	}
	void pay(Order o) {
		Member m = member(o.m);
		m.wallet = m.wallet.subtract(o.total);
		m.points = m.points - o.integral + o.marks;
		o.status = "1"; o.payment = "余额支付";
		for (OrderLine l : o.lines) offer(l.offer).g.sell += l.num;
		wlog(m, o.total.negate(), "订单支付", o.otn);
		if (o.integral > 0) plog(m, -o.integral, "积分兑换", "兑换商品");
		if (o.marks > 0) plog(m, o.marks, "购物赠送", "订单赠送");
	}
	/** Times out unpaid orders past their deadline and drops stale drafts. */
	void sweep() {
		long now = now();
		olist.removeIf(o -> o.draft && now - o.t > window() * 1000);
		for (Order o : olist) if (!o.draft && o.status.equals("0") && now > o.deadline) { cancel(o); o.timedOut = true; }
	}
	Order order(String id, Member m) {
		for (Order o : olist) if (o.id.equals(id) && o.m.equals(m.id) && !o.deleted) return o;
		throw err("40004", "订单不存在");
	}
	List<Order> listed(Member m) {
		List<Order> l = new ArrayList<>();
		for (Order o : olist) if (o.m.equals(m.id) && !o.draft && !o.deleted) l.add(o);
		l.sort((a, b) -> Long.compare(b.t, a.t));
		return l;
	}
	static final String[] ST = {"0", "待支付", "1", "待发货", "2", "待收货", "3", "配送中", "4", "即将送达", "5", "已送达", "6", "已完成", "7", "已退款", "10", "售后中", "-1", "已取消"};
	static String statusCn(Order o) {
		if (o.draft) return "待确认";
		for (int i = 0; i < ST.length; i += 2) if (ST[i].equals(o.status)) return ST[i + 1];
		return "";
	}
	static boolean inTab(Order o, String tab) {
		if (tab.isEmpty()) return true;
		int s = Integer.parseInt(o.status);
		return tab.equals("2") ? s >= 2 && s <= 5 : tab.equals(o.status);
	}
	Map<String, Object> counters(Member m) {
		List<Order> l = listed(m);
		int[] c = new int[6];
		for (Order o : l) {
			c[0]++;
			if (o.status.equals("0")) c[1]++;
			if (o.status.equals("1")) c[2]++;
			if (inTab(o, "2")) c[3]++;
			if (o.status.equals("6")) c[4]++;
			if (o.status.equals("10")) c[5]++;
		}
		return o("beAll", c[0], "bePaid", c[1], "beSend", c[2], "beReceive", c[3], "beComment", c[4], "beService", c[5]);
	}
	static String weekday(LocalDate d) { return "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1); }
}
