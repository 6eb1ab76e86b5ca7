/*
 * Runs AsyncHttpGet on DefaultThreadPool against the stub server and checks what reaches its
 * callback. send turns the callback into a CompletableFuture that completes with the response or
 * with the exception. Each test can then block on a single result and check its type.
 */
package com.ly.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ly.utils.URLUtils;
import com.ly.wolailewang.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** What a request hands its callback: the body on a 200 answer, a RequestException otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpGetTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private Object send(String url, String method) throws Exception {
		final CompletableFuture<Object> result = new CompletableFuture<Object>();
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", method));
		// The same login body, with the seeded phone number, goes to every address.
		parameter.add(new RequestParameter("json", "{\"name\":\"13800000000\",\"pwd\":\"x\",\"status\":\"10000\"}"));
		DefaultThreadPool.getInstance().execute(new AsyncHttpGet(null, url, parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				result.complete(response);
			}

			@Override
			public void onFail(Exception e) {
				result.complete(e);
			}
		}));
		// Waits at most ten seconds. A request that never calls back fails the test with a
		// TimeoutException.
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void theBodyOfAnAnswerGoesToOnSuccess() throws Exception {
		Object answer = send(URLUtils.getURL(URLUtils.LOGIN), "Login");
		// The stub refuses this password with Status 10001. The test only checks that the parsed
		// body reached onSuccess.
		assertEquals(10001, new JSONObject(answer.toString()).getInt("Status"));
	}

	@Test
	public void aBadAddressOrAFailedAnswerGoesToOnFail() throws Exception {
		// Three failing cases follow: a string that is no URL, an unknown path on the live server,
		// and the login path on a port that was closed by stopping the server.
		assertTrue(send("not an address", "Login") instanceof RequestException);
		assertTrue(send(URLUtils.getURL("/nowhere"), "Login") instanceof RequestException);
		int port = ServerRule.server.getPort();
		ServerRule.server.stop();
		assertTrue(send("http://127.0.0.1:" + port + "/api/login", "Login") instanceof RequestException);
	}
}
