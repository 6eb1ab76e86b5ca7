package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's state, read from seed.json, with the lookups and the record views the calls share.
 * Records are JSON objects; every list is keyed by its name in the seed file.
 */
class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	final Map<String, Integer> hotWords = new HashMap<String, Integer>();
	/** SMS codes by phone number, made by regYzm and SendCode. */
	final Map<String, String> codes = new HashMap<String, String>();
	/** Pictures the app uploaded (hex), served under /img/. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	/** http://127.0.0.1:port, the address image links point at. */
	String base = "";
	private int seq = 1000;

	static Store load() {
		Store db = new Store();
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), "UTF-8")) {
			JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				if (e.getValue().isJsonArray()) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						rows.add(row.getAsJsonObject());
					}
					db.tables.put(e.getKey(), rows);
				}
			}
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hotWords").entrySet()) {
				db.hotWords.put(e.getKey(), e.getValue().getAsInt());
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		return db;
	}

	List<JsonObject> t(String table) {
		List<JsonObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	String code(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	// ---- record access ----

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static boolean b(JsonObject o, String k) {
		return "true".equals(s(o, k));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The first row of a table whose key has the value, or null. */
	JsonObject find(String table, String key, String value) {
		for (JsonObject o : t(table)) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	List<JsonObject> all(String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : t(table)) {
			if (s(o, key).equals(value)) {
				rows.add(o);
			}
		}
		return rows;
	}

	JsonObject user(String id) {
		return id.isEmpty() ? null : find("users", "id", id);
	}

	JsonObject product(String id) {
		return id.isEmpty() ? null : find("products", "id", id);
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	/** The category and every category under it. */
	List<String> partTree(String part) {
		List<String> ids = new ArrayList<String>();
		ids.add(part);
		for (int n = 0; n < ids.size(); n++) {
			for (JsonObject c : all("categories", "parent", ids.get(n))) {
				ids.add(s(c, "id"));
			}
		}
		return ids;
	}

	// ---- views: every key any of the app's models reads; Gson skips the others ----

	JsonObject productView(JsonObject p) {
		List<JsonObject> cs = all("comments", "pid", s(p, "id"));
		int good = 0;
		for (JsonObject c : cs) {
			if (i(c, "zhiliangfen") >= 4) {
				good++;
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("id", s(p, "id"));
		v.addProperty("productID", s(p, "id"));
		v.addProperty("ID", s(p, "id"));
		v.addProperty("name", s(p, "name"));
		v.addProperty("name2", s(p, "name2"));
		v.addProperty("title", s(p, "name"));
		v.addProperty("img", img("p" + s(p, "id")));
		v.addProperty("picSrc", img("p" + s(p, "id")));
		v.addProperty("originalPrice", money(d(p, "originalPrice")));
		v.addProperty("preferentialPrice", money(d(p, "price")));
		v.addProperty("discount", String.format("%.1f", d(p, "price") * 10 / d(p, "originalPrice")));
		v.addProperty("saleNum", i(p, "saleNum"));
		v.addProperty("commentNum", cs.size());
		v.addProperty("leadreputably", (cs.isEmpty() ? 100 : good * 100 / cs.size()) + "%");
		v.addProperty("integral", i(p, "integral"));
		return v;
	}

	/** A cart or order row: the fields of com.ly.model.Order and Order_Myoderdetail. */
	JsonObject rowView(JsonObject row) {
		JsonObject p = product(s(row, "productID"));
		double price = row.has("price") ? d(row, "price") : d(p, "price");
		int num = i(row, "num");
		JsonObject v = new JsonObject();
		v.addProperty("id", s(row, "id"));
		v.addProperty("productID", s(p, "id"));
		v.addProperty("name", s(p, "name"));
		v.addProperty("productName", s(p, "name"));
		v.addProperty("name2", s(p, "name2"));
		v.addProperty("img", img("p" + s(p, "id")));
		v.addProperty("price", price);
		v.addProperty("productPrice", price);
		v.addProperty("originalpric", d(p, "originalPrice"));
		v.addProperty("num", num);
		v.addProperty("productNub", num);
		v.addProperty("priceTotal", price * num);
		v.addProperty("transtyle", i(p, "transPortY") == 0 ? "不包邮" : "包邮");
		v.addProperty("iscollection", favourite(s(row, "uid"), s(p, "id")) == null ? 0 : 1);
		v.addProperty("returnFlg", String.valueOf(b(p, "noReturn")));
		v.addProperty("buyersID", s(row, "uid"));
		for (String k : new String[] { "orderNum", "receiveID", "arriveTime", "addTime" }) {
			if (row.has(k)) {
				v.addProperty(k, s(row, k));
			}
		}
		if (row.has("state")) {
			v.addProperty("sate", i(row, "state"));
			v.addProperty("tranSport", i(row, "tranSport"));
			v.addProperty("tranPrice", d(row, "tranPrice"));
			v.addProperty("comment", s(row, "remark"));
			v.addProperty("verificationCode", s(row, "vcode"));
			double total = orderTotal(s(row, "orderNum"));
			v.addProperty("orderPrice", total);
			v.addProperty("PayAmount", money(total));
		}
		return v;
	}

	JsonObject userView(JsonObject u) {
		JsonObject v = new JsonObject();
		v.addProperty("id", s(u, "id"));
		v.addProperty("realName", s(u, "realName"));
		v.addProperty("tel", s(u, "phone"));
		v.addProperty("shopLogo", u.has("img") ? img(s(u, "img")) : "");
		v.addProperty("integral", s(u, "integral"));
		v.addProperty("birth", s(u, "birth"));
		v.addProperty("sex", i(u, "sex"));
		return v;
	}

	JsonObject favourite(String uid, String pid) {
		for (JsonObject f : all("favourites", "uid", uid)) {
			if (s(f, "pid").equals(pid)) {
				return f;
			}
		}
		return null;
	}

	/** Goods plus delivery of every row of an order. */
	double orderTotal(String orderNum) {
		double total = 0;
		for (JsonObject r : all("orders", "orderNum", orderNum)) {
			total += d(r, "price") * i(r, "num") + d(r, "tranPrice");
		}
		return total;
	}

	// ---- lists ----

	/** Sorts rows by the product each one names, as the list tabs ask: 1 综合, 2 销量, 3 价格, 4 好评率, 5 上市时间. */
	void sort(List<JsonObject> rows, String productKey, String orderby) {
		Comparator<JsonObject> by;
		if ("2".equals(orderby)) {
			by = (a, b) -> i(b, "saleNum") - i(a, "saleNum");
		} else if ("3".equals(orderby)) {
			by = (a, b) -> Double.compare(d(a, "price"), d(b, "price"));
		} else if ("4".equals(orderby)) {
			by = (a, b) -> Integer.compare(rate(b), rate(a));
		} else if ("5".equals(orderby)) {
			by = (a, b) -> s(b, "addTime").compareTo(s(a, "addTime"));
		} else {
			return;
		}
		Collections.sort(rows, (a, b) -> by.compare(productKey == null ? a : product(s(a, productKey)),
				productKey == null ? b : product(s(b, productKey))));
	}

	private int rate(JsonObject p) {
		return Integer.parseInt(s(productView(p), "leadreputably").replace("%", ""));
	}

	/** A list reply: the total under totalKey and the requested page of views under listKey. */
	JsonObject list(Req q, List<JsonObject> rows, int pageSize, String totalKey, String listKey, View view) {
		JsonObject r = Req.ok();
		r.addProperty(totalKey, rows.size());
		JsonArray a = new JsonArray();
		for (JsonObject o : q.page(rows, pageSize)) {
			a.add(view.of(o));
		}
		r.add(listKey, a);
		return r;
	}

	JsonObject products(Req q, List<JsonObject> products, int pageSize, String totalKey, String listKey) {
		sort(products, null, q.s("orderby"));
		return list(q, products, pageSize, totalKey, listKey, this::productView);
	}

	interface View {
		JsonObject of(JsonObject row);
	}

	/** Removes the rows of a table whose ids are listed; false if one is missing. */
	boolean delete(String table, String key, List<String> ids) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject o = find(table, key, id);
			if (o == null) {
				return false;
			}
			rows.add(o);
		}
		t(table).removeAll(rows);
		return !ids.isEmpty();
	}

	/** Keeps a picture the app sent as hex under a new name (served under /img/); "" when none was sent. */
	String upload(String hex, String prefix) {
		if (hex.isEmpty()) {
			return "";
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		String name = prefix + "-" + nextId();
		uploads.put(name, bytes);
		return name;
	}

	void message(String uid, int type, String title, String cont) {
		JsonObject m = new JsonObject();
		m.addProperty("id", nextId());
		m.addProperty("uid", uid);
		m.addProperty("type", type);
		m.addProperty("title", title);
		m.addProperty("cont", cont);
		m.addProperty("addtime", now());
		m.addProperty("isreade", 0);
		t("messages").add(m);
	}
}
