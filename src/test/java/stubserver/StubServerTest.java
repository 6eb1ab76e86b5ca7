/*
 * Checks, over real HTTP, the stub server's rules for accounts, catalogue, cart and orders that
 * the app's screens depend on. One server serves the whole class, so tests share state: each order
 * uses a different product, and cart and order changes stay for later tests. call builds the app's
 * form body with status 10000 plus the given key/value pairs. order and orderRow chain cart, order
 * and list calls into a single purchase and its lookup.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ly.utils.URLUtils;

/** The stub server's own rules that the app's jobs rest on, over HTTP as the app calls it. */
public class StubServerTest {
	/**
	 * Shared by every test in the class, so the data persists between tests.
	 */
	private static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StubServer.start(0);
		// getURL builds every address on this server's port from now on.
		URLUtils.setHost("http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** method + json (key/value pairs) as a form POST, like AsyncHttpGet. */
	private static JsonObject call(String path, String method, Object... json) throws Exception {
		JsonObject j = new JsonObject();
		j.addProperty("status", "10000");
		// Arguments come in pairs: the even index is the key and the next is its value. A
		// JsonElement value goes in as is, and a string is wrapped as a primitive. An odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < json.length; i += 2) {
			j.add((String) json[i], json[i + 1] instanceof JsonElement ? (JsonElement) json[i + 1] : new JsonPrimitive((String) json[i + 1]));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(URLUtils.getURL(path)).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("method=" + method + "&json=" + URLEncoder.encode(j.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	private static int status(JsonObject reply) {
		return reply.get("Status").getAsInt();
	}

	private static void refused(JsonObject reply) {
		// A refusal is any Status other than 10000 that comes with a non-empty desc.
		assertNotEquals(reply.toString(), 10000, status(reply));
		assertFalse(reply.get("desc").getAsString().isEmpty());
	}

	/** Adds the product to user 1's cart and orders it to address 1; returns the order number. */
	private static String order(String productID) throws Exception {
		assertEquals(10000, status(call(URLUtils.SHOPPING_CART, "AddWithNum", "Uid", "1", "productID", productID, "num", "1")));
		String id = null;
		// Finds the cart row id for the product. If the product appears more than once the last
		// row wins, and if it is missing the id stays null.
		for (JsonElement e : call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1", "pageSize", "50").getAsJsonArray("Cpslist")) {
			if (e.getAsJsonObject().get("productID").getAsString().equals(productID)) {
				id = e.getAsJsonObject().get("id").getAsString();
			}
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		// The order names each cart row by its id, together with a delivery and payment choice for
		// that row.
		item.addProperty("tranSport", "2");
		item.addProperty("payfunction", "支付宝");
		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject reply = call(URLUtils.MY_ORDER, "Add", "receiveID", "1", "Cpid", "0", "Sclist", items);
		assertEquals(reply.toString(), 10000, status(reply));
		return reply.get("order").getAsString();
	}

	private static JsonObject orderRow(String orderNum) throws Exception {
		// strWhere filters the list by order number, so the first row is that order. null means
		// the server no longer lists the order.
		for (JsonElement e : call(URLUtils.MY_ORDER, "GetListByPage", "Uid", "1", "page", "1", "pageSize", "50", "sate", "", "strWhere", orderNum).getAsJsonArray("Cpslist")) {
			return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void loginChecksTheMd5Password() throws Exception {
		JsonObject ok = call(URLUtils.LOGIN, "Login", "name", "13800000000", "pwd", AccountApi.md5("123456"));
		assertEquals(10000, status(ok));
		assertEquals("1", ok.get("id").getAsString());
		// The same user with a different password hash is refused.
		refused(call(URLUtils.LOGIN, "Login", "name", "13800000000", "pwd", AccountApi.md5("654321")));
	}

	@Test
	public void phoneChangeChecksTheSmsCode() throws Exception {
		// SendCode returns as yzmStr the code it would text. The wrong code is whichever of two
		// six-digit strings differs from it.
		String code = call(URLUtils.UPADATE_PSWD_CODE, "SendCode", "id", "2", "tel", "13700000002").get("yzmStr").getAsString();
		refused(call(URLUtils.UPADATE_PSWD_CODE, "UpdateTel", "id", "2", "tel", "13700000002", "code", code.equals("111111") ? "222222" : "111111"));
		assertEquals(10000, status(call(URLUtils.UPADATE_PSWD_CODE, "UpdateTel", "id", "2", "tel", "13700000002", "code", code)));
		// After the change, user 2 logs in with the new number.
		assertEquals(10000, status(call(URLUtils.LOGIN, "Login", "name", "13700000002", "pwd", AccountApi.md5("654321"))));
	}

	@Test
	public void productListsPageAndSort() throws Exception {
		double last = 0;
		int rows = 0;
		for (int page = 1; page <= 3; page++) {
			// orderby 3 sorts by preferentialPrice ascending, and the order is checked across page
			// boundaries. Twelve items in pages of 5 give pages of 5, 5 and 2.
			JsonObject reply = call(URLUtils.INDEXT_DATA, "GetListByPage", "page", "" + page, "pageSize", "5", "orderby", "3");
			assertEquals(12, reply.get("numb").getAsInt());
			JsonArray list = reply.getAsJsonArray("Cpslist");
			assertEquals(page < 3 ? 5 : 2, list.size());
			for (JsonElement e : list) {
				double price = e.getAsJsonObject().get("preferentialPrice").getAsDouble();
				assertTrue(price >= last);
				last = price;
				rows++;
			}
		}
		assertEquals(12, rows);
	}

	@Test
	public void missingRecordsAreRefused() throws Exception {
		refused(call(URLUtils.INDEXT_DATA, "GetModel", "id", "999", "Uid", "1"));
		// An unknown product id and an unknown order number are refused, and so is adding a
		// missing product to the cart.
		refused(call(URLUtils.MY_ORDER, "GetModel2", "orderNum", "0000"));
		refused(call(URLUtils.SHOPPING_CART, "AddWithNum", "Uid", "1", "productID", "999", "num", "1"));
	}

	@Test
	public void anOrderEmptiesTheCartRowsItTook() throws Exception {
		// Product 102 stays in the cart while 101 is ordered, which shows that an order takes only
		// its own rows.
		assertEquals(10000, status(call(URLUtils.SHOPPING_CART, "AddWithNum", "Uid", "1", "productID", "102", "num", "2")));
		String orderNum = order("101");
		StringBuilder inCart = new StringBuilder();
		for (JsonElement e : call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1", "pageSize", "50").getAsJsonArray("Cpslist")) {
			inCart.append(e.getAsJsonObject().get("productID").getAsString()).append(' ');
		}
		assertFalse(inCart.toString(), inCart.toString().contains("101"));
		assertTrue(inCart.toString(), inCart.toString().contains("102"));
		// sate 0 is a new unpaid order. The later tests read 1 once paid, 2 once grabbed and 3
		// once received.
		assertEquals(0, orderRow(orderNum).get("sate").getAsInt());
	}

	@Test
	public void receiptNeedsTheCodeGivenAtPayment() throws Exception {
		String orderNum = order("110");
		// pay marks the order paid directly on the server object, not over HTTP.
		assertTrue(server.pay(orderNum));
		// GrabProductSell by user 2 moves the order to sate 2, where the receipt step starts.
		assertEquals(10000, status(call(URLUtils.MY_ORDER, "GrabProductSell", "orderNum", orderNum, "Uid", "2")));
		String code = orderRow(orderNum).get("verificationCode").getAsString();
		// Appending a digit yields a code that cannot match, so the order stays at 2.
		refused(call(URLUtils.MY_ORDER, "ConfirmationReceipt", "orderNum", orderNum, "Uid", "1", "vnum", code + "9"));
		assertEquals(2, orderRow(orderNum).get("sate").getAsInt());
		assertEquals(10000, status(call(URLUtils.MY_ORDER, "ConfirmationReceipt", "orderNum", orderNum, "Uid", "1", "vnum", code)));
		assertEquals(3, orderRow(orderNum).get("sate").getAsInt());
	}

	@Test
	public void onlyUnpaidOrdersCanBeCancelled() throws Exception {
		String paid = order("111");
		String unpaid = order("112");
		server.pay(paid);
		// idlist takes the ids in single quotes. The paid order is refused and stays at sate 1.
		refused(call(URLUtils.MY_ORDER, "closeps", "idlist", "'" + orderRow(paid).get("id").getAsString() + "'"));
		assertEquals(1, orderRow(paid).get("sate").getAsInt());
		assertEquals(10000, status(call(URLUtils.MY_ORDER, "closeps", "idlist", "'" + orderRow(unpaid).get("id").getAsString() + "'")));
		// A cancelled unpaid order disappears from the list.
		assertEquals(null, orderRow(unpaid));
	}
}
