/*
 * A JUnit rule that gives each Robolectric test a fresh stub server, fresh app singletons and an
 * app host pointed at that server. Afterwards it stops the server and ends any countdown threads.
 * The static helpers let tests open activities, wait on the main looper for asynchronous answers,
 * read list rows, and call the server directly. open holds the server while the activity is set
 * up, so the first frame is drawn before any answer arrives. idleUntil then runs the looper until
 * the expected data shows.
 */
package com.ly.wolailewang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ly.utils.AppManager;
import com.ly.utils.CacheData;
import com.ly.utils.MyShared;
import com.ly.utils.URLUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the stub server with a fresh state for each test and points the app at it. */
public class ServerRule extends ExternalResource {
	/**
	 * Static so that the helpers and tests reach the current test's server. before replaces it for
	 * each test.
	 */
	public static StubServer server;
	/**
	 * Activities opened through open, kept so that after can find their countdown fields.
	 */
	private static final List<Activity> opened = new ArrayList<Activity>();

	@Override
	protected void before() throws Throwable {
		// the app's singletons outlive a test in Robolectric's sandbox: start them afresh
		for (Class<?> c : new Class<?>[] { AppManager.class, CacheData.class }) {
			// Both classes keep their singleton in a static field named instance. Nulling it makes
			// the next access build a new one.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		opened.clear();
		// Port 0 lets the system pick a free port, which getPort reads back.
		server = StubServer.start(0);
		URLUtils.setHost("http://127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		server.stop();
		// The SMS code screens count down on a thread of their own for two minutes, past the test:
		// end the count, and let its last tick land while this test's main looper is still up.
		try {
			boolean ticking = false;
			for (Activity activity : opened) {
				for (Field f : activity.getClass().getDeclaredFields()) {
					// Any int field named time on an opened activity is taken as a countdown. The
					// loop notes whether it was still running and sets it to 0.
					if (f.getName().equals("time") && f.getType() == int.class) {
						f.setAccessible(true);
						ticking |= f.getInt(activity) > 0;
						f.setInt(activity, 0);
					}
				}
			}
			if (ticking) {
				// The looper is idled only after this sleep, so that anything the thread posts
				// meanwhile runs within this test.
				Thread.sleep(1100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, as the network answers on other threads. */
	public static void idleUntil(Callable<Boolean> condition) {
		// The budget is ten seconds. The looper is idled before each check so posted callbacks
		// run, and the 20 ms sleep gives network threads time to answer.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Reached only when the time runs out.
		fail("condition not reached");
	}

	/** Logged in as the seed's first user, as LoginActivity leaves it. */
	public static void loggedIn() {
		MyShared.saveData("islogin", 1);
		MyShared.saveData("USERID", "1");
		MyShared.saveData("TEL_USERNAME", "13800000000");
	}

	/**
	 * Opens an activity as a device would: its first frame is drawn before the network answers.
	 */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// hold keeps the server from answering until release, so setup and 100 ms of frames run
		// with no data.
		server.hold();
		try {
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			opened.add(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return activity;
		} finally {
			// Released in finally, so that a failing setup does not leave the server held for the
			// rest of the test.
			server.release();
		}
	}

	/** Opens the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// The intent is taken off the shadow's queue, so a later call sees the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows a list's adapter holds, its header and footer aside. */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view the list's adapter makes for row i. */
	public static View row(ListView list, int i) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** Scrolls to the end of the list and taps its footer, as a user loading the next page. */
	public static void loadMore(ListView list) {
		// Selecting the last position scrolls the footer into view. The footer view exists only
		// once it is laid out, hence the wait.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** The list on tab i of a pager screen (FragmentPagerAdapter's tag). */
	public static ListView tab(Activity a, int i) {
		Fragment f = ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.base_viewpager + ":" + i);
		return (ListView) f.getView().findViewById(R.id.xlistview);
	}

	/** The server's answer to a call, as the app would get it. */
	public static JsonObject call(String path, String method, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(URLUtils.getURL(path)).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				// The same form body the app sends: method as plain text and json URL-encoded.
				out.write(("method=" + method + "&json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			}
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
				return JsonParser.parseReader(in).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The page at a web address, as the app's web view would fetch it. */
	public static String page(String url) {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A pattern matches only at the start of input, so the scanner returns the whole
			// stream as one token.
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A port of this machine that nothing listens on: a call there fails as without a network. */
	public static int closedPort() {
		// Binding port 0 finds a free port. Closing the socket at once leaves that port with no
		// listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
