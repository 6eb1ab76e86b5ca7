/*
 * Runs one HTTP request on whatever thread executes it. run builds a POST from the address and the
 * name/value list, and sends it through a single pooled client shared by every instance. It then
 * reads the body and reports the outcome to the callback on that same thread. The request object
 * goes into the inherited request field before sending, so another thread can reach it through
 * getRequest. Instances are Runnables, so DefaultThreadPool.execute can run them.
 */
package com.ly.net;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求: sends the parameters to the address (form-encoded, UTF-8) and hands the body to
 * onSuccess; a bad address, a failed connection or a non-200 answer goes to onFail as a
 * RequestException.
 */
public class AsyncHttpGet extends BaseRequest {
	// The API is plain http; a client without the SSL socket factory also keeps clear of
	// Android's own older copies of the library's SSL classes.
	private static final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();
	private final String url;
	/**
	 * A null list sends an empty form body.
	 */
	private final List<RequestParameter> parameter;
	private final RequestResultCallback callback;

	public AsyncHttpGet(Context context, String url, List<RequestParameter> parameter,
			RequestResultCallback callback) {
		this.url = url;
		this.parameter = parameter;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Assigned only inside the try, so onSuccess after it runs only when every step passed and
		// the status was 200.
		String body;
		try {
			HttpPost post = new HttpPost(url);
			// Stored before execute so that getRequest can see it while the call is still waiting
			// on the network.
			request = post;
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (parameter != null) {
				for (RequestParameter p : parameter) {
					// Duplicate names are all sent, in list order.
					pairs.add(new BasicNameValuePair(p.getName(), p.getValue()));
				}
			}
			// For example, pairs a=1 and b="x y" become the body a=1&b=x+y.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			// The body is read before the status check, which consumes the entity for non-200
			// answers too and lets the pooled connection be reused.
			body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Only exactly 200 succeeds; a 201 or 204 goes to onFail and its body is dropped.
			if (code != 200) {
				callback.onFail(new RequestException("HTTP " + code));
				return;
			}
		} catch (Exception e) {
			// String.valueOf turns a null message into the text null; the cause stays attached.
			callback.onFail(new RequestException(String.valueOf(e.getMessage()), e));
			return;
		}
		// The body arrives as a String even though the parameter type is Object.
		callback.onSuccess(body);
	}
}
