package stubserver;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.money;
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

/**
 * Cart, orders and their states (0 unpaid, 1 paid, 2 shipped, 3 received, 4 returning, 5 refunded,
 * 6 done), delivery (grabbing, details, pick-up shops), after-sale returns, addresses.
 */
class OrderApi {
	/** Delivery fee below FREE_FROM unless every product ships free. */
	static final double FEE = 5, FREE_FROM = 49, RETURN_FEE = 5;

	private final Store db;

	OrderApi(Store db, Map<String, StubServer.Call> calls) {
		this.db = db;
		calls.put("shopping_cart#AddWithNum", q -> addToCart(q, q.i("num", 1), false));
		calls.put("shopping_cart#Add", q -> addToCart(q, 1, false));
		calls.put("shopping_cart#AddPanic", q -> addToCart(q, q.i("num", 1), true));
		calls.put("shopping_cart#GetListByPage2", this::cart);
		calls.put("shopping_cart#DeleteList", this::deleteFromCart);
		calls.put("shopping_cart#GetListByPage4", this::cartPreview);
		calls.put("my_order#buyproduct", this::buyNowPreview);
		calls.put("my_order#Add", this::placeOrder);
		calls.put("my_order#GetListByPage", this::orders);
		calls.put("my_order#GetModel2", q -> orderDetail(q, false));
		calls.put("my_order#GetModel3", q -> orderDetail(q, true));
		calls.put("my_order#closeps", this::cancel);
		calls.put("my_order#DeleteListByOrderNum", this::deleteOrders);
		calls.put("my_order#ConfirmationReceipt", this::confirmReceipt);
		calls.put("my_order#GrabPS", this::deliveries);
		calls.put("my_order#GrabProductSell", this::grab);
		calls.put("my_order#PsDetails", this::deliveryDetail);
		calls.put("my_order#sellerAdrs", this::pickupShops);
		calls.put("my_order#backpsList", this::orderRow);
		calls.put("return_product#returnAdd", this::applyReturn);
		calls.put("return_product#refundservice", this::returns);
		calls.put("return_product#ServiceSchedule", this::returnProgress);
		calls.put("return_product#PrductBackchoose", this::returnPickup);
		calls.put("return_product#paytranMoney", this::bookPickup);
		calls.put("return_product#Delete", this::cancelReturn);
		calls.put("shouhuo_address#GetList", this::addresses);
		calls.put("shouhuo_address#Add", q -> saveAddress(q, null));
		calls.put("shouhuo_address#Update", q -> saveAddress(q, db.find("addresses", "Id", q.s("Id"))));
		calls.put("address_delete#DeleteList", this::deleteAddress);
	}

	// ---- cart ----

	private JsonObject addToCart(Req q, int num, boolean panic) {
		JsonObject p = db.product(q.s("productID"));
		String uid = q.s("Uid");
		if (db.user(uid) == null) {
			return Req.fail("请先登录");
		}
		if (p == null) {
			return Req.fail("商品不存在或已下架");
		}
		if (num <= 0) {
			return Req.fail("购买数量不正确");
		}
		JsonObject row = null;
		for (JsonObject c : db.all("cart", "uid", uid)) {
			if (s(c, "productID").equals(s(p, "id")) && Store.b(c, "panic") == panic && !Store.b(c, "buyNow")) {
				row = c;
			}
		}
		if (panic) {
			if (!p.has("panicPrice") || Math.abs(q.d("price") - d(p, "panicPrice")) > 0.001) {
				return Req.fail("该商品不在秒杀中");
			}
			if (row != null) {
				return Req.fail("每人限抢一件");
			}
		}
		if (row != null) {
			row.addProperty("num", i(row, "num") + num);
		} else {
			row = newCartRow(uid, s(p, "id"), num);
			if (panic) {
				row.addProperty("panic", true);
				row.addProperty("price", d(p, "panicPrice"));
			}
		}
		return Req.ok();
	}

	private JsonObject newCartRow(String uid, String pid, int num) {
		JsonObject row = new JsonObject();
		row.addProperty("id", db.nextId());
		row.addProperty("uid", uid);
		row.addProperty("productID", pid);
		row.addProperty("num", num);
		db.t("cart").add(row);
		return row;
	}

	/** The user's cart, newest first (buy-now rows are not in it). */
	private List<JsonObject> cartOf(String uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : db.all("cart", "uid", uid)) {
			if (!Store.b(c, "buyNow")) {
				rows.add(0, c);
			}
		}
		return rows;
	}

	private JsonObject cart(Req q) {
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		return db.list(q, cartOf(q.s("Uid")), 15, "Num", "Cpslist", db::rowView);
	}

	private JsonObject deleteFromCart(Req q) {
		List<String> ids = q.ids("idlist");
		String uid = ids.isEmpty() ? "" : s(db.find("cart", "id", ids.get(0)), "uid");
		if (!db.delete("cart", "id", ids)) {
			return Req.fail("购物车中没有该商品");
		}
		JsonObject r = Req.ok();
		r.addProperty("Num", cartOf(uid).size());
		return r;
	}

	/** Sclist [{id, num}]: the chosen cart rows with the amounts the user set. */
	private JsonObject cartPreview(Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : q.arr("Sclist")) {
			JsonObject c = db.find("cart", "id", s(e.getAsJsonObject(), "id"));
			int num = Store.i(e.getAsJsonObject(), "num");
			if (c == null || !s(c, "uid").equals(q.s("Uid"))) {
				return Req.fail("购物车中没有该商品");
			}
			if (num > 0) {
				c.addProperty("num", num);
			}
			rows.add(c);
		}
		return preview(q.s("Uid"), rows);
	}

	/** Buy now: a cart row of its own, kept out of the cart list, that the order then takes. */
	private JsonObject buyNowPreview(Req q) {
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		if (db.product(q.s("productID")) == null) {
			return Req.fail("商品不存在或已下架");
		}
		JsonObject row = newCartRow(q.s("Uid"), q.s("productID"), Math.max(1, q.i("num", 1)));
		row.addProperty("buyNow", true);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(row);
		return preview(q.s("Uid"), rows);
	}

	private static double goods(List<JsonObject> rows, Store db) {
		double sum = 0;
		for (JsonObject r : rows) {
			sum += (r.has("price") ? d(r, "price") : d(db.product(s(r, "productID")), "price")) * i(r, "num");
		}
		return sum;
	}

	private double fee(List<JsonObject> rows) {
		for (JsonObject r : rows) {
			if (i(db.product(s(r, "productID")), "transPortY") == 0 && goods(rows, db) < FREE_FROM) {
				return FEE;
			}
		}
		return 0;
	}

	private static String arriveTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 2 * 3600000L));
	}

	private JsonObject preview(String uid, List<JsonObject> rows) {
		JsonObject u = db.user(uid);
		if (u == null) {
			return Req.fail("请先登录");
		}
		if (rows.isEmpty()) {
			return Req.fail("请选择要结算的商品");
		}
		double goods = goods(rows, db);
		double fee = fee(rows);
		JsonObject r = Req.ok();
		r.addProperty("stprice", money(goods));
		r.addProperty("stranPrice", money(fee));
		r.addProperty("payAmount", money(goods + fee));
		r.addProperty("Integral", s(u, "integral"));
		r.addProperty("max", String.valueOf(Math.min(i(u, "integral"), (int) goods)));
		r.addProperty("arriveTime", arriveTime());
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject v = db.rowView(row);
			v.addProperty("tranSport", 2);
			list.add(v);
		}
		r.add("Cpslist", list);
		return r;
	}

	// ---- orders ----

	/** OrderOkSubmit: receiveID and Sclist [{id (cart row), tranSport, arriveTime, payfunction, remark}]; the cart rows go. */
	private JsonObject placeOrder(Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : q.arr("Sclist")) {
			JsonObject c = db.find("cart", "id", s(e.getAsJsonObject(), "id"));
			if (c == null || !rows.isEmpty() && !s(c, "uid").equals(s(rows.get(0), "uid"))) {
				return Req.fail("购物车中没有该商品");
			}
			rows.add(c);
		}
		if (rows.isEmpty()) {
			return Req.fail("请选择要购买的商品");
		}
		String uid = s(rows.get(0), "uid");
		JsonObject address = db.find("addresses", "Id", q.s("receiveID"));
		if (address == null || !s(address, "uid").equals(uid)) {
			return Req.fail("请选择收货地址");
		}
		String orderNum = Store.now("yyyyMMddHHmmss") + db.nextId();
		String vcode = db.code(6);
		String sellerCode = db.code(4);
		double fee = fee(rows);
		List<String> ids = new ArrayList<String>();
		for (int n = 0; n < rows.size(); n++) {
			JsonObject c = rows.get(n);
			JsonObject item = q.arr("Sclist").get(n).getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", db.nextId());
			o.addProperty("orderNum", orderNum);
			o.addProperty("uid", uid);
			o.addProperty("productID", s(c, "productID"));
			o.addProperty("num", i(c, "num"));
			o.addProperty("price", c.has("price") ? d(c, "price") : d(db.product(s(c, "productID")), "price"));
			o.addProperty("tranPrice", n == 0 ? fee : 0);
			o.addProperty("tranSport", s(item, "tranSport").isEmpty() ? 2 : i(item, "tranSport"));
			o.addProperty("state", 0);
			o.addProperty("receiveID", s(address, "Id"));
			o.addProperty("arriveTime", s(item, "arriveTime").isEmpty() ? arriveTime() : s(item, "arriveTime"));
			o.addProperty("remark", s(item, "remark"));
			o.addProperty("payfunction", s(item, "payfunction"));
			o.addProperty("vcode", vcode);
			o.addProperty("sellerCode", sellerCode);
			o.addProperty("courier", "");
			o.addProperty("addTime", Store.now());
			db.t("orders").add(o);
			ids.add(s(o, "id"));
		}
		db.t("cart").removeAll(rows);
		db.message(uid, 1, "订单已提交", "订单" + orderNum + "已提交，请尽快付款。");
		JsonObject r = Req.ok();
		r.addProperty("orderlist", String.join(",", ids));
		r.addProperty("order", orderNum);
		r.addProperty("totalPrice", money(db.orderTotal(orderNum)));
		return r;
	}

	/** sate "" for all or a state; strWhere a keyword (product name or order number); newest first; total as ProNumb. */
	private JsonObject orders(Req q) {
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : db.all("orders", "uid", q.s("Uid"))) {
			String key = q.s("strWhere");
			if ((q.s("sate").isEmpty() || s(o, "state").equals(q.s("sate")))
					&& (key.isEmpty() || s(o, "orderNum").contains(key) || s(db.product(s(o, "productID")), "name").contains(key))) {
				rows.add(o);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
		return db.list(q, rows, 15, "ProNumb", "Cpslist", db::rowView);
	}

	/** GetModel2: the order's rows, address and totals; GetModel3: the rows still to be commented. */
	private JsonObject orderDetail(Req q, boolean toComment) {
		List<JsonObject> rows = db.all("orders", "orderNum", q.s("orderNum"));
		if (rows.isEmpty()) {
			return Req.fail("订单不存在");
		}
		JsonObject r = Req.ok();
		JsonArray list = new JsonArray();
		int count = 0;
		double fee = 0;
		for (JsonObject o : rows) {
			if (!toComment || i(o, "state") == 3) {
				list.add(db.rowView(o));
			}
			count += i(o, "num");
			fee += d(o, "tranPrice");
		}
		r.add("Cpslist", list);
		JsonArray addresses = new JsonArray();
		JsonObject a = db.find("addresses", "Id", s(rows.get(0), "receiveID"));
		if (a != null) {
			addresses.add(a);
		}
		r.add("Uselist", addresses);
		double total = db.orderTotal(q.s("orderNum"));
		r.addProperty("TotalPrice", money(total - fee));
		r.addProperty("ProNumb", String.valueOf(count));
		r.addProperty("AstranPrice", money(fee));
		r.addProperty("PayAmount", money(total));
		r.addProperty("orderNum", q.s("orderNum"));
		r.addProperty("Dealtime", s(rows.get(0), "addTime"));
		return r;
	}

	/** The order rows named by id or by order number; null if one is missing. */
	private List<JsonObject> rows(List<String> keys, String key) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String k : keys) {
			List<JsonObject> found = db.all("orders", key, k);
			if (found.isEmpty()) {
				return null;
			}
			rows.addAll(found);
		}
		return keys.isEmpty() ? null : rows;
	}

	private JsonObject withNum(String uid) {
		JsonObject r = Req.ok();
		r.addProperty("Num", db.all("orders", "uid", uid).size());
		return r;
	}

	/** Cancel (idlist of order rows): only while unpaid. */
	private JsonObject cancel(Req q) {
		List<JsonObject> rows = rows(q.ids("idlist"), "id");
		if (rows == null) {
			return Req.fail("订单不存在");
		}
		for (JsonObject o : rows) {
			if (i(o, "state") != 0) {
				return Req.fail("只有待付款的订单可以取消");
			}
		}
		db.t("orders").removeAll(rows);
		return withNum(s(rows.get(0), "uid"));
	}

	/** Delete (orderNumlist): only finished orders (received, refunded, done). */
	private JsonObject deleteOrders(Req q) {
		List<JsonObject> rows = rows(q.ids("orderNumlist"), "orderNum");
		if (rows == null) {
			return Req.fail("订单不存在");
		}
		for (JsonObject o : rows) {
			if (i(o, "state") != 3 && i(o, "state") != 5 && i(o, "state") != 6) {
				return Req.fail("订单未完成，不能删除");
			}
		}
		db.t("orders").removeAll(rows);
		return withNum(s(rows.get(0), "uid"));
	}

	/** The buyer confirms a shipped order with the receipt code given at payment. */
	private JsonObject confirmReceipt(Req q) {
		List<JsonObject> rows = db.all("orders", "orderNum", q.s("orderNum"));
		if (rows.isEmpty() || !s(rows.get(0), "uid").equals(q.s("Uid"))) {
			return Req.fail("订单不存在");
		}
		for (JsonObject o : rows) {
			if (i(o, "state") != 2) {
				return Req.fail("订单不在待收货状态");
			}
		}
		if (!q.s("vnum").equals(s(rows.get(0), "vcode"))) {
			return Req.fail("收货验证码错误");
		}
		for (JsonObject o : rows) {
			o.addProperty("state", 3);
		}
		return withNum(q.s("Uid"));
	}

	/** The test's payment report (StubServer.pay): an order, or a return's delivery fee. */
	static boolean paid(Store db, String orderNum) {
		for (JsonObject ret : db.t("refunds")) {
			if (s(ret, "feeNum").equals(orderNum) && i(ret, "flg") != 6) {
				boolean refund = s(ret, "payfunction").contains("退款");
				step(ret, 6, refund ? "退款成功" : "换货完成", refund ? "退款￥" + s(ret, "refund") + "已退回原支付账户" : "新商品已送出，请注意查收");
				ret.addProperty("flg", 6);
				db.find("orders", "id", s(ret, "id")).addProperty("state", refund ? 5 : 6);
				return true;
			}
		}
		List<JsonObject> rows = db.all("orders", "orderNum", orderNum);
		if (rows.isEmpty() || i(rows.get(0), "state") != 0) {
			return false;
		}
		JsonObject u = db.user(s(rows.get(0), "uid"));
		double total = db.orderTotal(orderNum);
		for (JsonObject o : rows) {
			o.addProperty("state", 1);
			JsonObject p = db.product(s(o, "productID"));
			p.addProperty("saleNum", i(p, "saleNum") + i(o, "num"));
		}
		u.addProperty("integral", i(u, "integral") + (int) total);
		JsonObject pt = new JsonObject();
		pt.addProperty("uid", s(u, "id"));
		pt.addProperty("orderNum", orderNum);
		pt.addProperty("addTime", Store.now());
		pt.addProperty("totalpric", money(total));
		db.t("points").add(pt);
		db.message(s(u, "id"), 1, "付款成功", "订单" + orderNum + "已付款，收货验证码：" + s(rows.get(0), "vcode") + "，收货时请告知配送员。");
		return true;
	}

	// ---- delivery ----

	/** Orders to deliver: paid and not taken (马上抢单), or taken by this courier (配送中). */
	private JsonObject deliveries(Req q) {
		List<String> nums = new ArrayList<String>();
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject o : db.t("orders")) {
			boolean open = i(o, "state") == 1 && s(o, "courier").isEmpty();
			boolean mine = i(o, "state") == 2 && s(o, "courier").equals(q.s("Uid"));
			if ((open || mine) && !nums.contains(s(o, "orderNum"))) {
				nums.add(s(o, "orderNum"));
				JsonObject g = new JsonObject();
				g.addProperty("orderNum", s(o, "orderNum"));
				g.addProperty("Psate", open ? "马上抢单" : "配送中");
				JsonArray items = new JsonArray();
				for (JsonObject row : db.all("orders", "orderNum", s(o, "orderNum"))) {
					JsonObject v = new JsonObject();
					v.addProperty("name", s(db.product(s(row, "productID")), "name"));
					v.addProperty("addTime", s(row, "addTime"));
					v.addProperty("img", db.img("p" + s(row, "productID")));
					items.add(v);
				}
				g.add("Cpslist", items);
				groups.add(0, g);
			}
		}
		return db.list(q, groups, 15, "numb", "Orderlist", g -> g);
	}

	/** A courier takes a paid order: it is shipped. */
	private JsonObject grab(Req q) {
		List<JsonObject> rows = db.all("orders", "orderNum", q.s("orderNum"));
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		if (rows.isEmpty()) {
			return Req.fail("订单不存在");
		}
		if (i(rows.get(0), "state") != 1 || !s(rows.get(0), "courier").isEmpty()) {
			return Req.fail("该订单已被抢或不能配送");
		}
		for (JsonObject o : rows) {
			o.addProperty("courier", q.s("Uid"));
			o.addProperty("state", 2);
		}
		db.message(s(rows.get(0), "uid"), 1, "订单已发货", "订单" + q.s("orderNum") + "正在配送中。");
		return Req.ok();
	}

	private String fullAddress(JsonObject a) {
		return s(a, "Province") + s(a, "City") + s(a, "County") + s(a, "Street") + s(a, "Door");
	}

	/** Where an order goes: the address, its place, the shops to pick up from and the pick-up code. */
	private JsonObject deliveryDetail(Req q) {
		List<JsonObject> rows = db.all("orders", "orderNum", q.s("orderNum"));
		if (rows.isEmpty()) {
			return Req.fail("订单不存在");
		}
		JsonObject o = rows.get(0);
		JsonObject a = db.find("addresses", "Id", s(o, "receiveID"));
		JsonObject district = db.find("districts", "name", s(a, "County"));
		StringBuilder mess = new StringBuilder();
		double fee = 0;
		for (JsonObject shop : shops(rows)) {
			mess.append(mess.length() == 0 ? "" : "；").append(s(shop, "shopName")).append(" ").append(s(shop, "address"));
		}
		for (JsonObject row : rows) {
			fee += d(row, "tranPrice");
		}
		JsonObject r = Req.ok();
		r.addProperty("orderNum", q.s("orderNum"));
		r.addProperty("address", fullAddress(a));
		r.addProperty("lat", district == null ? "28.2282" : s(district, "lat"));
		r.addProperty("lng", district == null ? "112.9388" : s(district, "lng"));
		r.addProperty("Name", s(a, "Name"));
		r.addProperty("Phone", s(a, "Phone"));
		r.addProperty("arriveTime", s(o, "arriveTime"));
		r.addProperty("Remarks", s(o, "remark"));
		r.addProperty("receiveID", s(o, "receiveID"));
		r.addProperty("mess", mess.toString());
		r.addProperty("sellerCode", s(o, "sellerCode"));
		r.addProperty("tranPrice", money(fee));
		return r;
	}

	private List<JsonObject> shops(List<JsonObject> rows) {
		List<JsonObject> shops = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject shop = db.find("shops", "id", s(db.product(s(row, "productID")), "shop"));
			if (shop != null && !shops.contains(shop)) {
				shops.add(shop);
			}
		}
		return shops;
	}

	/** The shops of the orders on their way to an address (PeisongQDQHD rows). */
	private JsonObject pickupShops(Req q) {
		if (db.find("addresses", "Id", q.s("receiveID")) == null) {
			return Req.fail("收货地址不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : db.all("orders", "receiveID", q.s("receiveID"))) {
			if (i(o, "state") == 1 || i(o, "state") == 2) {
				rows.add(o);
			}
		}
		return db.list(q, shops(rows), 15, "numb", "addressList", shop -> shop);
	}

	/** One order row (idlist = its id), for the after-sale form. */
	private JsonObject orderRow(Req q) {
		List<JsonObject> rows = rows(q.ids("idlist"), "id");
		if (rows == null) {
			return Req.fail("订单不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : rows) {
			list.add(db.rowView(o));
		}
		JsonObject r = Req.ok();
		r.add("Cpslist", list);
		return r;
	}

	// ---- after-sale: a return has the id of its order row ----

	private static void step(JsonObject ret, int flg, String title, String cont) {
		JsonObject s = new JsonObject();
		s.addProperty("flg", flg);
		s.addProperty("title", title);
		s.addProperty("cont", cont);
		s.addProperty("time", Store.now());
		ret.getAsJsonArray("relist").add(s);
	}

	/** A received or finished row goes to returning (4), with up to three pictures (img..img3, hex); the shop accepts at once (step 3: book the pick-up). */
	private JsonObject applyReturn(Req q) {
		JsonObject o = db.find("orders", "id", q.s("id"));
		if (o == null || !s(o, "uid").equals(q.s("Uid"))) {
			return Req.fail("订单不存在");
		}
		if (i(o, "state") != 3 && i(o, "state") != 6) {
			return Req.fail("该订单暂不能申请售后");
		}
		if (q.s("payfunction").contains("退款") && Store.b(db.product(s(o, "productID")), "noReturn")) {
			return Req.fail("该商品只能换货");
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("id", s(o, "id"));
		ret.addProperty("uid", s(o, "uid"));
		ret.addProperty("prevState", i(o, "state"));
		ret.addProperty("payfunction", q.s("payfunction"));
		ret.addProperty("reason", q.s("reason"));
		ret.addProperty("refund", q.s("payfunction").contains("退款") ? money(d(o, "price") * i(o, "num")) : "0.00");
		ret.addProperty("addTime", Store.now());
		for (String k : new String[] { "img", "img2", "img3" }) {
			ret.addProperty(k, db.upload(q.s(k), "r"));
		}
		ret.addProperty("flg", 1);
		ret.add("relist", new JsonArray());
		step(ret, 1, "申请已提交", q.s("payfunction") + "：" + q.s("reason") + "。" + q.s("count"));
		step(ret, 3, "审核通过", "请预约上门取件时间并支付运费。");
		db.t("refunds").add(ret);
		o.addProperty("state", 4);
		JsonObject r = Req.ok();
		r.addProperty("id", s(ret, "id"));
		return r;
	}

	private JsonObject returns(Req q) {
		List<JsonObject> list = db.all("refunds", "uid", q.s("Uid"));
		Collections.reverse(list);
		return db.list(q, list, 16, "pageNum", "Cpslist", ret -> {
			JsonObject o = db.find("orders", "id", s(ret, "id"));
			JsonObject p = db.product(s(o, "productID"));
			JsonObject item = new JsonObject();
			item.addProperty("psID", s(ret, "id"));
			item.addProperty("name", s(p, "name"));
			item.addProperty("name2", s(p, "name2"));
			item.addProperty("preferentialPrice", money(d(o, "price")));
			item.addProperty("numb", s(o, "num"));
			item.addProperty("img", db.img("p" + s(p, "id")));
			JsonArray items = new JsonArray();
			items.add(item);
			JsonObject v = new JsonObject();
			v.add("Pslist", items);
			v.addProperty("flg", i(ret, "flg"));
			v.addProperty("orderNum", s(o, "orderNum"));
			v.addProperty("totalPrice", money(db.orderTotal(s(o, "orderNum"))));
			v.addProperty("refund", s(ret, "refund"));
			return v;
		});
	}

	private JsonObject returnProgress(Req q) {
		JsonObject ret = db.find("refunds", "id", q.s("id"));
		if (ret == null) {
			return Req.fail("售后申请不存在");
		}
		JsonObject r = Req.ok();
		r.addProperty("addTime", s(ret, "addTime"));
		r.add("relist", ret.getAsJsonArray("relist"));
		return r;
	}

	/**
	 * The pick-up form: the order's address, a default time, the return delivery fee, and the
	 * service point (server, address, tel): the shop that sold the item.
	 */
	private JsonObject returnPickup(Req q) {
		JsonObject ret = db.find("refunds", "id", q.s("id"));
		if (ret == null) {
			return Req.fail("售后申请不存在");
		}
		JsonObject o = db.find("orders", "id", s(ret, "id"));
		JsonObject a = db.find("addresses", "Id", s(o, "receiveID"));
		JsonObject shop = db.find("shops", "id", s(db.product(s(o, "productID")), "shop"));
		JsonObject r = Req.ok();
		r.addProperty("id", s(ret, "id"));
		r.addProperty("province", s(a, "Province"));
		r.addProperty("city", s(a, "City"));
		r.addProperty("county", s(a, "County"));
		r.addProperty("street", s(a, "Street"));
		r.addProperty("door", s(a, "Door"));
		r.addProperty("name", s(a, "Name"));
		r.addProperty("phone", s(a, "Phone"));
		r.addProperty("tel", s(shop, "phone"));
		r.addProperty("address", s(shop, "address"));
		r.addProperty("mrtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 09:00-12:00");
		r.addProperty("server", s(shop, "shopName"));
		r.addProperty("tranPrice", money(RETURN_FEE));
		return r;
	}

	/**
	 * Books the pick-up time; the reply's order number is the fee to pay (paying it ends the
	 * return). While the fee is unpaid, booking again replaces the time.
	 */
	private JsonObject bookPickup(Req q) {
		JsonObject ret = db.find("refunds", "id", q.s("id"));
		if (ret == null) {
			return Req.fail("售后申请不存在");
		}
		JsonArray steps = ret.getAsJsonArray("relist");
		int last = i(steps.get(steps.size() - 1).getAsJsonObject(), "flg");
		if (last != 3 && last != 4) {
			return Req.fail("当前状态不能预约取件");
		}
		if (q.s("time").isEmpty()) {
			return Req.fail("请选择取件时间");
		}
		if (last == 4) {
			steps.remove(steps.size() - 1);
		} else {
			ret.addProperty("feeNum", "TH" + Store.now("yyyyMMddHHmmss") + db.nextId());
		}
		step(ret, 4, "已预约取件", "取件时间：" + q.s("time") + "，运费￥" + money(RETURN_FEE) + "待支付。");
		JsonObject r = Req.ok();
		r.addProperty("order", s(ret, "feeNum"));
		r.addProperty("id", s(ret, "id"));
		return r;
	}

	/** Withdraws a return that has not ended; the row goes back to its state. */
	private JsonObject cancelReturn(Req q) {
		JsonObject ret = db.find("refunds", "id", q.s("id"));
		if (ret == null) {
			return Req.fail("售后申请不存在");
		}
		if (i(ret, "flg") == 6) {
			return Req.fail("售后已完成，不能取消");
		}
		db.t("refunds").remove(ret);
		db.find("orders", "id", s(ret, "id")).addProperty("state", i(ret, "prevState"));
		return Req.ok();
	}

	// ---- addresses ----

	/** Uselist, the default first. */
	private JsonObject addresses(Req q) {
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		List<JsonObject> list = db.all("addresses", "uid", q.s("Uid"));
		Collections.sort(list, (a, b) -> s(b, "IsDefaut").compareTo(s(a, "IsDefaut")));
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		JsonObject r = Req.ok();
		r.add("Uselist", a);
		return r;
	}

	/** Add (Sellerid) or Update (Id); the first address, or one sent with IsDefaut 1, is the default. */
	private JsonObject saveAddress(Req q, JsonObject a) {
		String uid = a == null ? q.s("Sellerid") : s(a, "uid");
		if (a == null && !q.s("Id").isEmpty() || db.user(uid) == null) {
			return Req.fail("收货地址不存在");
		}
		for (String k : new String[] { "Name", "Phone", "Province", "City", "County" }) {
			if (q.s(k).isEmpty()) {
				return Req.fail("请填写完整的收货信息");
			}
		}
		if (a == null) {
			a = new JsonObject();
			a.addProperty("Id", db.nextId());
			a.addProperty("uid", uid);
			a.addProperty("IsDefaut", db.all("addresses", "uid", uid).isEmpty() ? "1" : "0");
			db.t("addresses").add(a);
		}
		for (String k : new String[] { "Name", "Phone", "Province", "City", "County", "Street", "Door" }) {
			a.addProperty(k, q.s(k));
		}
		if ("1".equals(q.s("IsDefaut"))) {
			for (JsonObject o : db.all("addresses", "uid", uid)) {
				o.addProperty("IsDefaut", o == a ? "1" : "0");
			}
		}
		return Req.ok();
	}

	private JsonObject deleteAddress(Req q) {
		List<String> ids = q.ids("idlist");
		String uid = ids.isEmpty() ? "" : s(db.find("addresses", "Id", ids.get(0)), "uid");
		if (!db.delete("addresses", "Id", ids)) {
			return Req.fail("收货地址不存在");
		}
		List<JsonObject> left = db.all("addresses", "uid", uid);
		boolean hasDefault = false;
		for (JsonObject o : left) {
			hasDefault |= "1".equals(s(o, "IsDefaut"));
		}
		if (!hasDefault && !left.isEmpty()) {
			left.get(0).addProperty("IsDefaut", "1");
		}
		return Req.ok();
	}
}
