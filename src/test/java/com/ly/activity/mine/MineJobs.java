/*
 * Shared static helpers for the mine-tab tests. They log in, open screens from clicks by replaying
 * the started intent through ServerRule.open, find list rows by scrolling, read dialogs, popups
 * and toasts, and hand activity results back. The lower half calls the server the way the app
 * does: it posts JSON with a status field and asserts Status 10000, in order to build, pay for and
 * ship orders or to look up an order row. Most helpers idle the main looper or wait with
 * ServerRule.idleUntil, so callers can read results right after they return.
 */
package com.ly.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** What the mine jobs share: the mine tab, rows, dialogs, results, and orders made through the server's own calls. */
final class MineJobs {
	/** The seed's orders of user 1: a paid one and a received one (its row id 1). */
	static final String PAID = "2024060509150002", RECEIVED = "2024060110300001";

	/**
	 * Has no instances; every member is static.
	 */
	private MineJobs() {
	}

	/** Logged in as user 1, the app started and the mine tab shown. */
	static MainActivity mineTab() {
		ServerRule.loggedIn();
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_five)).setChecked(true);
		// The test waits for listbt_1, so callers can click the mine tab's rows at once.
		ServerRule.idleUntil(() -> main.findViewById(R.id.listbt_1) != null);
		return main;
	}

	/** Clicks the view and opens the screen it starts (once the network answered, where it waits for that). */
	static <T extends Activity> T open(Activity from, int id) {
		ServerRule.click(from, id);
		return openStarted(from);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T openStarted(Activity from) {
		// started() waits for the intent and takes it off the queue, so each call opens the next
		// started screen exactly once.
		Intent intent = started(from);
		try {
			// The intent's component class picks the screen; the unchecked cast is only checked
			// where the caller assigns the result.
			return ServerRule.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			// A started class that cannot be loaded fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	/** My orders opened from the mine tab's row (listbt_1: all) or a shortcut: the list of its tab. */
	static ListView orders(int rowId, int page) {
		return pageList(open(mineTab(), rowId), page);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window's view tree, not only the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(ListView list, int i, int id) {
		return text(row(list, i), id);
	}

	/** Taps the button of row i. */
	static void tap(ListView list, int i, int button) {
		row(list, i).findViewById(button).performClick();
		// Idling lets whatever the click posted run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list (without its header and footer). */
	static int rows(ListView list) {
		// Adapter count minus header and footer views, and 0 while no adapter is set; with one
		// header, one footer and 5 items, getCount is 7 and this gives 5.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's view of adapter row i (the list has one header), once the rows are there. */
	static View row(final ListView list, final int i) {
		// Waits until row i exists and the list has laid out children.
		ServerRule.idleUntil(() -> rows(list) > i && list.getChildCount() > 0);
		// scrolled into view as a finger would
		for (int n = 0; n < 20 && (i + 1 < list.getFirstVisiblePosition() || i + 1 > list.getLastVisiblePosition()); n++) {
			list.scrollListBy((i + 1 < list.getFirstVisiblePosition() ? -1 : 1) * list.getHeight() / 3);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The child index counts from the first visible position: with position 3 first, row i=5
		// is child 3.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	static void tapRow(ListView list, int i) {
		// Position i+1 again allows for the header; the item id is passed as 0.
		list.performItemClick(row(list, i), i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's own dialogs (ShowDialog, InputDialog) are shown as an inner Dialog. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** A text of the latest dialog; null while the latest is another kind (a progress dialog). */
	static String dialogText(int id) {
		TextView t = (TextView) dialog().findViewById(id);
		// Null when the latest dialog has no view with that id.
		return t == null ? null : t.getText().toString();
	}

	/** Types into the input dialog and presses its button (dialog_ok or dialog_cancle). */
	static void answer(String text, int button) {
		Dialog d = dialog();
		// A null text presses the button without typing, as for cancel.
		if (text != null) {
			((EditText) d.findViewById(R.id.edt)).setText(text);
		}
		d.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles until the toast shows, and checks it. */
	static void toastShows(final String text) {
		ServerRule.idleUntil(() -> text.equals(toast()));
	}

	/** Presses the payment stand-in's one button: it answers unpaid unless the test said otherwise. */
	static void pressPay(Activity pay) {
		// The first child of the content view is the pay screen's layout, and its last child is
		// taken as the button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(layout.getChildCount() - 1).performClick();
	}

	/** A slow drag of a finger on the view from (x, y) by (dx, dy); then what it moved settles. */
	static void drag(View v, float x, float y, float dx, float dy) {
		// All events share the down time t and are stamped 1000 ms apart, so the drag reads as
		// slow; the positions move by 0, half and all of (dx, dy).
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int n = 0; n < actions.length; n++) {
			float part = n == 0 ? 0 : n == 1 ? 0.5f : 1;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * n, actions[n], x + dx * part, y + dy * part, 0));
		}
		// Two seconds of looper time let any fling or settle finish before the caller reads the
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p;
	}

	/**
	 * The user taps the photo slot and picks a picture from the album: the media store answers
	 * the picked item with a file (a small PNG in the test's folder).
	 */
	static void pickFromAlbum(Activity screen, int slot) throws IOException {
		// A temp PNG of 64 by 64 pixels, deleted on JVM exit, whose path the provider below
		// returns.
		final File picture = File.createTempFile("picked", ".png");
		picture.deleteOnExit();
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff8800);
		ImageIO.write(image, "png", picture);
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { picture.getPath() });
				return c;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		ServerRule.click(screen, slot);
		// xiangce in the slot's popup starts the album pick.
		popup().getContentView().findViewById(R.id.xiangce).performClick();
		Intent pick = started(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result comes back as the album's would, with a media URI that the screen resolves
		// through the provider above.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		// The child must have finished, or its result code and data are not final.
		assertEquals(true, child.isFinishing());
		// The child's own intent is passed as the request, so Robolectric matches it to the
		// request code the parent used.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the pager's page (MyOrder, MyShoucang, MyZuji keep a fragment per tab). */
	static ListView pageList(FragmentActivity pager, int page) {
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>, so page 2 of a pager with id P is android:switcher:P:2.
		String tag = "android:switcher:" + R.id.base_viewpager + ":" + page;
		// Waits for both the fragment and its view, since the list lives in the view.
		ServerRule.idleUntil(() -> pager.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& pager.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) pager.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xlistview);
	}

	// ---- the server's own calls, as the app makes them ----

	/** A call with method + json (key/value pairs), as AsyncHttpGet sends it; it must succeed. */
	static JsonObject call(String path, String method, String... json) {
		JsonObject j = new JsonObject();
		// Reads the arguments two at a time as key and value, so json must hold an even number of
		// strings.
		for (int i = 0; i < json.length; i += 2) {
			j.addProperty(json[i], json[i + 1]);
		}
		return post(path, method, j);
	}

	private static JsonObject post(String path, String method, JsonObject json) {
		// Every request body gets status 10000, and the reply must carry Status 10000, or the
		// assertion fails with the reply as its message.
		json.addProperty("status", "10000");
		JsonObject reply = ServerRule.call(path, method, json.toString());
		assertEquals(reply.toString(), 10000, reply.get("Status").getAsInt());
		return reply;
	}

	/** User 1 orders the product to address 1: an unpaid order; returns its number. */
	static String order(String productID) {
		// Puts one of the product in user 1's cart, then finds that cart line's id to order it.
		call(URLUtils.SHOPPING_CART, "AddWithNum", "Uid", "1", "productID", productID, "num", "1");
		JsonObject item = new JsonObject();
		for (JsonElement e : call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1").getAsJsonArray("Cpslist")) {
			// If the product is on several lines the last one wins; if it is on none, item stays
			// empty.
			if (e.getAsJsonObject().get("productID").getAsString().equals(productID)) {
				item.add("id", e.getAsJsonObject().get("id"));
			}
		}
		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject j = new JsonObject();
		j.addProperty("receiveID", "1");
		j.add("Sclist", items);
		// Orders that one cart line to receiveID 1 and returns the order number from the reply.
		return post(URLUtils.MY_ORDER, "Add", j).get("order").getAsString();
	}

	/** An order paid (the payment service's word) and taken by user 2 as courier: on its way. */
	static String shipped(String productID) {
		String orderNum = order(productID);
		// The server marks the order paid, then user 2 grabs it as courier.
		ServerRule.server.pay(orderNum);
		call(URLUtils.MY_ORDER, "GrabProductSell", "Uid", "2", "orderNum", orderNum);
		return orderNum;
	}

	/** The user's order row (GetListByPage) with this number. */
	static JsonObject orderRow(String orderNum) {
		// Looks only at the first page of 50 of user 1's orders; returns null when the number is
		// not there.
		for (JsonElement e : call(URLUtils.MY_ORDER, "GetListByPage", "Uid", "1", "page", "1", "pageSize", "50").getAsJsonArray("Cpslist")) {
			if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The screen the given one started last (waiting for the network where the start does). */
	static Intent started(Activity from) {
		// peek is used for the wait so that it does not take the intent; getNextStartedActivity
		// then takes it.
		ServerRule.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}
}
