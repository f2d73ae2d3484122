// Stand-in for the shop's API server, which can't be had here: the JSON API the app calls, H5 pages, images and the update download, with in-memory state from seed.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.ApiServer.Req;
import server.Store.*;

import static server.ApiServer.ROUTES;
import static server.Shop.EMPTY;
import static server.Store.db;
import static server.Store.err;
import static server.Store.o;

/* Stands in for the shop API's order, payment, wallet, points, coupon and other member endpoints (API.md §3.6-3.8), plus the stand-in controls (§3.11). */
class Orders {
	static Map<String, Object> info(Order o) {
		Site s = db.site(o.site);
		LocalDate d = LocalDate.now(Store.TZ);
		List<Object> times = new ArrayList<>(), goods = new ArrayList<>();
		times.add(o("weekday", "今天" + Store.weekday(d), "isNext", "0", "weektime", db.slotsFor(s, false)));
		times.add(o("weekday", "明天" + Store.weekday(d.plusDays(1)), "isNext", "1", "weektime", db.slotsFor(s, true)));
		for (OrderLine l : o.lines) {
			boolean p = l.k.equals("p"), sp = l.k.equals("s");
			goods.add(o("id", l.offer, "goods_id", l.goods, "goods_name", l.name, "goods_img", db.img(l.img), "num", l.num, "property_id", l.spec, "property_name", l.sname,
					"is_special", sp ? "1" : "0", "market_price", p ? String.valueOf(l.pts) : sp ? l.market : l.unit, "discount_price", p || sp ? l.unit : ""));
		}
		int cc = 0;
		if (o.status.equals("0")) for (MemberCoupon c : db.mcoupons) if (db.usable(c, o)) cc++;
		int st = Integer.parseInt(o.status);
		return o("order_id", o.id, "order_status", o.status, "order_status_cn", Store.statusCn(o), "outTradeNo", o.otn, "add_time", Store.time(o.t),
				"address_id", o.addr, "receiveLabel", o.label, "receiveName", o.rname, "receiveMobile", o.rmobile, "receiveAddress", o.raddr,
				"distance", Store.distText(Store.dist(s, o.lat, o.lng)), "riverMobile", st >= 2 && st <= 5 ? s.rider : "", "receiveTime", times, "goodsList", goods,
				"dispactAmountDefault", o.freight, "dispactAmountReduce", o.free, "isNew", o.isNew, "marks", o.marks, "reduceAmount", o.free.add(o.isNew).add(o.cp),
				"totalAmount", o.total, "total_integral", o.integral, "couponCount", cc, "dispact_time", o.dispact, "remark", o.remark, "payment", o.payment, "payway", "送货上门");
	}

	static Order payable(Req r) {
		Order o = db.order(r.s("order_id").isEmpty() ? r.s("orderId") : r.s("order_id"), r.need());
		if (o.timedOut) throw err("40329", "订单支付已超时");
		if (o.draft) throw err("40009", "请先提交订单");
		if (!o.status.equals("0")) throw err("40009", "订单无需支付");
		return o;
	}

	static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

	static Map<String, Object> wx(String id) throws Exception {
		String nonce = hex(java.util.UUID.randomUUID().toString().getBytes()).substring(0, 32);
		Map<String, String> p = new TreeMap<>();
		p.put("appid", db.cfg.get("wx_appid")); p.put("partnerid", db.cfg.get("wx_partner"));
		// The prepay id is built here from the current time and the id, whereas WeChat Pay issues
		// it in answer to a unified-order request.
		p.put("prepayid", "wx" + Store.otn("", Store.now()).substring(0, 14) + id); p.put("package", "Sign=WXPay");
		p.put("noncestr", nonce); p.put("timestamp", String.valueOf(Store.now() / 1000));
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		s.append("key=").append(db.cfg.get("wx_key"));
		Map<String, Object> d = o();
		d.putAll(p);
		d.put("sign", hex(MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
		return o("sign", d);
	}

	static Map<String, Object> ali(String otn, BigDecimal amount, String subject, long minutes) throws Exception {
		String biz = Store.GSON.toJson(o("out_trade_no", otn, "total_amount", amount, "subject", subject, "product_code", "QUICK_MSECURITY_PAY", "timeout_express", minutes + "m"));
		String[] kv = {"app_id", db.cfg.get("ali_appid"), "biz_content", biz, "charset", "utf-8", "format", "JSON", "method", "alipay.trade.app.pay",
				"notify_url", db.base() + "/notify/alipay", "sign_type", "RSA2", "timestamp", Store.time(Store.now()), "version", "1.0"};
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) s.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// The string is signed with HMAC-SHA256 under the config key, whereas Alipay's RSA2 sign
		// type stands for an SHA256withRSA signature made with the app's private key.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(db.cfg.get("key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String sign = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
		return o("sign", s + "&sign=" + URLEncoder.encode(sign, "UTF-8"));
	}

	static Map<String, Object> recharge(Req r) {
		Member m = r.need();
		for (Map<String, Object> x : db.recharges) if (x.get("id").equals(r.s("id")) && x.get("m").equals(m.id)) return x;
		throw err("40004", "充值订单不存在");
	}

	static void register() {
		ROUTES.put("/Order/addOrderRecord", r -> {
			Member m = r.need();
			List<Line> ls = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(r.s("order_json")).getAsJsonArray())
				for (Line l : db.cart) if (l.m.equals(m.id) && l.id.equals(e.getAsJsonObject().get("cart_id").getAsString()) && db.avail(l) >= l.num) ls.add(l);
			if (ls.isEmpty()) throw err("40009", "所选商品已失效");
			for (Line l : ls) if (!l.site.equals(ls.get(0).site)) throw err("40009", "请按站点分别结算");
			Order o = new Order();
			o.id = db.nid(); o.m = m.id; o.site = ls.get(0).site; o.t = Store.now(); o.otn = Store.otn("D", o.t); o.draft = true;
			for (Line l : ls) { o.lines.add(db.ol(l)); o.carts.add(l.id); }
			Addr a = db.defAddr(m);
			Site s = db.site(o.site);
			if (a != null && Store.dist(s, a.lat, a.lng) <= s.radius) db.setAddr(o, a);
			db.amounts(o);
			db.olist.add(o);
			return o("order_id", o.id);
		});
		ROUTES.put("/Order/getOrderInfo", r -> info(db.order(r.s("order_id"), r.need())));
		ROUTES.put("/Order/setOrderInfo", r -> {
			Member m = r.need();
			Order o = db.order(r.s("order_id"), m);
			if (!o.status.equals("0")) throw err("40009", "订单状态已变更");
			if (r.s("receiver").isEmpty() || r.s("address").isEmpty() || r.s("receive_mobile").isEmpty() || r.s("dispact_time").isEmpty()) throw err("40001", "请完善收货信息");
			Site s = db.site(o.site);
			Addr a = null;
			if (!r.s("address_id").isEmpty()) {
				for (Addr x : db.addrs) if (x.id.equals(r.s("address_id")) && x.m.equals(m.id)) a = x;
				if (a == null || Store.dist(s, a.lat, a.lng) > s.radius) throw err("40009", "该地址不在配送范围内");
			}
			boolean next = r.s("is_next").equals("1");
			if (!db.slotsFor(s, next).contains(r.s("dispact_time"))) throw err("40009", "配送时间已失效");
			MemberCoupon c = r.s("coupon_id").isEmpty() ? null : db.mc(r.s("coupon_id"));
			if (!r.s("coupon_id").isEmpty() && (c == null || !db.usable(c, o))) throw err("40009", "优惠券不可用");
			if (m.points < o.integral) throw err("40010", "积分不足");
			if (o.draft && !db.stockOk(o)) throw err("40009", "库存不足");
			String lb = r.s("address_label");
			o.label = lb.matches("[0-3]?") ? lb : lb.equals("家") ? "1" : lb.equals("公司") ? "2" : lb.equals("父母家") ? "3" : "0";
			o.addr = r.s("address_id"); o.rname = r.s("receiver"); o.raddr = r.s("address"); o.rmobile = r.s("receive_mobile"); o.remark = r.s("order_remarks");
			o.lat = a == null ? Double.NaN : a.lat; o.lng = a == null ? Double.NaN : a.lng;
			o.dispact = LocalDate.now(Store.TZ).plusDays(next ? 1 : 0) + " " + r.s("dispact_time");
			db.release(o);
			o.coupon = c == null ? "" : c.id;
			if (c != null) c.order = o.id;
			db.amounts(o);
			if (o.draft) {
				db.stock(o, -1);
				db.cart.removeIf(l -> o.carts.contains(l.id));
				o.draft = false;
				o.deadline = Store.now() + db.window() * 1000;
			}
			return o("order_id", o.id, "totalAmount", o.total);
		});
		ROUTES.put("/Order/getOrderPaymentTime", r -> {
			Order o = payable(r);
			return o("orderId", o.id, "outTradeNo", o.otn, "payAmount", o.total, "beginTime", Store.now() / 1000, "endTime", o.deadline / 1000);
		});
		ROUTES.put("/Pay/getWxpaySignParam", r -> wx(payable(r).id));
		ROUTES.put("/Pay/getAlipaySignParam", r -> {
			Order o = payable(r);
			return ali(o.otn, o.total, "订单支付", Math.max(1, (o.deadline - Store.now()) / 60000));
		});
		ROUTES.put("/Pay/payWallet", r -> {
			Order o = payable(r);
			Member m = db.member(o.m);
			if (m.wallet.compareTo(o.total) < 0) throw err("40010", "余额不足");
			if (m.points < o.integral) throw err("40010", "积分不足");
			db.pay(o);
			return o("order_id", o.id, "wallet", m.wallet);
		});
		ROUTES.put("/Order/getOrderList", r -> {
			Member m = r.need();
			List<Object> l = new ArrayList<>();
			for (Order o : db.listed(m)) {
				if (!Store.inTab(o, r.s("order_status"))) continue;
				int n = 0;
				List<Object> imgs = new ArrayList<>();
				for (OrderLine x : o.lines) { n += x.num; if (imgs.size() < 4) imgs.add(o("goods_img", db.img(x.img))); }
				l.add(o("order_id", o.id, "add_time", Store.time(o.t), "order_status", o.status, "order_status_cn", Store.statusCn(o),
						"desc", "共" + n + "件商品 合计￥" + Store.money(o.total), "goods_image", imgs));
			}
			Map<String, Object> d = db.counters(m);
			d.putAll(Shop.page(r, l, "order_list"));
			return d;
		});
		ROUTES.put("/Order/removeOrderRecord", r -> {
			Order o = db.order(r.s("order_id"), r.need());
			if (o.status.equals("0") && !o.draft) db.cancel(o);
			else if (o.status.equals("1")) db.refund(o);
			else throw err("40009", "当前订单状态不可取消");
			return o("order_status", o.status);
		});
		ROUTES.put("/Order/deleteOrder", r -> {
			Order o = db.order(r.s("order_id"), r.need());
			if (o.draft || !o.status.matches("6|7|-1")) throw err("40009", "当前订单不可删除");
			o.deleted = true;
			return EMPTY;
		});
		ROUTES.put("/Order/orderService", r -> {
			Order o = db.order(r.s("order_id"), r.need());
			if (!o.status.equals("6")) throw err("40009", "当前订单不可申请售后");
			List<Object> l = new ArrayList<>();
			for (OrderLine x : o.lines) l.add(o("goods_img", db.img(x.img), "goods_id", x.offer));
			return o("goods_image", l, "system_reason", db.reasons);
		});
		ROUTES.put("/Order/orderServiceSubmit", r -> {
			Order o = db.order(r.s("order_id"), r.need());
			if (!o.status.equals("6")) throw err("40009", "当前订单不可申请售后");
			boolean known = false;
			for (Map<String, String> x : db.reasons) known |= x.get("rid").equals(r.s("rid"));
			if (!known) throw err("40001", "请选择售后原因");
			db.services.add(o("order_id", o.id, "rid", r.s("rid"), "remark", r.s("remark"), "imgs", java.util.Arrays.asList(r.up("img0"), r.up("img1"), r.up("img2"))));
			o.status = "10";
			return EMPTY;
		});

		// ---- wallet and points
		ROUTES.put("/MineData/rechargeDiscount", r -> {
			Member m = r.need();
			List<String> l = new ArrayList<>();
			for (int[] x : db.recharge) l.add("充" + x[0] + "送" + x[1]);
			return o("wallet", m.wallet, "discount", l);
		});
		ROUTES.put("/Order/setRechage", r -> {
			Member m = r.need();
			String a = r.s("amount");
			if (!a.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(a).signum() <= 0 || new BigDecimal(a).compareTo(new BigDecimal(50000)) > 0 || !r.s("payment").matches("wxpay|alipay"))
				throw err("40001", "充值金额不正确");
			Map<String, Object> x = o("id", db.nid(), "out_trade_no", Store.otn("R", Store.now()), "amount", new BigDecimal(a));
			db.recharges.add(o("id", x.get("id"), "out_trade_no", x.get("out_trade_no"), "amount", x.get("amount"), "m", m.id, "payment", r.s("payment")));
			return x;
		});
		ROUTES.put("/Pay/getWxpaySignRecharge", r -> wx((String) recharge(r).get("id")));
		ROUTES.put("/Pay/getalipaySignRecharge", r -> {
			Map<String, Object> x = recharge(r);
			return ali((String) x.get("out_trade_no"), new BigDecimal((String) x.get("amount")), "余额充值", db.window() / 60);
		});
		ROUTES.put("/MineData/walletLog", r -> {
			Member m = r.need();
			String t = r.s("type");
			List<Object> l = new ArrayList<>();
			for (Log x : db.wlogs) {
				boolean in = !x.amount.startsWith("-");
				if (x.m.equals(m.id) && (t.equals("1") ? in : !t.equals("2") || !in))
					l.add(o("amount", in ? "+" + x.amount : x.amount, "mark_method", x.method, "time", Store.time(x.t), "out_trade_no", x.otn, "remark", x.desc));
			}
			return Shop.page(r, l, "log");
		});
		ROUTES.put("/MineData/getUserIntegralLog", r -> {
			Member m = r.need();
			List<Object> l = new ArrayList<>();
			for (Log x : db.plogs) if (x.m.equals(m.id)) l.add(o("integral_num", (x.pts > 0 ? "+" : "") + x.pts, "add_time", Store.time(x.t), "desc", x.desc, "marks_method", x.method));
			return Shop.page(r, l, "log");
		});

		// ---- coupons
		ROUTES.put("/Coupon/getMemberCoupon", r -> {
			Member m = r.need();
			Order o = r.s("order_id").isEmpty() ? null : db.order(r.s("order_id"), m);
			List<MemberCoupon> mine = new ArrayList<>();
			for (MemberCoupon c : db.mcoupons) if (c.m.equals(m.id)) mine.add(c);
			mine.sort((a, b) -> Long.compare(b.t, a.t));
			List<Object> used = new ArrayList<>(), not = new ArrayList<>();
			for (MemberCoupon c : mine) {
				if (o == null) {
					if (c.order.isEmpty()) used.add(db.couponRow(c, db.tpl(c.tpl).end.compareTo(Store.today()) >= 0 ? "1" : "0"));
					else not.add(db.couponRow(c, "0"));
				} else if (o.status.equals("0") && db.usable(c, o)) used.add(db.couponRow(c, "1"));
				else if (c.order.isEmpty()) not.add(db.couponRow(c, "0"));
			}
			return o("list", o("used", used, "not", not));
		});
		ROUTES.put("/Coupon/indexCoupon", r -> {
			Member m = r.member();
			Site s = db.siteOr(r.s("site_id"), m);
			List<Object> l = new ArrayList<>();
			for (CouponTemplate t : db.coupons)
				if (t.site.equals(s.id) && t.end.compareTo(Store.today()) >= 0)
					l.add(o("id", "", "coupon_id", t.id, "coupon_title", t.title, "discount_amount", t.amount, "full_amount", t.full, "special_use", t.use, "cat_name", t.cat,
							"end_time", t.end, "usefull", "1", "used", t.stock, "is_receive", db.held(m, t.id) == null ? "0" : "1", "num", "1"));
			return o("list", l);
		});
		ROUTES.put("/Coupon/receiveCoupon", r -> {
			Member m = r.need();
			CouponTemplate t = db.tpl(r.s("coupon_id"));
			if (t == null) throw err("40004", "优惠券不存在");
			if (db.held(m, t.id) != null) throw err("40009", "您已领取过该优惠券");
			if (t.end.compareTo(Store.today()) < 0) throw err("40009", "优惠券已过期");
			if (t.stock <= 0) throw err("40009", "优惠券已领完");
			MemberCoupon c = new MemberCoupon();
			c.id = db.nid(); c.tpl = t.id; c.m = m.id; c.t = Store.now();
			db.mcoupons.add(c);
			t.stock--;
			return o("id", c.id);
		});

		// ---- other member features
		ROUTES.put("/MineData/joinSite", r -> o("img", db.img(db.texts.get("join_img")), "title", db.texts.get("join_title")));
		ROUTES.put("/MineData/isStrengthBuyer", r -> {
			Member m = r.need();
			return o("state", m.strength, "enterprise_name", m.ename);
		});
		ROUTES.put("/MineData/becomeStrengthBuyer", r -> {
			Member m = r.need();
			if (m.strength.equals("2")) throw err("40009", "申请审核中");
			if (m.strength.equals("4")) throw err("40009", "您已是实力买家");
			if (r.s("enterprise_name").isEmpty() || r.s("enterprise_position").isEmpty() || !r.f.containsKey("warehouse_img") || !r.f.containsKey("business_license_img"))
				throw err("40001", "请完善申请信息");
			db.applies.add(o("member", m.id, "enterprise_name", r.s("enterprise_name"), "enterprise_position", r.s("enterprise_position"), "referee", r.s("referee"),
					"warehouse_img", r.up("warehouse_img"), "business_license_img", r.up("business_license_img"), "time", Store.time(Store.now())));
			m.strength = "2";
			m.ename = r.s("enterprise_name");
			return o("state", "2");
		});
		ROUTES.put("/MineData/feedBack", r -> {
			Member m = r.need();
			if (r.s("content").trim().isEmpty()) throw err("40001", "请输入反馈内容");
			db.feedback.add(o("member", m.id, "content", r.s("content"), "imgs", java.util.Arrays.asList(r.up("img0"), r.up("img1"), r.up("img2")), "time", Store.time(Store.now())));
			return EMPTY;
		});

		// ---- stand-in controls
		ROUTES.put("/_standin/sms", r -> {
			List<Object> l = new ArrayList<>();
			for (Sms s : db.sms) if (r.s("mobile").isEmpty() || r.s("mobile").equals(s.mobile)) l.add(o("mobile", s.mobile, "code", s.code, "time", Store.time(s.at), "expires", Store.time(s.at + 300000)));
			return l;
		});
		ROUTES.put("/_standin/strength", r -> {
			Member m = r.s("member_id").isEmpty() ? db.byMobile(r.s("mobile")) : db.member(r.s("member_id"));
			if (m == null) throw err("40004", "会员不存在");
			if (!r.s("state").matches("[34]")) throw err("40001", "状态不正确");
			m.strength = r.s("state");
			return o("state", m.strength);
		});
	}
}
