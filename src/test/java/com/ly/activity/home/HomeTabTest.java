/*
 * Covers the home tab of MainActivity on ServerRule's server: the best-seller, hot-search and
 * flash-sale slots, the product feed and its load-more, the scan button and the message button's
 * login check. The scan test builds a QR preview frame with frame and passes it straight to
 * MipcaActivityCapture.onPreviewFrame. started takes the next started intent and checks the class
 * it targets. cart reads user 1's cart from the server, so an add-to-cart is proven on the server
 * side, not just by the toast.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.call;
import static com.ly.wolailewang.ServerRule.loadMore;
import static com.ly.wolailewang.ServerRule.row;
import static com.ly.wolailewang.ServerRule.rows;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ly.activity.search.SearchResultActivity;
import com.ly.app.zxing.MipcaActivityCapture;
import com.ly.app.zxing.ShaomaGouActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The home tab from the app's start: its slots, the feed, the scan button and the message button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void slotsOpenTheirScreensAndTheFeedLoadsMore() {
		for (int i = 0; i < 10; i++) {
			ServerRule.server.add("products", "{'id':'9" + i + "','part':'2528','name':'新品" + i + "','price':1,'originalPrice':2}");
		}
		MainActivity home = ServerRule.open(MainActivity.class, null);
		ListView feed = (ListView) home.findViewById(R.id.xlistview);
		// The slot clicks below need their listeners set and the banner filled, so all three
		// conditions are waited on together.
		ServerRule.idleUntil(() -> rows(feed) == 9 && home.findViewById(R.id.rm_rt_img1).hasOnClickListeners()
				&& ((ViewPager) home.findViewById(R.id.fragment_image_viewpager)).getAdapter().getCount() == 3);
		ServerRule.click(home, R.id.rx_1);
		assertEquals("103", started(home, ShopDetailActivity.class).getStringExtra("data"));
		ServerRule.click(home, R.id.rm_rt_img1);
		assertEquals("农夫山泉", started(home, SearchResultActivity.class).getStringExtra("data"));
		ServerRule.click(home, R.id.tj_rt_img1);
		started(home, ZhangshangTemiaoActivity.class);
		// In the feed, each row's left cell opens its own product: row 1's left cell opens 101.
		row(feed, 1).findViewById(R.id.left).performClick();
		assertEquals("101", started(home, ShopDetailActivity.class).getStringExtra("data"));

		loadMore(feed);
		ServerRule.idleUntil(() -> rows(feed) == 12);
	}

	@Test
	public void aScannedCodeListsItsProductsToAddToTheCart() throws Exception {
		ServerRule.loggedIn();
		MainActivity home = ServerRule.open(MainActivity.class, null);
		ServerRule.click(home, R.id.top_left_imgbt);
		MipcaActivityCapture scan = ServerRule.next(home);
		// The camera shadow supplies a preview size, and the frame is built at that size so the
		// decoder reads a buffer of the shape it expects.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		scan.onPreviewFrame(frame("6900000000109", size.width, size.height), camera);
		// Decoding may finish off the main thread, so the test waits for the capture screen to
		// start its next activity before taking it.
		ServerRule.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
		ShaomaGouActivity list = ServerRule.next(scan);
		ListView rows = (ListView) list.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(rows) == 1);
		ServerRule.click(list, R.id.right_ckbox);
		View row = row(rows, 0);
		assertEquals("赣南脐橙", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.rt_bt).performClick();
		assertEquals("加入购物车", ShadowToast.getTextOfLatestToast());
		// Polls the server's cart, since the add request completes after the toast.
		ServerRule.idleUntil(() -> cart().contains("\"productID\":\"109\""));
	}

	@Test
	public void messagesNeedALogin() {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		// The first tap is made logged out and shows the login dialog. After loggedIn, the same
		// button starts MyMsgActivity, so the login state is read on every click.
		ServerRule.click(home, R.id.top_rt_imgbt);
		assertEquals("您需要先登录..", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString());
		ServerRule.loggedIn();
		ServerRule.click(home, R.id.top_rt_imgbt);
		started(home, MyMsgActivity.class);
	}




	private static android.content.Intent started(Activity from, Class<?> cls) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent fails with a NullPointerException rather than an assertion message.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A camera preview frame (its luminance plane) showing the text as a QR code. */
	private static byte[] frame(String text, int w, int h) throws Exception {
		// The QR code is a 240 by 240 module matrix, so the preview must be at least that large in
		// each dimension.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// The buffer is sized for a luminance plane of w × h bytes followed by half as much
		// chroma; only the luminance plane is written. A 640 by 480 preview gives 460800 bytes,
		// the first 307200 of them luminance.
		byte[] y = new byte[w * h * 3 / 2];
		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				// The offsets centre the code: with w = 640, (640 − 240) / 2 = 200, so column 200
				// maps to x = 0.
				int x = c - (w - 240) / 2, z = r - (h - 240) / 2;
				// Dark modules become 0 and everything else 255, which leaves a white margin
				// around the code.
				y[r * w + c] = (byte) (x >= 0 && z >= 0 && x < 240 && z < 240 && code.get(x, z) ? 0 : 255);
			}
		}
		return y;
	}

	/** User 1's cart as the server holds it. */
	private static String cart() {
		// Asks the cart service's GetListByPage2 for page 1 with a page size of 50 and returns the
		// raw reply as a string.
		return call(URLUtils.SHOPPING_CART, "GetListByPage2", "{'Uid':'1','page':'1','pageSize':'50'}").toString();
	}
}
