/*
 * Opens the service screens from the mine tab through MineJobs.open and checks each one's visible
 * effect. Feedback is refused without text, then reaches the server's feedback table with its
 * photo. Customer service starts a dial Intent and copies a number to the clipboard. Settings open
 * the about screen and the rate screen, whose submit closes it.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.toast;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback with a photo, customer service, about and rate us. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void feedbackNeedsTextAndGoesOutWithItsPhoto() {
		FeedbackActivity feedback = open(mineTab(), R.id.listbt_11);
		ServerRule.click(feedback, R.id.submit);
		// Empty feedback is refused with a toast before the photo step.
		assertEquals("请输入反馈内容", toast());

		ServerRule.click(feedback, R.id.img1);
		MineJobs.popup().getContentView().findViewById(R.id.xiangce).performClick();
		// the gallery crops the picture into the file the screen names (on the device's
		// /sdcard); Robolectric's bitmap decoder stands in for that file
		Intent crop = started(feedback);
		// Returning RESULT_OK for the crop request is enough for img1 to receive a drawable.
		shadowOf(feedback).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(((ImageView) feedback.findViewById(R.id.img1)).getDrawable() != null);
		((EditText) feedback.findViewById(R.id.content_edt)).setText("希望增加夜间配送");
		ServerRule.click(feedback, R.id.submit);
		toastShows("谢谢您的反馈！");
		// Sent feedback finishes the screen; the stored row carries the typed text and 13800000000
		// as its name.
		assertTrue(feedback.isFinishing());
		JsonObject sent = ServerRule.server.table("feedback").get(0).getAsJsonObject();
		assertEquals("希望增加夜间配送 13800000000", sent.get("content").getAsString() + " " + sent.get("name").getAsString());
		assertFalse(sent.get("img").getAsString().isEmpty());
	}

	@Test
	public void customerServiceDialsAndCopiesTheQqNumber() {
		KefuzhongxinActivity service = open(mineTab(), R.id.listbt_10);
		ServerRule.click(service, R.id.listbt1);
		Intent dial = started(service);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the dialer, so no call is placed and no call permission is
		// needed.
		assertEquals("tel:4008888888", dial.getDataString());
		ServerRule.click(service, R.id.listbt2);
		assertEquals("已复制QQ号码,请加客服好友进行咨询", toast());
		ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy puts the QQ number on the system clipboard as plain text.
		assertEquals("800088888", clipboard.getText().toString());
	}

	@Test
	public void settingsOpenAboutAndRateUs() {
		MainActivity main = mineTab();
		SettingActivity settings = open(main, R.id.left_img);
		AboutActivity about = open(settings, R.id.listbt_7);
		assertEquals("关于我们", MineJobs.text(about, R.id.title));
		GeiwoPingfenActivity rate = open(settings, R.id.listbt_5);
		ServerRule.click(rate, R.id.submit);
		// Submitting the rating closes the screen.
		assertTrue(rate.isFinishing());
	}
}
