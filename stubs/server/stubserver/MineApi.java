package stubserver;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The "mine" lists: favourites, footprints, messages, the user's comments, coupons, points, prizes, errand fees. */
class MineApi {
	private final Store db;

	MineApi(Store db, Map<String, StubServer.Call> calls) {
		this.db = db;
		calls.put("my_shoucang#GetListByPage", q -> productRecords(q, "favourites"));
		calls.put("my_shoucang#DeleteList", q -> deleteProductRecords(q, "favourites"));
		calls.put("my_zuji#GetModel", q -> productRecords(q, "footprints"));
		calls.put("my_zuji#DeleteList", q -> deleteProductRecords(q, "footprints"));
		calls.put("my_msg#GetListByPage", this::messages);
		calls.put("my_msg#DeleteList", q -> db.delete("messages", "id", q.ids("idlist")) ? Req.ok() : Req.fail("消息不存在"));
		calls.put("my_comment#GetListByPage", this::myComments);
		calls.put("my_comment#DeleteList", q -> db.delete("comments", "id", q.ids("idlist")) ? Req.ok() : Req.fail("评论不存在"));
		calls.put("my_comment#Add", this::addComments);
		calls.put("my_kaquan#DeadlineCoupons", this::expiringCoupons);
		calls.put("my_kaquan#GetCouponsList", this::coupons);
		calls.put("my_kaquan#GetCoupons", this::coupon);
		calls.put("my_gift#GetListByPage2", this::points);
		calls.put("lucky#GetList", this::prizes);
		calls.put("pao_tui#selectList", this::errandFees);
	}

	/** Favourites or footprints of a user as ShouCang rows (cid = the record id); newest first under 综合. */
	private JsonObject productRecords(Req q, String table) {
		String uid = q.any("id", "Uid");
		if (db.user(uid) == null) {
			return Req.fail("用户不存在");
		}
		List<JsonObject> list = db.all(table, "uid", uid);
		Collections.reverse(list);
		db.sort(list, "pid", q.s("orderby"));
		return db.list(q, list, 15, "numb", "Cpslist", f -> {
			JsonObject v = db.productView(db.product(s(f, "pid")));
			v.addProperty("cid", s(f, "id"));
			return v;
		});
	}

	/** idlist of record ids; Num = what the user has left. */
	private JsonObject deleteProductRecords(Req q, String table) {
		List<String> ids = q.ids("idlist");
		String uid = ids.isEmpty() ? "" : s(db.find(table, "id", ids.get(0)), "uid");
		if (!db.delete(table, "id", ids)) {
			return Req.fail("记录不存在");
		}
		JsonObject r = Req.ok();
		r.addProperty("Num", db.all(table, "uid", uid).size());
		return r;
	}

	/** Messages, newest first. strWhere 1: all; 2: 买家 (type 1, about orders); 3: 闪兔 (the others). */
	private JsonObject messages(Req q) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : db.all("messages", "uid", q.s("Uid"))) {
			boolean buyer = i(m, "type") == 1;
			if (!q.s("strWhere").equals("2") && !q.s("strWhere").equals("3") || buyer == q.s("strWhere").equals("2")) {
				list.add(0, m);
			}
		}
		return db.list(q, list, 15, "numb", "Cpslist", m -> m);
	}

	/** The user's comments (Comment: id, name, addtime, cont, img); total as pageNum. */
	private JsonObject myComments(Req q) {
		List<JsonObject> list = db.all("comments", "uid", q.s("id"));
		Collections.sort(list, (a, b) -> s(b, "addtime").compareTo(s(a, "addtime")));
		return db.list(q, list, 15, "pageNum", "Cpslist", c -> {
			JsonObject v = new JsonObject();
			v.addProperty("id", s(c, "id"));
			v.addProperty("name", s(db.product(s(c, "pid")), "name"));
			v.addProperty("img", db.img("p" + s(c, "pid")));
			v.addProperty("addtime", s(c, "addtime"));
			v.addProperty("cont", s(c, "cont"));
			return v;
		});
	}

	/** ShopComment: Sclist of {Cont, Fuwufen, Zhiliangfen, Pid, Uid, Sid (the order row), img..img5 (hex), Anonymous}. A commented row is done (6). */
	private JsonObject addComments(Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : q.arr("Sclist")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject row = db.find("orders", "id", s(c, "Sid"));
			if (row == null || !s(row, "productID").equals(s(c, "Pid"))) {
				return Req.fail("订单不存在");
			}
			if (i(row, "state") != 3) {
				return Req.fail("该商品暂不能评价");
			}
			if (s(c, "Cont").isEmpty()) {
				return Req.fail("评价内容不能为空");
			}
			rows.add(row);
		}
		if (rows.isEmpty()) {
			return Req.fail("没有要评价的商品");
		}
		for (int n = 0; n < rows.size(); n++) {
			JsonObject c = q.arr("Sclist").get(n).getAsJsonObject();
			JsonObject m = new JsonObject();
			m.addProperty("id", db.nextId());
			m.addProperty("pid", s(c, "Pid"));
			m.addProperty("uid", s(rows.get(n), "uid"));
			m.addProperty("orderRow", s(c, "Sid"));
			m.addProperty("cont", s(c, "Cont"));
			m.addProperty("fuwufen", Store.i(c, "Fuwufen"));
			m.addProperty("zhiliangfen", Store.i(c, "Zhiliangfen"));
			m.addProperty("anonymous", s(c, "Anonymous"));
			for (String k : new String[] { "img", "img2", "img3", "img4", "img5" }) {
				m.addProperty(k, db.upload(s(c, k), "c"));
			}
			m.addProperty("addtime", Store.now());
			db.t("comments").add(m);
			rows.get(n).addProperty("state", 6);
		}
		return Req.ok();
	}

	private boolean valid(JsonObject c) {
		return s(c, "deadline").compareTo(Store.now("yyyy-MM-dd")) >= 0;
	}

	/** A line on the user's coupons that end within seven days. */
	private JsonObject expiringCoupons(Req q) {
		String soon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7L * 86400000));
		int n = 0;
		for (JsonObject c : db.all("coupons", "uid", q.s("uid"))) {
			if (valid(c) && s(c, "deadline").compareTo(soon) <= 0) {
				n++;
			}
		}
		JsonObject r = Req.ok();
		r.addProperty("content", n == 0 ? "暂无即将过期的卡券" : "您有" + n + "张卡券将在7天内过期");
		return r;
	}

	private JsonObject couponView(JsonObject c) {
		JsonObject v = new JsonObject();
		v.addProperty("id", s(c, "id"));
		v.addProperty("name", s(c, "name"));
		v.addProperty("time", s(c, "deadline"));
		v.addProperty("price", s(c, "price"));
		v.addProperty("needpay", s(c, "needpay"));
		v.addProperty("img", db.img(s(c, "img")));
		v.addProperty("cont", s(c, "cont"));
		return v;
	}

	/** before: still valid; dead: expired. */
	private JsonObject coupons(Req q) {
		JsonArray before = new JsonArray();
		JsonArray dead = new JsonArray();
		for (JsonObject c : db.all("coupons", "uid", q.s("uid"))) {
			(valid(c) ? before : dead).add(couponView(c));
		}
		JsonObject r = Req.ok();
		r.add("before", before);
		r.add("dead", dead);
		return r;
	}

	/** One coupon, with the products it applies to. */
	private JsonObject coupon(Req q) {
		JsonObject c = db.find("coupons", "id", q.s("id"));
		if (c == null) {
			return Req.fail("卡券不存在");
		}
		JsonObject r = Req.ok();
		for (Map.Entry<String, JsonElement> e : couponView(c).entrySet()) {
			r.add(e.getKey(), e.getValue());
		}
		JsonArray products = new JsonArray();
		for (JsonElement pid : c.getAsJsonArray("products")) {
			JsonObject p = db.product(pid.getAsString());
			if (p != null) {
				products.add(db.productView(p));
			}
		}
		r.add("products", products);
		return r;
	}

	/** Points history (Jifen: orderNum, addTime, totalpric) and the balance as Integral. */
	private JsonObject points(Req q) {
		JsonObject u = db.user(q.s("Uid"));
		if (u == null) {
			return Req.fail("用户不存在");
		}
		List<JsonObject> list = db.all("points", "uid", q.s("Uid"));
		Collections.reverse(list);
		JsonObject r = db.list(q, list, 15, "numb", "Cpslist", p -> p);
		r.addProperty("Integral", s(u, "integral"));
		return r;
	}

	/** The user's lottery prizes (Luck: time, lv), a page of 15; total as pageNum. */
	private JsonObject prizes(Req q) {
		if (db.user(q.s("id")) == null) {
			return Req.fail("用户不存在");
		}
		return db.list(q, db.all("prizes", "uid", q.s("id")), 15, "pageNum", "luck", p -> p);
	}

	/** The lottery page (URLUtils.LUCK): the user's prizes. */
	static String luckPage(Store db, String uid) {
		JsonObject u = db.user(uid);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>幸运抽奖</title></head><body>");
		if (u == null) {
			html.append("<p>请先登录后再参加抽奖。</p>");
		} else {
			List<JsonObject> prizes = db.all("prizes", "uid", uid);
			html.append("<h3>").append(s(u, "realName")).append(" 的中奖记录</h3><ul>");
			for (JsonObject p : prizes) {
				html.append("<li>").append(s(p, "time")).append(" ").append(i(p, "lv")).append("等奖</li>");
			}
			html.append(prizes.isEmpty() ? "<li>暂无中奖记录</li>" : "").append("</ul>");
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * A courier's delivery fees (Paotuifei: state, img, title, order, price): orders done (6) are
	 * 已结算, received (3) 结算中, on the way (2) 未结算. The totals cover all of them; the lists
	 * hold the requested page of them in that order, numb the count.
	 */
	private JsonObject errandFees(Req q) {
		if (db.user(q.s("id")) == null) {
			return Req.fail("用户不存在");
		}
		String[][] groups = { { "accounted", "已结算", "6" }, { "accounting", "结算中", "3" }, { "unaccount", "未结算", "2" } };
		JsonObject r = Req.ok();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double all = 0;
		for (String[] g : groups) {
			double sum = 0;
			List<String> seen = new ArrayList<String>();
			for (JsonObject o : db.all("orders", "courier", q.s("id"))) {
				String num = s(o, "orderNum");
				if (s(o, "state").equals(g[2]) && !seen.contains(num)) {
					seen.add(num);
					double fee = 0;
					for (JsonObject row : db.all("orders", "orderNum", num)) {
						fee += d(row, "tranPrice");
					}
					JsonObject v = new JsonObject();
					v.addProperty("state", g[1]);
					v.addProperty("img", db.img("p" + s(o, "productID")));
					v.addProperty("title", s(db.product(s(o, "productID")), "name"));
					v.addProperty("order", num);
					v.addProperty("price", Store.money(fee));
					v.addProperty("group", g[0]);
					rows.add(v);
					sum += fee;
				}
			}
			r.add(g[0], new JsonArray());
			r.addProperty(g[0] + "price", Store.money(sum));
			all += sum;
		}
		for (JsonObject v : q.page(rows, 16)) {
			r.getAsJsonArray(s(v, "group")).add(v);
			v.remove("group");
		}
		r.addProperty("totalprice", Store.money(all));
		r.addProperty("numb", rows.size());
		return r;
	}
}
