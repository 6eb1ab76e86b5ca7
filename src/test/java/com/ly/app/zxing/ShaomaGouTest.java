/*
 * Drives ShaomaGouActivity against the stub server, opened with a shop name as its "data" extra,
 * as the scanner would open it. The activity pages that shop's goods into an XListView: in grid
 * mode each row holds two goods, and in list mode each row holds one. The helpers read the names
 * through the wrapped adapter, which builds each row afresh. The row count comes from the ListView
 * itself, which lags until the adapter notifies it. A tap on a good starts another activity, which
 * gets that good's product id as "data".
 */
package com.ly.app.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scan-to-buy results (opened by Intent, as the scanner does): a shop's code lists its goods, grid or list. */
@RunWith(RobolectricTestRunner.class)
public class ShaomaGouTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/** The names the list shows, row by row (a grid row holds two). */
	private static List<String> names(ListView list) {
		// Unwrapping skips the header and footer that the list adds. getView with a null convert
		// view builds a fresh row, so the names come from the adapter's data and not from what is
		// drawn.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
			View right = row.findViewById(R.id.right);
			// In list mode the right half is absent or hidden, so such a row yields one name.
			if (right != null && right.getVisibility() == View.VISIBLE) {
				names.add(((TextView) row.findViewById(R.id.name2)).getText().toString());
			}
		}
		return names;
	}

	/** The rows the list itself counts (it learns of new ones only when told). */
	private static int counted(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void aShopsCodeListsItsGoodsPageByPageInGridAndList() {
		ShaomaGouActivity scan = ServerRule.open(ShaomaGouActivity.class, new Intent().putExtra("data", "来超市旗舰店"));
		ListView list = (ListView) scan.findViewById(R.id.xlistview);
		// The first page's four goods fill two grid rows.
		ServerRule.idleUntil(() -> counted(list) == 2);
		assertEquals(Arrays.asList("农夫山泉饮用天然水", "乐事薯片原味", "伊利纯牛奶", "金龙鱼东北大米"), names(list));
		// Child 1 is data row 0, because the header sits at child 0. Its right half is the second
		// good, whose product id is 102.
		list.getChildAt(1).findViewById(R.id.right).performClick();
		assertEquals("102", shadowOf(scan).getNextStartedActivity().getStringExtra("data"));

		((CheckBox) scan.findViewById(R.id.right_ckbox)).setChecked(true);
		// Checking right_ckbox switches to list mode, so the same four goods now take four rows.
		ServerRule.idleUntil(() -> counted(list) == 4);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last entry of the header-wrapped adapter, and clicking its content
		// asks for the next page.
		all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		ServerRule.idleUntil(() -> names(list).size() == 6);
		assertEquals(Arrays.asList("蓝月亮深层洁净洗衣液", "坚果大礼包"), names(list).subList(4, 6));
		assertEquals(6, counted(list));
		// Position 6 is data row 5, because the header takes position 0. That row is the sixth
		// good, whose id the stub gives as 112.
		list.performItemClick(null, 6, 0);
		assertEquals("112", shadowOf(scan).getNextStartedActivity().getStringExtra("data"));
	}
}
