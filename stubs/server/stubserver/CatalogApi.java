package stubserver;

import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Ads and feeds, categories, product lists and detail, search, regions, favouriting, product comments. */
class CatalogApi {
	/** A page size for the lists that come whole. */
	private static final int ALL = 1000;
	private final Store db;

	CatalogApi(Store db, Map<String, StubServer.Call> calls) {
		this.db = db;
		calls.put("guanggao#getads", this::ads);
		calls.put("guanggao#getproduct", this::panicSales);
		calls.put("guanggao#getpromotesales", this::promotions);
		calls.put("guanggao#getindex", this::index);
		calls.put("indext_data#GetMoreColPro", q -> db.products(q, products(p -> true), 16, "numb", "Cpslist"));
		calls.put("indext_data#GetListByPage", q -> db.products(q, products(matching(q.s("key"))), 15, "numb", "Cpslist"));
		calls.put("indext_data#GetModel", this::detail);
		calls.put("indext_data#maybeLike", this::maybeLike);
		calls.put("product_index#GetPcList", q -> children(q, "0", ALL));
		calls.put("product_index#GetThreePcList", q -> children(q, q.s("partid"), 8));
		calls.put("part_item#GetThreePcList", q -> children(q, q.s("partid"), ALL));
		calls.put("product_content_index#GetListByPage2", this::byPart);
		calls.put("product_content_index#SpecialPro", q -> db.products(q, products(p -> b(p, "special")), 16, "numb", "Cpslist"));
		calls.put("product_content_index#shantuparty", q -> db.products(q, products(p -> b(p, "mihui")), 16, "numb", "Cpslist"));
		calls.put("product_content_index#GetProBypromp", this::scanned);
		calls.put("product_content_index#GetIntegralList", this::pointsProducts);
		calls.put("hotword#GetTopList", this::hotWords);
		calls.put("search#Products", q -> search(q, false));
		calls.put("search#HotSellProducts", q -> search(q, true));
		calls.put("get_city#GetAllAddress", this::regions);
		calls.put("shoucang#ColectPro", this::favour);
		calls.put("my_comment#GetListByPage2", this::productComments);
	}

	/** The product's web detail page from its record (name, spec, brand, prices); null for an unknown id. */
	static String infoPage(Store db, String id) {
		JsonObject p = db.find("products", "id", id);
		return p == null ? null
				: StubServer.page(s(p, "name"), s(p, "name2") + "<br>品牌: " + s(p, "brand") + "<br>价格: ￥" + d(p, "price") + " (原价 ￥"
						+ d(p, "originalPrice") + ")");
	}

	private List<JsonObject> products(Predicate<JsonObject> which) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : db.t("products")) {
			if (which.test(p)) {
				list.add(p);
			}
		}
		return list;
	}

	/** A keyword hits the name, the spec, the brand or the category name; "" hits all. */
	private Predicate<JsonObject> matching(String key) {
		return p -> key.isEmpty() || s(p, "name").contains(key) || s(p, "name2").contains(key) || s(p, "brand").contains(key)
				|| s(db.find("categories", "id", s(p, "part")), "name").contains(key);
	}

	/** getads: adstype/adssize. */
	private JsonObject ads(Req q) {
		int size = q.i("adssize", 5);
		JsonArray info = new JsonArray();
		for (JsonObject a : db.all("ads", "type", q.s("adstype"))) {
			if (info.size() < size) {
				JsonObject v = new JsonObject();
				v.addProperty("AdvName", s(a, "name"));
				v.addProperty("PicLink", s(a, "link"));
				v.addProperty("PicSrc", db.img(s(a, "img")));
				info.add(v);
			}
		}
		JsonObject r = Req.ok();
		r.add("info", info);
		return r;
	}

	/** 掌上特秒: the products with a flash-sale price, at that price. */
	private JsonObject panicSales(Req q) {
		return db.list(q, products(p -> p.has("panicPrice")), 16, "numb", "info", p -> {
			JsonObject v = db.productView(p);
			v.addProperty("preferentialPrice", Store.money(d(p, "panicPrice")));
			v.addProperty("discount", String.format("%.1f", d(p, "panicPrice") * 10 / d(p, "originalPrice")));
			return v;
		});
	}

	private JsonObject promotions(Req q) {
		JsonArray info = new JsonArray();
		for (JsonObject p : products(p -> b(p, "special") || p.has("panicPrice"))) {
			info.add(db.productView(p));
		}
		JsonObject r = Req.ok();
		r.add("info", info);
		return r;
	}

	/** The six best sellers and the brands (key = brand name, searched on click). */
	private JsonObject index(Req q) {
		List<JsonObject> hot = products(p -> true);
		db.sort(hot, null, "2");
		JsonArray hotProduct = new JsonArray();
		for (JsonObject p : hot.subList(0, Math.min(6, hot.size()))) {
			hotProduct.add(db.productView(p));
		}
		JsonArray brand = new JsonArray();
		for (JsonObject b : db.t("brands")) {
			JsonObject v = new JsonObject();
			v.addProperty("key", s(b, "name"));
			v.addProperty("picSrc", db.img(s(b, "img")));
			brand.add(v);
		}
		JsonObject r = Req.ok();
		r.add("hotProduct", hotProduct);
		r.add("brand", brand);
		return r;
	}

	/** Product detail with related products (Cpslist) and the first comments (Aprlist); records the footprint. */
	private JsonObject detail(Req q) {
		JsonObject p = db.product(q.s("id"));
		if (p == null) {
			return Req.fail("商品不存在或已下架");
		}
		if (db.user(q.s("Uid")) != null) {
			for (JsonObject f : db.all("footprints", "uid", q.s("Uid"))) {
				if (s(f, "pid").equals(s(p, "id"))) {
					db.t("footprints").remove(f);
				}
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", db.nextId());
			f.addProperty("uid", q.s("Uid"));
			f.addProperty("pid", s(p, "id"));
			f.addProperty("addTime", Store.now());
			db.t("footprints").add(f);
		}
		int size = q.pageSize(4);
		JsonObject r = Req.ok();
		JsonObject v = db.productView(p);
		r.addProperty("name", s(p, "name"));
		r.addProperty("name2", s(p, "name2"));
		r.addProperty("transPortY", i(p, "transPortY"));
		r.addProperty("originalPrice", s(v, "originalPrice"));
		r.addProperty("preferentialPrice", s(v, "preferentialPrice"));
		r.addProperty("discount", s(v, "discount"));
		r.addProperty("SaleNum", i(p, "saleNum"));
		r.addProperty("CommentNum", s(v, "commentNum"));
		r.addProperty("Leadreputably", s(v, "leadreputably"));
		r.addProperty("img", s(v, "img"));
		for (int n = 2; n <= 5; n++) {
			r.addProperty("img" + n, db.img("p" + s(p, "id") + "-" + n));
		}
		JsonArray related = new JsonArray();
		for (JsonObject o : db.all("products", "part", s(p, "part"))) {
			if (o != p && related.size() < size) {
				related.add(db.productView(o));
			}
		}
		r.add("Cpslist", related);
		List<JsonObject> comments = comments(s(p, "id"));
		r.addProperty("numb", comments.size());
		JsonArray apr = new JsonArray();
		for (JsonObject c : comments.subList(0, Math.min(size, comments.size()))) {
			apr.add(commentView(c));
		}
		r.add("Aprlist", apr);
		return r;
	}

	/** Unseen products from the categories the user looked at or favoured, then best sellers. */
	private JsonObject maybeLike(Req q) {
		List<String> parts = new ArrayList<String>();
		List<String> seen = new ArrayList<String>();
		for (String table : new String[] { "footprints", "favourites" }) {
			for (JsonObject f : db.all(table, "uid", q.s("Uid"))) {
				seen.add(s(f, "pid"));
				parts.add(s(db.product(s(f, "pid")), "part"));
			}
		}
		List<JsonObject> list = products(p -> parts.contains(s(p, "part")) && !seen.contains(s(p, "id")));
		List<JsonObject> rest = products(p -> !list.contains(p));
		db.sort(rest, null, "2");
		list.addAll(rest);
		return db.list(q, list, 9, "numb", "Cpslist", db::productView);
	}

	/** Sub-categories: DataPub / Product (id, name, img) / Tab2Title rows, a page of pageSize. */
	private JsonObject children(Req q, String parent, int pageSize) {
		JsonObject part = db.find("categories", "id", parent);
		if (part == null && !parent.equals("0")) {
			return Req.fail("分类不存在");
		}
		JsonObject r = db.list(q, db.all("categories", "parent", parent), pageSize, "numb", "Cpslist", c -> {
			JsonObject v = new JsonObject();
			v.addProperty("id", s(c, "id"));
			v.addProperty("name", s(c, "name"));
			v.addProperty("img", db.img(s(c, "img")));
			return v;
		});
		r.addProperty("partName", s(part, "name"));
		return r;
	}

	/** Products of a category and its sub-categories; no partId: all. */
	private JsonObject byPart(Req q) {
		String part = q.any("partId", "partid");
		if (!part.isEmpty() && db.find("categories", "id", part) == null) {
			return Req.fail("分类不存在");
		}
		List<String> tree = db.partTree(part);
		return db.products(q, products(p -> part.isEmpty() || tree.contains(s(p, "part"))), 16, "numb", "Cpslist");
	}

	/** A barcode hits its product; a shop's own code (its name) lists the shop's goods. */
	private JsonObject scanned(Req q) {
		JsonObject shop = db.find("shops", "shopName", q.s("prompt"));
		List<JsonObject> list = products(p -> s(p, "barcode").equals(q.s("prompt")) || shop != null && s(p, "shop").equals(s(shop, "id")));
		if (list.isEmpty()) {
			return Req.fail("没有找到该条码的商品");
		}
		return db.products(q, list, 4, "numb", "Cpslist");
	}

	/** Points products: partId "1"/"2" (or "" for all), points between min and max; orderby 2 sales, 3 points. */
	private JsonObject pointsProducts(Req q) {
		String part = q.s("partId");
		int min = q.i("min", 0);
		int max = q.i("max", Integer.MAX_VALUE);
		List<JsonObject> list = products(p -> i(p, "integral") > 0 && i(p, "integral") >= min && i(p, "integral") <= max
				&& (part.isEmpty() || s(p, "jfPart").equals(part)));
		if ("3".equals(q.s("orderby"))) {
			Collections.sort(list, (a, b) -> i(a, "integral") - i(b, "integral"));
		} else {
			db.sort(list, null, q.s("orderby"));
		}
		return db.list(q, list, 16, "numb", "Cpslist", db::productView);
	}

	/** The most searched words (searches count them). */
	private JsonObject hotWords(Req q) {
		List<Map.Entry<String, Integer>> words = new ArrayList<Map.Entry<String, Integer>>(db.hotWords.entrySet());
		Collections.sort(words, (a, b) -> b.getValue() - a.getValue());
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> w : words.subList(0, Math.min(12, words.size()))) {
			JsonObject v = new JsonObject();
			v.addProperty("word", w.getKey());
			list.add(v);
		}
		JsonObject r = Req.ok();
		r.add("Cpslist", list);
		return r;
	}

	/** Products: the hits; HotSellProducts: the hits that sold, best sellers first under 综合. */
	private JsonObject search(Req q, boolean hot) {
		String key = q.s("key");
		if (!key.isEmpty() && q.page() == 1) {
			Integer n = db.hotWords.get(key);
			db.hotWords.put(key, n == null ? 1 : n + 1);
		}
		List<JsonObject> list = products(matching(key).and(p -> !hot || i(p, "saleNum") > 0));
		if (hot && (q.s("orderby").isEmpty() || q.s("orderby").equals("1"))) {
			db.sort(list, null, "2");
		}
		return db.products(q, list, 16, "numb", "Cpslist");
	}

	private JsonObject regions(Req q) {
		JsonObject r = Req.ok();
		String[][] keys = { { "Province", "provinces" }, { "City", "cities" }, { "District", "districts" }, { "Street", "streets" } };
		for (String[] k : keys) {
			JsonArray list = new JsonArray();
			for (JsonObject o : db.t(k[1])) {
				JsonObject v = new JsonObject();
				for (String f : new String[] { "id", "name", "provinceId", "cityId", "districtId" }) {
					v.addProperty(f, s(o, f));
				}
				list.add(v);
			}
			r.add(k[0], list);
		}
		return r;
	}

	/** Pid, Uid; numb = the user's favourites. */
	private JsonObject favour(Req q) {
		if (db.user(q.s("Uid")) == null) {
			return Req.fail("请先登录");
		}
		if (db.product(q.s("Pid")) == null) {
			return Req.fail("商品不存在或已下架");
		}
		if (db.favourite(q.s("Uid"), q.s("Pid")) != null) {
			return Req.fail("您已经收藏过该商品");
		}
		JsonObject f = new JsonObject();
		f.addProperty("id", db.nextId());
		f.addProperty("uid", q.s("Uid"));
		f.addProperty("pid", q.s("Pid"));
		f.addProperty("addTime", Store.now());
		db.t("favourites").add(f);
		JsonObject r = Req.ok();
		r.addProperty("numb", db.all("favourites", "uid", q.s("Uid")).size());
		return r;
	}

	private JsonObject productComments(Req q) {
		if (db.product(q.s("pid")) == null) {
			return Req.fail("商品不存在或已下架");
		}
		return db.list(q, comments(q.s("pid")), 15, "numb", "Aprlist", this::commentView);
	}

	/** A product's comments, newest first. */
	private List<JsonObject> comments(String pid) {
		List<JsonObject> list = db.all("comments", "pid", pid);
		Collections.sort(list, (a, b) -> s(b, "addtime").compareTo(s(a, "addtime")));
		return list;
	}

	/** ProductComment: realName (anonymous ones hidden), addtime, cont, shopLogo, zhiliangfen. */
	private JsonObject commentView(JsonObject c) {
		JsonObject u = db.user(s(c, "uid"));
		String name = s(u, "realName");
		JsonObject v = new JsonObject();
		v.addProperty("id", s(c, "id"));
		v.addProperty("realName", "1".equals(s(c, "anonymous")) && !name.isEmpty() ? name.charAt(0) + "**" : name);
		v.addProperty("addtime", s(c, "addtime"));
		v.addProperty("cont", s(c, "cont"));
		v.addProperty("shopLogo", u != null && u.has("img") ? db.img(s(u, "img")) : "");
		v.addProperty("zhiliangfen", i(c, "zhiliangfen"));
		return v;
	}
}
