// Stand-in for the shop's API server, which can't be had here: the JSON API the app calls, H5 pages, images and the update download, with in-memory state from seed.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.ApiServer.Req;
import server.Store.*;

import static server.ApiServer.ROUTES;
import static server.Store.db;
import static server.Store.err;
import static server.Store.o;

/* Stands in for the shop API's token, system, member, address, catalogue and cart endpoints (API.md §3.1-3.5). */
class Shop {
	static final Map<String, Object> EMPTY = o();

	static String mobile(Req r) {
		String m = r.s("mobile");
		if (!m.matches("1\\d{10}")) throw err("40001", "手机号格式不正确");
		return m;
	}

	/** Consumes the latest unexpired code of the mobile. */
	static void code(String mobile, String code) {
		for (Sms s : db.sms)
			if (s.mobile.equals(mobile)) {
				if (s.used || s.at + 300000 < Store.now() || !s.code.equals(code)) break;
				s.used = true;
				return;
			}
		throw err("40011", "验证码错误或已过期");
	}

	static String sex(String s) { return s.matches("m|男|1") ? "男" : s.matches("f|女|2") ? "女" : ""; }

	static Map<String, Object> addressRow(Addr a, Site s) {
		Site d = s != null ? s : db.covering(a.lat, a.lng);
		return o("id", a.id, "consignee", a.consignee, "mobile", a.mobile, "address", a.address, "door_num", a.door, "lat", String.valueOf(a.lat), "lng", String.valueOf(a.lng),
				"is_default", a.def, "address_label", Store.labelText(a.label), "isPass", db.isPass(s, a.lat, a.lng), "distance", Store.distText(Store.dist(d != null ? d : db.nearest(a.lat, a.lng), a.lat, a.lng)));
	}

	static Addr addr(Req r, Member m, Addr a) {
		Double lat = Store.num(r.s("lat")), lng = Store.num(r.s("lng"));
		if (r.s("address").isEmpty() || r.s("consignee").isEmpty() || lat == null || lng == null) throw err("40001", "请完善地址信息");
		mobile(r);
		boolean first = true;
		for (Addr x : db.addrs) if (x.m.equals(m.id) && x != a) first = false;
		if (a == null) { a = new Addr(); a.id = db.nid(); a.m = m.id; a.t = Store.now(); db.addrs.add(a); }
		a.consignee = r.s("consignee"); a.mobile = r.s("mobile"); a.address = r.s("address"); a.door = r.s("door_num"); a.lat = lat; a.lng = lng;
		a.label = r.s("address_label").matches("[0-3]") ? r.s("address_label") : "";
		a.def = first || r.s("is_default").equals("2") ? "2" : "1";
		if (a.def.equals("2")) for (Addr x : db.addrs) if (x.m.equals(m.id) && x != a) x.def = "1";
		return a;
	}

	static Map<String, Object> page(Req r, List<?> all, String key) {
		int size = Math.max(1, Math.min(1000, r.i("page_count", r.i("pageCount", 10)))), page = Math.max(1, r.i("page", 1));
		int from = Math.min(all.size(), (page - 1) * size);
		return o(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "count", (all.size() + size - 1) / size);
	}

	static Map<String, Object> cartRow(Line l, String site) {
		Offer o = db.offer(l.o);
		Map<String, Object> m = o("cart_id", l.id, "id", l.o, "goods_id", o.g.id, "goods_name", o.g.n, "goods_img", db.img(o.g.img.get(0)));
		String bad = !l.site.equals(site) || db.avail(l) < l.num ? "1" : "0";
		if (l.k.equals("p")) {
			PointsGoods p = db.pts(l.sp);
			m.putAll(o("spec_value", p.num + p.u, "property_name", p.num + p.u, "property_id", "0", "num", l.num, "is_special", "0", "market_price", p.price,
					"discount_price", "", "ratio_integral", "0", "integral_num", p.pts, "status", bad));
		} else {
			Spec s = Store.spec(o.g, l.sp);
			boolean sp = l.k.equals("s");
			m.putAll(o("spec_value", s.n, "property_name", s.n, "property_id", s.id, "num", l.num, "is_special", sp ? "1" : "0", "market_price", sp ? s.m : Store.unit(s),
					"discount_price", sp ? o.special : "", "ratio_integral", o.g.r, "integral_num", "0", "status", bad));
		}
		return m;
	}

	static void add(Member m, Offer o, String kind, String spec, int num) {
		if (num < 1) throw err("40001", "数量不正确");
		Line l = null;
		for (Line x : db.cart) if (x.m.equals(m.id) && x.o.equals(o.id) && x.k.equals(kind) && x.sp.equals(spec)) l = x;
		Line t = l;
		if (t == null) { t = new Line(); t.m = m.id; t.site = o.site; t.o = o.id; t.k = kind; t.sp = spec; }
		if (db.avail(t) < t.num + num) throw err("40009", "库存不足");
		if (l == null) { t.id = db.nid(); t.t = Store.now(); db.cart.add(t); }
		t.num += num;
	}

	static Offer onOffer(String id) {
		Offer o = db.offer(id);
		if (o == null || !o.on) throw err("40004", "商品不存在或已下架");
		return o;
	}

	static List<Object> goodsRows(List<Offer> l) { List<Object> r = new ArrayList<>(); for (Offer o : l) r.add(db.goodsRow(o)); return r; }

	static void register() {
		ROUTES.put("/index/getApiToken", r -> {
			if (!r.s("appId").equals(db.cfg.get("appId")) || !r.s("appSecret").equals(db.cfg.get("appSecret"))) throw err("40001", "appId或appSecret错误");
			return o("apiToken", ApiServer.newApiToken(), "expires_in", db.cfg.get("ttl"));
		});
		ROUTES.put("/system/getVersion", r -> {
			Map<String, Object> v = o();
			v.putAll(db.version);
			v.put("down_url", db.base() + "/download/app-update.apk");
			return v;
		});
		ROUTES.put("/system/getMobileCode", r -> {
			String mob = mobile(r);
			for (Sms s : db.sms) if (s.mobile.equals(mob) && s.at + 60000 > Store.now()) throw err("40012", "验证码已发送，请稍后再试");
			Sms s = new Sms();
			s.mobile = mob; s.code = String.format("%06d", (int) (Math.random() * 1000000)); s.at = Store.now();
			db.sms.add(0, s);
			System.out.println("[standin sms] " + mob + " " + s.code);
			return EMPTY;
		});

		// ---- member
		ROUTES.put("/member/memberLogin", r -> {
			if (r.s("mobile").isEmpty() && r.s("code").isEmpty()) {
				Member m = r.member();
				if (m == null) throw err("40101", "登录已失效，请重新登录");
				return db.memberRow(m);
			}
			String mob = mobile(r);
			code(mob, r.s("code"));
			Member m = db.byMobile(mob);
			return db.memberRow(m != null ? m : db.newMember(mob));
		});
		ROUTES.put("/member/memberThirdLogin", r -> {
			String id = r.s("open_id");
			if (id.isEmpty()) throw err("40001", "微信授权失败");
			for (Member m : db.members) if (id.equals(m.openid)) return db.memberRow(m);
			if (r.s("mobile").isEmpty()) return o("message", "请绑定手机号");
			String mob = mobile(r);
			code(mob, r.s("code"));
			Member m = db.byMobile(mob);
			if (m == null) { m = db.newMember(mob); m.name = ""; }
			if (m.name.isEmpty()) m.name = r.s("name");
			if (m.avatar.isEmpty()) m.avatar = r.s("avatar");
			if (m.sex.isEmpty()) m.sex = sex(r.s("sex"));
			if (m.name.isEmpty()) m.name = "用户" + mob.substring(7);
			m.openid = id;
			return db.memberRow(m);
		});
		ROUTES.put("/MineData/modifyBindMobile", r -> {
			Member m = r.need();
			String mob = mobile(r);
			Member o = db.byMobile(mob);
			if (o != null && o != m) throw err("40009", "该手机号已绑定其他账号");
			code(mob, r.s("code"));
			m.mobile = mob;
			return o("mobile", mob);
		});
		ROUTES.put("/MineData/modifyMemberInfo", r -> {
			Member m = r.need();
			if (r.f.containsKey("img")) { m.avatar = r.up("img"); return o("avatar", m.avatar); }
			String n = r.s("name"), s = r.s("sex"), b = r.s("birthday");
			if (!n.isEmpty() && n.length() <= 20) m.name = n;
			else if (s.equals("1") || s.equals("2")) m.sex = sex(s);
			else if (b.matches("\\d{4}-\\d{2}-\\d{2}") && !LocalDate.parse(b).isAfter(LocalDate.now(Store.TZ))) m.birthday = b;
			else throw err("40001", "资料格式不正确");
			return EMPTY;
		});
		ROUTES.put("/MineData/signIntegral", r -> {
			Member m = r.need();
			if (Store.today().equals(m.last)) throw err("40009", "今日已签到");
			m.streak = LocalDate.now(Store.TZ).minusDays(1).toString().equals(m.last) ? m.streak + 1 : 1;
			m.last = Store.today();
			int n = db.sign[Math.min(m.streak, db.sign.length) - 1];
			m.points += n;
			db.plog(m, n, "签到", "签到奖励");
			return o("continue_day", m.streak, "integral_num", n, "tomorrow_integral", db.sign[Math.min(m.streak + 1, db.sign.length) - 1], "total_integral", m.points);
		});
		ROUTES.put("/MineData/getMemberIntegral", r -> {
			Member m = r.need();
			int n = 0;
			for (MemberCoupon c : db.mcoupons) if (c.m.equals(m.id) && c.order.isEmpty() && db.tpl(c.tpl).end.compareTo(Store.today()) >= 0) n++;
			Map<String, Object> d = o("integral_num", m.points, "wallet", m.wallet, "countsCoupon", n, "kefuphone", db.siteOr(r.s("site_id"), m).phone,
					"type", m.strength.equals("4") ? "1" : "0");
			d.putAll(db.counters(m));
			return d;
		});

		// ---- addresses
		ROUTES.put("/MineData/getMemberAddress", r -> {
			Member m = r.need();
			Site s = db.site(r.s("site_id"));
			List<Addr> as = new ArrayList<>(db.addrs);
			as.sort((a, b) -> a.def.equals(b.def) ? Long.compare(b.t, a.t) : b.def.compareTo(a.def));
			List<Object> l = new ArrayList<>();
			for (Addr a : as) if (a.m.equals(m.id)) l.add(addressRow(a, s));
			return l;
		});
		ROUTES.put("/MineData/addMemberAddress", r -> o("id", addr(r, r.need(), null).id));
		ROUTES.put("/MineData/modifyMemberAddress", r -> {
			Member m = r.need();
			for (Addr a : db.addrs) if (a.id.equals(r.s("id")) && a.m.equals(m.id)) return o("id", addr(r, m, a).id);
			throw err("40004", "地址不存在");
		});
		ROUTES.put("/MineData/delMemberAddress", r -> {
			Member m = r.need();
			if (!db.addrs.removeIf(a -> a.id.equals(r.s("id")) && a.m.equals(m.id))) throw err("40004", "地址不存在");
			return EMPTY;
		});
		ROUTES.put("/MineData/signMemberAddress", r -> {
			r.need();
			Double lat = Store.num(r.s("lat")), lng = Store.num(r.s("lng"));
			if (lat == null || lng == null) throw err("40001", "坐标不正确");
			Site s = db.site(r.s("site_id")), c = db.covering(lat, lng);
			return o("isPass", db.isPass(s, lat, lng), "distance", Store.distText(Store.dist(s != null ? s : c != null ? c : db.nearest(lat, lng), lat, lng)), "site_id", c == null ? "" : c.id);
		});

		// ---- home and catalogue
		ROUTES.put("/AppIndex/getIndexData", r -> {
			Member m = r.member();
			Site s = db.resolve(r.s("lng"), r.s("lat"), m);
			if (m != null) m.site = s.id;
			List<Object> cat = new ArrayList<>(), ads = new ArrayList<>(), banners = new ArrayList<>(), rec = new ArrayList<>();
			for (Big b : db.classes(s.id)) cat.add(o("class_id", b.id, "name", b.name, "img", db.img(b.img)));
			for (String b : s.banners) banners.add(db.img(b));
			for (String[] a : s.ads) ads.add(o("img", db.img(a[0]), "type", a[1], "is_login", a[1].matches("[567]") ? "1" : "0", "parameter", a[2].startsWith("/") ? db.base() + a[2] : a[2]));
			for (Offer o : db.onSale(s.id)) if (o.g.rec == 1 && rec.size() < 20) rec.add(db.goodsRow(o));
			List<Object> sp = db.specials(s.id), pg = db.pointsGoods(s.id);
			Map<String, Object> d = o("site_id", s.id, "cartCount", db.cartCount(m), "banner_img", banners, "category", cat, "adver_img", "", "adver_img_new", ads,
					"daily_special_price_goods", sp.subList(0, Math.min(6, sp.size())), "integral_goods", pg.subList(0, Math.min(6, pg.size())), "recommend_goods", rec, "exchange_goods", new ArrayList<>());
			Map<String, Object> c = db.popup(s.id, m);
			if (c != null) d.put("coupon", c);
			return d;
		});
		ROUTES.put("/Category/getParentGoodsCate", r -> {
			Member m = r.member();
			Site s = db.resolve(r.s("lng"), r.s("lat"), m);
			List<Object> l = new ArrayList<>();
			for (Big b : db.classes(s.id)) l.add(o("id", b.id, "name", b.name, "img", db.img(b.img)));
			return o("cateList", l, "cartCount", db.cartCount(m), "site_id", s.id);
		});
		ROUTES.put("/Category/getGoodsList", r -> {
			Site s = db.resolve(r.s("lng"), r.s("lat"), r.member());
			List<Big> cl = db.classes(s.id);
			Big b = r.s("class_id").isEmpty() ? (cl.isEmpty() ? null : cl.get(0)) : db.big(r.s("class_id"));
			if (b == null) throw err("40004", "分类不存在");
			List<Object> l = new ArrayList<>();
			for (Small sm : db.smalls) {
				if (!sm.big.equals(b.id)) continue;
				List<Offer> g = new ArrayList<>();
				for (Offer o : db.onSale(s.id)) if (o.g.c.equals(sm.id)) g.add(o);
				if (!g.isEmpty()) l.add(o("id", sm.id, "name", sm.name, "goodsList", goodsRows(g)));
			}
			return o("cateList", l);
		});
		ROUTES.put("/Goods/getHotSearch", r -> {
			List<String> k = new ArrayList<>(db.keywords.keySet());
			k.sort((a, b) -> db.keywords.get(b) - db.keywords.get(a));
			return o("search_keywords", k.subList(0, Math.min(10, k.size())));
		});
		ROUTES.put("/Goods/searchGoodsList", r -> {
			String k = r.s("keywords").trim().toLowerCase();
			if (k.isEmpty()) throw err("40001", "请输入关键词");
			if (r.i("page", 1) == 1) db.keywords.put(k, db.keywords.containsKey(k) ? db.keywords.get(k) + 1 : 1);
			List<Offer> l = new ArrayList<>();
			for (Offer o : db.onSale(db.siteOr(r.s("site_id"), r.member()).id)) {
				Small sm = db.small(o.g.c);
				if ((o.g.n + "\n" + o.g.desc + "\n" + sm.name + "\n" + db.big(sm.big).name).toLowerCase().contains(k)) l.add(o);
			}
			return page(r, goodsRows(l), "goods");
		});
		ROUTES.put("/AppIndex/getAllDailySpecialGoodsList", r -> page(r, db.specials(db.siteOr(r.s("site_id"), r.member()).id), "daily_goods"));
		ROUTES.put("/AppIndex/getAllIntegralGoodsList", r -> page(r, db.pointsGoods(db.siteOr(r.s("site_id"), r.member()).id), "integral_goods"));
		ROUTES.put("/Goods/getGoodsInfo", r -> {
			Member m = r.member();
			String type = r.s("type");
			Offer o = onOffer(r.s("id"));
			PointsGoods p = type.equals("3") ? db.ptsOf(o.id) : null;
			if (type.equals("3") && p == null) throw err("40004", "商品不存在或已下架");
			Goods g = o.g;
			Spec d = g.sp.get(0);
			boolean sp = type.equals("1") && Store.special(o);
			List<Object> props = new ArrayList<>(), java = new ArrayList<>(), imgs = new ArrayList<>(), det = new ArrayList<>(), same = new ArrayList<>();
			if (p != null) java.add(o("id", p.id, "integral_num", p.pts, "property_sale_price", p.price, "property_num", p.num, "property_value", p.u, "site_goods_id", o.id));
			else for (Spec s : sp ? g.sp.subList(0, 1) : g.sp) {
				BigDecimal dp = sp ? o.special : s.d;
				props.add(o("property_id", s.id, "property_name", s.n, "property_market_price", s.m, "property_discount_price", dp, "property_avg_market_price", s.am,
						"property_avg_discount_price", dp == null ? "" : Store.avg(s, dp), "property_value", s.u, "is_sale", sp ? "1" : s.sale,
						"property_num", sp ? Math.min(o.special_num, o.stock.get(s.id)) : o.stock.get(s.id)));
			}
			for (String i : g.img) imgs.add(db.img(i));
			for (String i : g.det) det.add(db.img(i));
			for (Offer x : db.onSale(o.site)) if (x != o && x.g.c.equals(g.c) && same.size() < 6) same.add(db.goodsRow(x));
			Map<String, Object> res = o("goods_id", g.id, "goods_name", g.n, "goods_desc", g.desc, "goods_market_price", d.m, "goods_discount_price", sp ? o.special : d.d,
					"spec_value", p != null ? p.num + p.u : d.n, "goods_images", imgs, "goods_detial_goods", det, "goods_same_list", same, "propertyInfo", props,
					"propertyInfoJava", java, "cart_count", db.cartCount(m), "evaluation_count", "0", "goods_sell_number", g.sell);
			Map<String, Object> c = db.popup(o.site, m);
			if (c != null) res.put("coupon", c);
			return res;
		});
		ROUTES.put("/AppIndex/getSiteInfo", r -> {
			Site s = r.s("site_id").isEmpty() ? db.siteOr("", r.member()) : db.site(r.s("site_id"));
			if (s == null) throw err("40004", "站点不存在");
			return o("site", o("site_id", s.id, "name", s.name, "address", s.address, "phone", s.phone, "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng)));
		});

		// ---- cart
		ROUTES.put("/Cart/addToCart", r -> {
			Member m = r.need();
			int num = r.i("num", 0);
			if (!r.s("order_id").isEmpty()) {
				Order od = db.order(r.s("order_id"), m);
				int ok = 0;
				for (OrderLine l : od.lines) {
					try { add(m, onOffer(l.offer), l.k, l.k.equals("p") ? l.pid : l.spec, l.num); ok++; } catch (Store.Err e) { }
				}
				if (ok == 0) throw err("40009", "商品已下架或库存不足");
			} else if (!r.s("id").isEmpty()) {
				String ii = r.s("integral_id");
				if (!ii.isEmpty() && !ii.equals("0")) {
					PointsGoods p = db.pts(ii);
					if (p == null) throw err("40004", "商品不存在或已下架");
					add(m, onOffer(p.o), "p", p.id, num);
				} else {
					Offer o = onOffer(r.s("id"));
					Spec s = Store.spec(o.g, r.s("property_id"));
					if (s == null) throw err("40004", "规格不存在");
					if (r.s("is_special").equals("1") && Store.special(o)) add(m, o, "s", o.g.sp.get(0).id, num);
					else add(m, o, "n", s.id, num);
				}
			} else {
				Offer o = db.offerAt(db.siteOr(r.s("site_id"), m).id, r.s("goods_id"));
				if (o == null || !o.on) throw err("40004", "商品不存在或已下架");
				if (r.s("is_special").equals("1")) {
					if (!Store.special(o)) throw err("40009", "特价商品已售罄");
					add(m, o, "s", o.g.sp.get(0).id, num);
				} else add(m, o, "n", o.g.sp.get(0).id, num);
			}
			return o("cartCount", db.cartCount(m));
		});
		ROUTES.put("/Cart/getCartList", r -> {
			Member m = r.need();
			Site s = db.siteOr(r.s("site_id"), m);
			List<Line> mine = new ArrayList<>();
			for (Line l : db.cart) if (l.m.equals(m.id)) mine.add(l);
			mine.sort((a, b) -> Long.compare(b.t, a.t));
			List<Object> l = new ArrayList<>();
			for (Line x : mine) l.add(cartRow(x, s.id));
			Map<String, Object> d = page(r, l, "cart_list");
			d.putAll(o("count", l.size(), "cartCount", db.cartCount(m), "baseamount", s.base, "deliveryAmount", s.min, "baseper", s.freight));
			return d;
		});
		ROUTES.put("/Cart/setCartInfo", r -> {
			Member m = r.need();
			List<Line> ls = new ArrayList<>();
			List<Integer> ns = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(r.s("cart_json")).getAsJsonArray()) {
				Line l = null;
				for (Line x : db.cart) if (x.m.equals(m.id) && x.id.equals(e.getAsJsonObject().get("cart_id").getAsString())) l = x;
				if (l == null) throw err("40004", "购物车商品不存在");
				int n = e.getAsJsonObject().get("num").getAsInt();
				if (n < 1) throw err("40001", "数量不正确");
				if (db.avail(l) < n) throw err("40009", "库存不足");
				ls.add(l); ns.add(n);
			}
			for (int i = 0; i < ls.size(); i++) ls.get(i).num = ns.get(i);
			return o("cartCount", db.cartCount(m));
		});
		ROUTES.put("/Cart/removeCartInfo", r -> {
			Member m = r.need();
			for (JsonElement e : JsonParser.parseString(r.s("cart_json")).getAsJsonArray()) {
				String id = e.getAsJsonObject().get("cart_id").getAsString();
				for (Iterator<Line> i = db.cart.iterator(); i.hasNext(); ) { Line l = i.next(); if (l.m.equals(m.id) && l.id.equals(id)) i.remove(); }
			}
			return o("cartCount", db.cartCount(m));
		});
	}
}
