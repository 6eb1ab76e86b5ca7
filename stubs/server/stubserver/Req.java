package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One API call: the form/query parameters and the parsed {@code json} parameter, with the reply
 * helpers every call shares (Status 10000 = success, desc).
 */
class Req {
	static final int OK = 10000;
	static final int FAIL = 10001;

	private final Map<String, String> params;
	final JsonObject json;

	Req(Map<String, String> params) {
		this.params = params;
		JsonObject j = null;
		try {
			JsonElement e = JsonParser.parseString(params.containsKey("json") ? params.get("json") : "{}");
			j = e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			j = null;
		}
		json = j == null ? new JsonObject() : j;
	}

	/** A value from the json object, else from the parameters; "" when absent. */
	String s(String key) {
		JsonElement e = json.get(key);
		if (e == null || e.isJsonNull()) {
			String p = params.get(key);
			return p == null ? "" : p.trim();
		}
		return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	/** The first of the keys that is present. */
	String any(String... keys) {
		for (String k : keys) {
			String v = s(k);
			if (!v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	double d(String key) {
		try {
			return Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int i(String key, int def) {
		try {
			return (int) Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	JsonArray arr(String key) {
		JsonElement e = json.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** An id list as the app sends it: "3,7" or "'3','7'". */
	List<String> ids(String key) {
		List<String> ids = new ArrayList<String>();
		for (String part : s(key).split(",")) {
			String id = part.replace("'", "").trim();
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		return ids;
	}

	int page() {
		int page = i("page", 0);
		if (page <= 0) {
			page = i("PageIndex", 1);
		}
		return Math.max(page, 1);
	}

	int pageSize(int def) {
		int size = i("pageSize", 0);
		if (size <= 0) {
			size = i("pagesize", 0);
		}
		if (size <= 0) {
			size = i("PageSize", def);
		}
		return size <= 0 ? def : size;
	}

	/** The requested page of a list. */
	<T> List<T> page(List<T> all, int def) {
		int size = pageSize(def);
		int from = Math.min((page() - 1) * size, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("Status", OK);
		r.addProperty("desc", "成功");
		return r;
	}

	static JsonObject fail(String desc) {
		JsonObject r = new JsonObject();
		r.addProperty("Status", FAIL);
		r.addProperty("desc", desc);
		return r;
	}
}
