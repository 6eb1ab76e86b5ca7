/*
 * Goes from the home tab's 更多 tile into the delivery orders, the errand fees and the WiFi list.
 * Each screen is reached through more, which taps grid tile 7 and then entry i of the next
 * screen's grid. Screens that need a position get one from located, called after they have
 * started. Orders, shops and products are seeded on ServerRule.server before the screen opens, and
 * text reads a TextView's text.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.loadMore;
import static com.ly.wolailewang.ServerRule.row;
import static com.ly.wolailewang.ServerRule.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.laction.MarkerActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home tab's 更多: delivery orders, their map and pickup points, errand fees, WiFi. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/** A grabbable order's map: the route from the device's fix to the order's address. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOrdersMapDrawsTheRouteFromTheDeviceToTheAddress() {
		ServerRule.loggedIn();
		Activity orders = more(0);
		ListView list = (ListView) orders.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 1);
		// detail_img on the only order row opens MarkerActivity.
		row(list, 0).findViewById(R.id.detail_img).performClick();
		MarkerActivity map = ServerRule.next(orders);
		// The fix is sent after the map screen has started, so it reaches any listener that screen
		// registered.
		located();
		View view = map.findViewById(R.id.map);
		// NATIVE graphics mode makes drawing into this bitmap produce real pixels; the bitmap
		// matches the map view's size.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		// Redraws on every poll and passes once more than 100 pixels hold exactly that colour, as
		// the route appears only after the fix and the data arrive.
		ServerRule.idleUntil(() -> {
			view.draw(new Canvas(picture));
			picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
			return Arrays.stream(pixels).filter(c -> c == Color.rgb(0x2A, 0x7B, 0xE4)).count() > 100;
		});
	}

	/** After a load-more, a grab reloads the list from page 1; the grabbed order's detail leads to its pickup points. */
	@Test
	public void aGrabbedOrderShowsItsDetailAndPickupPoints() {
		for (int i = 0; i < 16; i++) {
			// Sixteen orders from user 2 in state 1, with courier left empty, give the list more
			// than one page.
			ServerRule.server.add("orders", "{'orderNum':'N" + i + "','uid':'2','productID':'101','state':1,'receiveID':'2','courier':''}");
		}
		ServerRule.loggedIn();
		Activity orders = more(0);
		ListView list = (ListView) orders.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 15);
		loadMore(list);
		ServerRule.idleUntil(() -> rows(list) == 17);
		row(list, 0).findViewById(R.id.rt_img).performClick();
		// Waits for both the toast and a change of count. 15 rows after 17 shows the grab reloaded
		// from page 1 instead of keeping the loaded pages.
		ServerRule.idleUntil(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) != 17);
		assertEquals(15, rows(list));
		row(list, 0).findViewById(R.id.detail_img).performClick();
		Activity detail = ServerRule.next(orders);
		// The detail is checked only after its receiver text has arrived from the server.
		ServerRule.idleUntil(() -> text(detail, R.id.name_s).equals("收货人:李小红"));
		ServerRule.click(detail, R.id.layout);
		Activity points = ServerRule.next(detail);
		// The pickup-points screen gets its own fix once it has started.
		located();
		ListView shops = (ListView) points.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(shops) == 1);
		View shop = row(shops, 0);
		assertEquals("取货点名称:来超市旗舰店", ((TextView) shop.findViewById(R.id.adress_j)).getText().toString());
		assertEquals("距离收货人\n670米以内", ((TextView) shop.findViewById(R.id.juli)).getText().toString());
	}

	/** Pickup points page on: a load-more brings the next page. */
	@Test
	public void pickupPointsLoadTheNextPage() {
		for (int i = 0; i < 15; i++) {
			// Each of the 15 shops gets one product and one order for user 1 that points at that
			// product.
			ServerRule.server.add("shops", "{'id':'s" + i + "','shopName':'店" + i + "','lat':'28.2','lng':'112.9'}");
			ServerRule.server.add("products", "{'id':'p" + i + "','shop':'s" + i + "','name':'货','price':1}");
			ServerRule.server.add("orders", "{'orderNum':'M" + i + "','uid':'1','productID':'p" + i + "','state':1,'receiveID':'1','courier':''}");
		}
		// Opened directly, with "1" as the "data" extra.
		Activity points = ServerRule.open(PeiSongDetaiListActivity.class, new Intent().putExtra("data", "1"));
		located();
		ListView shops = (ListView) points.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(shops) == 15);
		loadMore(shops);
		ServerRule.idleUntil(() -> rows(shops) != 15);
		assertEquals(16, rows(shops));
	}

	@Test
	public void errandFeesShowTheirTotalsAndLoadMore() {
		for (int i = 0; i < 17; i++) {
			ServerRule.server.add("orders", "{'orderNum':'F" + i + "','uid':'2','productID':'101','state':6,'courier':'1','tranPrice':5}");
		}
		ServerRule.loggedIn();
		Activity fees = more(1);
		ListView list = (ListView) fees.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 16);
		// 85.00 is 17 seeded fees of 5 each, although the first page shows 16 rows.
		assertEquals("85.00", text(fees, R.id.price3));
		loadMore(list);
		ServerRule.idleUntil(() -> rows(list) == 17);
	}

	@Test
	public void wifiListsTheNetworksInRange() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Two results are given, and only one may be listed: the one with a blank SSID is left
		// out.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("来了网", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412),
				ShadowScanResult.newInstance("", "00:11:22:33:44:66", "", -60, 2412)));
		Activity list = more(2);
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Home tab, plan grid tile 7 (更多), then its entry i. */
	private static Activity more(int i) {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		GridView grid = (GridView) home.findViewById(R.id.dcgridview);
		grid.performItemClick(grid.getChildAt(7), 7, 0);
		Activity more = ServerRule.next(home);
		((GridView) more.findViewById(R.id.gridview)).performItemClick(null, i, 0);
		return ServerRule.next(more);
	}

	/** The device's network position source reports a fix in Changsha. */
	private static void located() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.19);
		fix.setLongitude(112.94);
		// The fix is stamped with the current time so it counts as fresh.
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// The network provider is enabled before the fix is sent.
		manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		manager.simulateLocation(fix);
	}



	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
