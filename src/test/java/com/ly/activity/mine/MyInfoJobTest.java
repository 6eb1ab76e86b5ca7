/*
 * Runs one profile edit end to end: log in, open MainActivity on its fifth tab, and tap the head
 * to start MyInfoActivity for a result. There the test changes the name, sex, birth date and head
 * picture. The Intent that was asked for is kept. After MyInfoActivity saves and finishes, its
 * result code is handed back to MainActivity by hand. The test ends by checking the cached MY_USER
 * and the picture fetched from the server.
 */
package com.ly.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.model.User;
import com.ly.utils.CacheData;
import com.ly.view.PictureSelectPopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** Edit the profile from the mine tab's head picture; the tab shows it afterwards. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobTest {
	@Rule
	public ServerRule rule = new ServerRule();
	/**
	 * Acts as the device's /sdcard, so the cropped picture is a real file that is removed after
	 * the test.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private MainActivity main;

	/** Logged in as the seed's first user, on the mine tab once it shows that user. */
	private void mineTab() {
		ServerRule.loggedIn();
		main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_five)).setChecked(true);
		// Later clicks act on a loaded tab only because this waits for the seed user's name.
		ServerRule.idleUntil(() -> ((TextView) main.findViewById(R.id.name)).getText().toString().equals("张小明"));
	}

	@Test
	public void editTheProfileAndSeeItOnTheMineTab() throws Exception {
		mineTab();
		ServerRule.click(main, R.id.head);
		// The Intent is peeked rather than taken, so ServerRule.next can still open the same
		// started activity.
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		MyInfoActivity info = ServerRule.next(main);
		ServerRule.click(info, R.id.name_layout);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edt)).setText("小明同学");
		// The name is confirmed through dialog_cancle; the tab later shows 小明同学, so this is the
		// button that keeps the typed text.
		input.findViewById(R.id.dialog_cancle).performClick();
		ServerRule.click(info, R.id.sex_layout);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// the dialog opens on the user's own sex, so a plain 确定 keeps it
		sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("男", ((TextView) info.findViewById(R.id.sex)).getText().toString());
		ServerRule.click(info, R.id.sex_layout);
		sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second choice in the list; the stored sex afterwards is 2.
		shadowOf(sex).clickOnItem(1);
		sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.click(info, R.id.time_layout);
		// The picker's starting date is accepted as it is; the shown text is read back and
		// compared with the saved birth at the end.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_date).performClick();
		String birth = ((TextView) info.findViewById(R.id.time)).getText().toString();

		// the gallery writes the cropped picture where the app asked; the device's /sdcard is a
		// folder of the test here
		Field f = MyInfoActivity.class.getDeclaredField("pictureSelectPopupWindow");
		f.setAccessible(true);
		File picture = sdcard.newFile("temp.jpg");
		((PictureSelectPopupWindow) f.get(info)).setImageUri(Uri.fromFile(picture));
		ServerRule.click(info, R.id.head_layout);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiangce).performClick();
		// The file is written only after the album pick has started, as a gallery would, here as a
		// 64x64 PNG.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers RESULT_OK for the album request, which makes MyInfoActivity read the picture.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		info.findViewById(R.id.right_img).performClick();
		ServerRule.idleUntil(() -> info.isFinishing());
		// MainActivity receives whatever result code MyInfoActivity set as it finished.
		shadowOf(main).receiveResult(asked, shadowOf(info).getResultCode(), null);
		ServerRule.idleUntil(() -> ((TextView) main.findViewById(R.id.name)).getText().toString().equals("小明同学"));
		User user = (User) CacheData.getInstance().getCacheData(CacheData.MY_USER, false);
		assertEquals(2, user.getSex());
		assertEquals(birth, user.getBirth());
		try (InputStream in = new URL(user.getShopLogo()).openStream()) {
			// The served picture begins with bytes FF D8, the JPEG start marker, although a PNG
			// was written, so the picture was re-encoded on its way to the server.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}
}
