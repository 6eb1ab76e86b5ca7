/*
 * Walks the address list, reached from the mine tab, for a logged-in user who starts with one
 * address. Rows are read from the list adapter as whole strings, address then name and phone, so
 * assertions compare complete rows. The add and edit form is filled through picker rows, each of
 * which opens a popup whose list is searched by text. Saving waits for the form to finish, then
 * hands its result back to the list by hand, after which the list loads again.
 */
package com.ly.activity.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.model.Address;
import com.ly.utils.CacheData;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address list (from the mine tab): add and edit with the region pickers, delete, pick the default. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The mine tab's view, with listbt_2, appears only after the tab change is processed. n is the
	 * row count to wait for, so callers must know how many addresses exist at that point.
	 */
	private static ShouhuoAddressActivity addresses(int n) {
		ServerRule.loggedIn();
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_five)).setChecked(true);
		ServerRule.idleUntil(() -> main.findViewById(R.id.listbt_2) != null);
		ServerRule.click(main, R.id.listbt_2);
		ShouhuoAddressActivity list = ServerRule.next(main);
		ServerRule.idleUntil(() -> rows(list).size() == n);
		return list;
	}

	/** Each address row as shown: the address, then name and phone. */
	private static List<String> rows(ShouhuoAddressActivity a) {
		ListView list = (ListView) a.findViewById(R.id.cmn_list_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Name and info are joined by " / "; the expected strings show two spaces between name
			// and phone, as the info view gives them.
			rows.add(text(row, R.id.name) + " / " + text(row, R.id.info));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a picker row and chooses the named item of the popup it opens. */
	private static void pick(Activity a, int id, String item) {
		ServerRule.click(a, id);
		// The popup is the latest one the application saw, so each pick must follow its own click.
		// An item not offered fails with AssertionError instead of tapping something else.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list), R.id.text).equals(item)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}

	/** The form saves, and the list, told so, loads again. */
	private static void save(ShouhuoAddressActivity list, AddShouhuoAddressActivity form, int n) {
		ServerRule.click(form, R.id.submit);
		ServerRule.idleUntil(() -> form.isFinishing());
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// Robolectric does not route a finished activity's result back to its caller, so the
		// form's result code is delivered to the list here. The list then loads again, and the
		// wait ends at n rows.
		shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
		ServerRule.idleUntil(() -> rows(list).size() == n);
	}

	@Test
	public void addAnAddressAndPickIt() {
		ShouhuoAddressActivity list = addresses(1);
		assertEquals("湖南省长沙市岳麓区麓山街道麓山南路100号 / 张小明  13800000000", rows(list).get(0));
		ServerRule.click(list, R.id.add);
		AddShouhuoAddressActivity form = ServerRule.next(list);
		assertEquals("新增收货地址", text(form.getWindow().getDecorView(), R.id.title));
		ServerRule.click(form, R.id.submit);
		// An empty form is refused with the choose-province toast. The wait for loading_layout to
		// hide lets the region data arrive before the pickers are used.
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		ServerRule.idleUntil(() -> form.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		pick(form, R.id.provinces, "湖南省");
		pick(form, R.id.city, "长沙市");
		pick(form, R.id.districts, "岳麓区");
		pick(form, R.id.jiedao_tv, "望月湖街道");
		ServerRule.click(form, R.id.dz_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
		// Pressing btn_done on the dialog fills dz_tv with three comma-separated parts.
		assertEquals(3, text(form.getWindow().getDecorView(), R.id.dz_tv).split(",").length);
		((EditText) form.findViewById(R.id.name_edt)).setText("王小波");
		((EditText) form.findViewById(R.id.tel_edt)).setText("13700000000");
		((EditText) form.findViewById(R.id.dz_edt)).setText("桃子湖路8号");
		// The new address is listed second, after the one the user had.
		save(list, form, 2);
		assertEquals("湖南省长沙市岳麓区望月湖街道桃子湖路8号 / 王小波  13700000000", rows(list).get(1));

		((ListView) list.findViewById(R.id.cmn_list_view)).performItemClick(null, 1, 0);
		assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		assertEquals("王小波", ((Address) CacheData.getInstance().getCacheData(CacheData.MY_ADDRESS, false)).getName());
	}

	@Test
	public void editAnAddressThenDeleteItBySwipe() {
		ShouhuoAddressActivity list = addresses(1);
		ListView rows = (ListView) list.findViewById(R.id.cmn_list_view);
		// pen_img on a row opens the form in edit mode, filled in from that row.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.pen_img).performClick();
		AddShouhuoAddressActivity form = ServerRule.next(list);
		assertEquals("修改收货地址", text(form.getWindow().getDecorView(), R.id.title));
		assertEquals("张小明", text(form.getWindow().getDecorView(), R.id.name_edt));
		((EditText) form.findViewById(R.id.name_edt)).setText("张大明");
		save(list, form, 1);
		assertEquals("湖南省长沙市岳麓区麓山街道麓山南路100号 / 张大明  13800000000", rows(list).get(0));

		// The row's right view deletes the address at once. Reopening the screen with addresses(0)
		// shows that the server kept no address either.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.right).performClick();
		assertEquals(Arrays.asList(), rows(list));
		ShouhuoAddressActivity again = addresses(0);
		assertEquals(0, rows(again).size());
	}
}
