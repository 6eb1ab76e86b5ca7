/*
 * Drives the mine tab of MainActivity under Robolectric against the ServerRule server: each test
 * gets the tab from MineJobs.mineTab, taps views by id and checks what they start. The first test
 * waits for the server-filled header and the xihuan list before tapping its first product. The
 * second walks a table of view ids, each paired with the activity class it must start, and reopens
 * every screen from the captured Intent. The third opens two screens with empty Intents and drives
 * ListStringDialog by hand.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.activity.mine.tuihuan.ListStringDialog;
import com.ly.activity.mine.tuihuan.ShouhouNotActivity;
import com.ly.activity.shoppingcart.ShouhuoAddressActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab: the user's header, "maybe like", and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MineTabJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void headerShowsTheUserAndMaybeLikeOpensTheProduct() {
		final MainActivity main = mineTab();
		// The header fills asynchronously, so the name is polled; the points line is read only
		// after the name has arrived.
		ServerRule.idleUntil(() -> "张小明".equals(text(main, R.id.name)));
		assertEquals("积分:260", text(main, R.id.jifen));
		final ImageView head = (ImageView) main.findViewById(R.id.head);
		// The head picture counts as loaded once the ImageView holds the rounded drawable that
		// RoundedBitmapDisplayer produces.
		ServerRule.idleUntil(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		final LinearLayout xihuan = (LinearLayout) main.findViewById(R.id.xihuan);
		ServerRule.idleUntil(() -> xihuan.getChildCount() > 0);

		// The product name is taken from the row before the click, so the detail is checked
		// against that same row rather than a fixed value.
		String name = ((TextView) xihuan.getChildAt(0).findViewById(R.id.product_name)).getText().toString();
		xihuan.getChildAt(0).performClick();
		ShopDetailActivity detail = MineJobs.openStarted(main);
		ServerRule.idleUntil(() -> text(detail, R.id.name_layout).contains(name));
	}

	@Test
	public void everyRowOpensItsScreen() {
		MainActivity main = mineTab();
		// Each row pairs a view id with the activity class it must start; the cast to
		// Class<Activity> below is why the class suppresses unchecked warnings.
		Object[][] rows = { { R.id.left_img, SettingActivity.class }, { R.id.right_img, MyMsgActivity.class },
				{ R.id.head, MyInfoActivity.class }, { R.id.listbt_1, MyOrderActivity.class },
				{ R.id.listbt_2, ShouhuoAddressActivity.class }, { R.id.listbt_3, MyShoucangActivity.class },
				{ R.id.listbt_4, MyZujiActivity.class }, { R.id.listbt_5, MyCommentActivity.class },
				{ R.id.listbt_6, MyKaQuanActivity.class }, { R.id.listbt_7, JifenChaxunActivity.class },
				{ R.id.listbt_8, VipRechargeActivity.class }, { R.id.listbt_9, ZhangHuYuAnquanActivity.class },
				{ R.id.listbt_10, KefuzhongxinActivity.class }, { R.id.listbt_11, FeedbackActivity.class },
				{ R.id.tksh, TuiKuanShActivity.class } };
		for (Object[] row : rows) {
			ServerRule.click(main, (Integer) row[0]);
			Intent intent = started(main);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			// The screen is opened from the Intent the row actually started, so missing extras
			// show up when the screen finishes itself.
			Activity screen = ServerRule.open((Class<Activity>) row[1], intent);
			assertEquals(false, screen.isFinishing());
		}
		// Each order shortcut opens MyOrderActivity on its own page: dfk on page 1, dsh on page 3,
		// dpj on page 4, read back from the ViewPager's current item.
		int[][] shortcuts = { { R.id.dfk, 1 }, { R.id.dsh, 3 }, { R.id.dpj, 4 } };
		for (int[] s : shortcuts) {
			ServerRule.click(main, s[0]);
			Intent intent = started(main);
			assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
			MyOrderActivity orders = ServerRule.open(MyOrderActivity.class, intent);
			assertEquals(s[1], ((android.support.v4.view.ViewPager) orders.findViewById(R.id.base_viewpager)).getCurrentItem());
		}
	}

	/** The mine screens that no first-commit screen starts open by Intent; so does the input dialog nothing creates. */
	@Test
	public void screensNothingStartsOpenByIntent() {
		MainActivity main = mineTab();
		assertEquals("退款去向", text(ServerRule.open(QiankuanQuxiangActivity.class, new Intent()), R.id.title));
		assertEquals("售后申请", text(ServerRule.open(ShouhouNotActivity.class, new Intent()), R.id.title));
		final String[] typed = new String[1];
		// Only leftOnclick records the text and rightOnclick does nothing, so the test relies on
		// dialog_ok reaching the left callback.
		new ListStringDialog(main).show("备注", "确定", "取消", new ListStringDialog.OperOnClickListener() {
			@Override
			public void leftOnclick(String text) {
				typed[0] = text;
			}

			@Override
			public void rightOnclick(String text) {
			}
		});
		// The answer is padded with spaces and the expected text has none, so the dialog has to
		// trim the input before calling back.
		MineJobs.answer(" 放门口 ", R.id.dialog_ok);
		assertEquals("放门口", typed[0]);
	}
}
