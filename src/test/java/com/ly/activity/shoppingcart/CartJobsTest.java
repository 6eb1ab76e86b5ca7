package com.ly.activity.shoppingcart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab: count, selection, quantities, totals, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private static int id = 900;

	/** Puts rows (product id, amount, ...) in user 1's cart on the server; the cart lists the last first. */
	static void cart(String... rows) {
		for (int i = 0; i < rows.length; i += 2) {
			ServerRule.server.add("cart", "{id: '" + id++ + "', uid: '1', productID: '" + rows[i] + "', num: " + rows[i + 1] + "}");
		}
	}

	/** Logged in, the cart tab open with its n rows. */
	static MainActivity cartTab(int n) {
		ServerRule.loggedIn();
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_four)).setChecked(true);
		ServerRule.idleUntil(() -> main.findViewById(R.id.submit_bt) != null && rows(main).getCount() == n);
		return main;
	}

	static ListAdapter rows(MainActivity main) {
		return ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
	}

	static View row(MainActivity main, int i) {
		return rows(main).getView(i, null, (ListView) main.findViewById(R.id.xlistview));
	}

	/** A view of the cart's header or bottom bar (the rows have views of the same ids). */
	static View bar(Activity main, int id) {
		return id == R.id.title ? main.findViewById(id) : ((View) main.findViewById(R.id.submit_bt).getParent()).findViewById(id);
	}

	static String text(Activity main, int id) {
		return ((TextView) bar(main, id)).getText().toString();
	}

	@Test
	public void selectRowsChangeAmountsAndTotal() {
		cart("101", "2", "102", "1", "109", "1");
		MainActivity main = cartTab(3);
		assertEquals("购物车(3)", text(main, R.id.title));
		ServerRule.click(main, R.id.submit_bt);
		assertEquals("您还没有选择订单", ShadowToast.getTextOfLatestToast());

		row(main, 2).findViewById(R.id.ckbox).performClick();
		assertEquals("￥36.00", text(main, R.id.price));
		assertEquals("去结算(1)", text(main, R.id.submit_bt));
		row(main, 2).findViewById(R.id.number_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText("3");
		Button ok = (Button) dialog.findViewById(R.id.dialog_cancle);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertEquals("￥54.00", text(main, R.id.price));

		((CheckBox) bar(main, R.id.ckbox)).setChecked(true);
		assertEquals("￥101.40", text(main, R.id.price));
		assertEquals("去结算(3)", text(main, R.id.submit_bt));
		ServerRule.click(main, R.id.right_img);
		View row = row(main, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.edt_layout).getVisibility());
		row.findViewById(R.id.jia).performClick();
		assertEquals("￥108.90", text(main, R.id.price));
		row.findViewById(R.id.jian).performClick();
		row.findViewById(R.id.jian).performClick();
		assertEquals("￥93.90", text(main, R.id.price));
	}

	@Test
	public void deleteBySwipeAndByBatch() throws Exception {
		cart("101", "1", "102", "1", "109", "1");
		MainActivity main = cartTab(3);
		TextView refreshed = (TextView) main.findViewById(R.id.xlistview).findViewById(R.id.xlistview_header_time);
		refreshed.setText("");
		row(main, 0).findViewById(R.id.right).performClick();
		assertEquals("购物车(2)", text(main, R.id.title));
		assertEquals(2, rows(main).getCount());
		// the delete reloads the cart; the batch starts once that reload has landed, as a user sees it
		ServerRule.idleUntil(() -> refreshed.length() > 0);

		ServerRule.click(main, R.id.right_img);
		assertEquals(View.VISIBLE, main.findViewById(R.id.submit_img).getVisibility());
		((CheckBox) bar(main, R.id.ckbox)).setChecked(true);
		ServerRule.click(main, R.id.submit_img);
		assertEquals(0, rows(main).getCount());
		assertEquals("购物车(0)", text(main, R.id.title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_img).getVisibility());
		// the server's cart is empty too: the tab shows it so when shown again
		ServerRule.click(main, R.id.tab_one);
		((RadioButton) main.findViewById(R.id.tab_four)).setChecked(true);
		ServerRule.idleUntil(() -> main.findViewById(R.id.submit_bt) != null && text(main, R.id.title).equals("购物车(0)"));
	}

	/** Back on the cart after a load-more, it shows its first page again. */
	@Test
	public void theCartShownAgainStartsAtItsFirstPage() {
		for (int i = 0; i < 17; i++) {
			cart("101", "1");
		}
		MainActivity main = cartTab(15);
		ListView list = (ListView) main.findViewById(R.id.xlistview);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		ServerRule.idleUntil(() -> rows(main).getCount() == 17);
		ServerRule.click(main, R.id.tab_one);
		ServerRule.click(main, R.id.tab_four);
		ServerRule.idleUntil(() -> main.findViewById(R.id.submit_bt) != null && rows(main).getCount() == 15);
	}

	/** ShoppingCartActivity (from a product's page or an order) shows the same cart. */
	@Test
	public void theCartScreenShowsTheCart() {
		cart("101", "1");
		ServerRule.loggedIn();
		ShoppingCartActivity screen = ServerRule.open(ShoppingCartActivity.class, null);
		ServerRule.idleUntil(() -> text(screen, R.id.title).equals("购物车(1)"));
	}
}
