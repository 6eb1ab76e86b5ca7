/*
 * No SMS goes out: a code is kept in db.codes under the phone and handed back to the app as
 * yzmStr. Registering, resetting a password or changing the phone then takes it out of db.codes.
 */
package stubserver;

import static stubserver.Store.s;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Accounts: log in, register, SMS codes, password and phone changes, the profile; feedback. */
class AccountApi {
	private final Store db;

	AccountApi(Store db, Map<String, StubServer.Call> calls) {
		this.db = db;
		calls.put("login#Login", this::login);
		calls.put("register_code#regYzm", this::registerCode);
		calls.put("register#Add", this::register);
		calls.put("updata_password#Update", this::resetPassword);
		calls.put("upadate_pswd_code#SendCode", this::sendCode);
		calls.put("upadate_pswd_code#UpdatePwd", this::updatePassword);
		calls.put("upadate_pswd_code#UpdateTel", this::updateTel);
		calls.put("my_info#GetModel", this::info);
		calls.put("my_info#UpdateTopimg", this::updateInfo);
		calls.put("guanggao#addcomm", this::feedback);
	}

	private JsonObject byPhone(String phone) {
		return phone.isEmpty() ? null : db.find("users", "phone", phone);
	}

	/** name = phone, pwd = MD5 hex of the typed password. */
	private JsonObject login(Req q) {
		JsonObject u = byPhone(q.s("name"));
		if (u == null || !s(u, "pwd").equalsIgnoreCase(q.s("pwd"))) {
			return Req.fail("用户名或密码错误");
		}
		String session = UUID.randomUUID().toString();
		u.addProperty("session", session);
		JsonObject r = Req.ok();
		r.addProperty("id", s(u, "id"));
		r.addProperty("realName", s(u, "realName"));
		r.addProperty("SessionID", session);
		return r;
	}

	private JsonObject sms(String tel) {
		String code = db.code(6);
		db.codes.put(tel, code);
		JsonObject r = Req.ok();
		r.addProperty("yzmStr", code);
		return r;
	}

	/** strWhere 1: a code for a new phone (registering); 2: for a registered one (forgotten password). */
	private JsonObject registerCode(Req q) {
		String tel = q.s("tel");
		if (!tel.matches("1\\d{10}")) {
			return Req.fail("手机号码格式不正确");
		}
		boolean known = byPhone(tel) != null;
		if ("1".equals(q.s("strWhere")) && known) {
			return Req.fail("该手机号已注册");
		}
		if ("2".equals(q.s("strWhere")) && !known) {
			return Req.fail("该手机号未注册");
		}
		return sms(tel);
	}

	/** The SMS code sent to the phone is the new account's password. */
	private JsonObject register(Req q) {
		String tel = q.s("moblie");
		if (byPhone(tel) != null) {
			return Req.fail("该手机号已注册");
		}
		String code = db.codes.remove(tel);
		if (code == null) {
			return Req.fail("请先获取短信验证码");
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", db.nextId());
		u.addProperty("phone", tel);
		u.addProperty("pwd", md5(code));
		u.addProperty("realName", "用户" + tel.substring(7));
		u.addProperty("sex", 3);
		u.addProperty("birth", "");
		u.addProperty("integral", 0);
		db.t("users").add(u);
		db.message(s(u, "id"), 2, "欢迎加入", "注册成功，您的登录密码是短信验证码，请及时修改。");
		JsonObject v = db.userView(u);
		v.addProperty("pwd", s(u, "pwd"));
		JsonArray list = new JsonArray();
		list.add(v);
		JsonObject r = Req.ok();
		r.add("Seller_info2list", list);
		return r;
	}

	/** Forgotten password: needs a code sent to that phone first. */
	private JsonObject resetPassword(Req q) {
		JsonObject u = byPhone(q.s("moblie"));
		if (u == null) {
			return Req.fail("该手机号未注册");
		}
		if (db.codes.remove(q.s("moblie")) == null) {
			return Req.fail("请先获取短信验证码");
		}
		if (q.s("pwd").isEmpty()) {
			return Req.fail("密码不能为空");
		}
		u.addProperty("pwd", q.s("pwd").toLowerCase());
		return Req.ok();
	}

	private JsonObject sendCode(Req q) {
		if (db.user(q.s("id")) == null) {
			return Req.fail("用户不存在");
		}
		if (!q.s("tel").matches("1\\d{10}")) {
			return Req.fail("手机号码格式不正确");
		}
		return sms(q.s("tel"));
	}

	/** pwd and pwd2 come as typed; the account keeps their MD5. */
	private JsonObject updatePassword(Req q) {
		JsonObject u = db.user(q.s("id"));
		if (u == null) {
			return Req.fail("用户不存在");
		}
		if (q.s("pwd").isEmpty() || !q.s("pwd").equals(q.s("pwd2"))) {
			return Req.fail("两次输入的密码不一致");
		}
		u.addProperty("pwd", md5(q.s("pwd")));
		return Req.ok();
	}

	/** The new phone with the code sent to it. */
	private JsonObject updateTel(Req q) {
		JsonObject u = db.user(q.s("id"));
		String tel = q.s("tel");
		if (u == null) {
			return Req.fail("用户不存在");
		}
		if (q.s("code").isEmpty() || !q.s("code").equals(db.codes.get(tel))) {
			return Req.fail("验证码错误");
		}
		JsonObject other = byPhone(tel);
		if (other != null && other != u) {
			return Req.fail("该手机号已被使用");
		}
		db.codes.remove(tel);
		u.addProperty("phone", tel);
		return Req.ok();
	}

	private JsonObject info(Req q) {
		JsonObject u = db.user(q.s("id"));
		if (u == null) {
			return Req.fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		list.add(db.userView(u));
		JsonObject r = Req.ok();
		r.add("Cpslist", list);
		return r;
	}

	/** name, sex 1/2/3, birth, img (the picture as hex, or ""). */
	private JsonObject updateInfo(Req q) {
		JsonObject u = db.user(q.s("id"));
		if (u == null) {
			return Req.fail("用户不存在");
		}
		if (!q.s("name").isEmpty()) {
			u.addProperty("realName", q.s("name"));
		}
		u.addProperty("sex", q.i("sex", 3));
		u.addProperty("birth", q.s("birth"));
		String hex = q.s("img");
		if (!hex.isEmpty()) {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			String name = "u" + s(u, "id") + "-" + db.nextId();
			db.uploads.put(name, bytes);
			u.addProperty("img", name);
		}
		return info(q);
	}

	/** content and img (a picture as hex, or none); FeedbackActivity takes Status 1000 as accepted and shows info otherwise. */
	private JsonObject feedback(Req q) {
		JsonObject r = new JsonObject();
		if (q.s("content").isEmpty()) {
			r.addProperty("Status", Req.FAIL);
			r.addProperty("info", "反馈内容不能为空");
			return r;
		}
		JsonObject f = new JsonObject();
		f.addProperty("uid", q.s("id"));
		f.addProperty("name", q.s("Name"));
		f.addProperty("content", q.s("content"));
		f.addProperty("img", db.upload(q.s("img"), "f"));
		f.addProperty("addtime", Store.now());
		db.t("feedback").add(f);
		r.addProperty("Status", 1000);
		r.addProperty("info", "谢谢您的反馈！");
		return r;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
