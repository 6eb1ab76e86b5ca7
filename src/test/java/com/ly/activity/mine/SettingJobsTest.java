/*
 * Drives the settings screen under Robolectric, always reached the same way: logged in through
 * ServerRule, the main screen's tab_five checked, then its left_img tapped. Each test taps one row
 * of that screen and checks where it leads. The checks use the preferences in MyShared,
 * Robolectric's shadows for dialogs, toasts, started intents and the clipboard, and the requests
 * recorded by ServerRule.server. The main screen is kept in a field so that a test can still check
 * it or switch its tabs after settings has opened.
 */
package com.ly.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.activity.home.WeblDeailActivity;
import com.ly.citylist.CityListActivity_new;
import com.ly.utils.MyShared;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;
import com.ly.wolailewang.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings screen's jobs, from the mine tab's set button. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Set by settings(); the logout test checks that it is finishing too, and the city test
	 * switches its tab afterwards.
	 */
	private MainActivity main;

	/**
	 * The login must come before the main screen opens. Idling the main looper after checking the
	 * tab runs the work that the tab change posted, and only then is left_img tapped.
	 */
	private SettingActivity settings() {
		ServerRule.loggedIn();
		main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_five)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		ServerRule.click(main, R.id.left_img);
		return ServerRule.next(main);
	}

	/**
	 * Reads a TextView inside whichever dialog Robolectric saw shown last, so it must be called
	 * after that dialog opens; an id the dialog lacks ends in a NullPointerException.
	 */
	private static String dialogView(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void logOutLeavesTheAppLoggedOut() {
		SettingActivity settings = settings();
		// On the settings screen, submit is the logout. Afterwards islogin reads 0, and since the
		// default passed is 1, a missing key would also fail; USERID reads empty.
		ServerRule.click(settings, R.id.submit);
		assertEquals(0, MyShared.getInt("islogin", 1));
		assertEquals("", MyShared.getString("USERID", ""));
		// Both must be finishing, so neither the settings screen nor the main screen behind it
		// stays open.
		assertTrue(settings.isFinishing() && main.isFinishing());
	}

	@Test
	public void helpAboutAndRatePages() {
		SettingActivity settings = settings();
		ServerRule.click(settings, R.id.listbt_4);
		WeblDeailActivity help = ServerRule.next(settings);
		assertEquals("帮助中心", ((TextView) help.findViewById(R.id.title)).getText().toString());
		// The help page is the WebView's last loaded URL. It must equal the URL for URLUtils.HELP,
		// and when fetched through ServerRule.page it must carry the expected title.
		String page = shadowOf((WebView) help.findViewById(R.id.wb_details)).getLastLoadedUrl();
		assertEquals(URLUtils.getURL(URLUtils.HELP), page);
		assertTrue(ServerRule.page(page).contains("<title>帮助中心</title>"));
		// The settings screen stays open under its child screens, so the next rows are tapped on
		// it directly without closing help first.
		ServerRule.click(settings, R.id.listbt_7);
		AboutActivity about = ServerRule.next(settings);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
		ServerRule.click(settings, R.id.listbt_5);
		GeiwoPingfenActivity rate = ServerRule.next(settings);
		ServerRule.click(rate, R.id.submit);
		assertTrue(rate.isFinishing());
	}

	@Test
	public void checkForUpdatesSaysThisIsTheLatestVersion() {
		SettingActivity settings = settings();
		ServerRule.click(settings, R.id.listbt_6);
		// The version check answers asynchronously, so the test idles until the latest dialog's
		// title reads the latest-version text; only then is the info line checked for the
		// version-name prefix.
		ServerRule.idleUntil(() -> "已是最新版本".equals(dialogView(R.id.dialog_title)));
		assertTrue(dialogView(R.id.dialog_info).startsWith("版本名："));
	}

	@Test
	public void generalAndShareSettings() {
		SettingActivity settings = settings();
		ServerRule.click(settings, R.id.listbt_8);
		TongyongActivity general = ServerRule.next(settings);
		ServerRule.click(general, R.id.listbt1);
		assertTrue(((CheckBox) general.findViewById(R.id.ck1)).isChecked());
		// The switch is stored at once: IS_Save_flow reads 1 against a default of 0, and the
		// general screen, reopened below, shows its box checked from that stored value.
		assertEquals(1, MyShared.getInt("IS_Save_flow", 0));
		general.finish();
		ServerRule.click(settings, R.id.listbt_8);
		TongyongActivity reopened = ServerRule.next(settings);
		assertTrue(((CheckBox) reopened.findViewById(R.id.ck1)).isChecked());
		// A 1x1 bitmap in ImageLoader's memory cache gives clear-cache something to remove, so an
		// empty key set afterwards shows that the clear really ran.
		ImageLoader.getInstance().getMemoryCache().put("shown", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		ServerRule.click(reopened, R.id.listbt2);
		assertEquals("确定要清楚缓存吗?", dialogView(R.id.dialog_info));
		// In this dialog the view with id dialog_cancle carries the confirm text, so clicking it
		// confirms the clear.
		assertEquals("确定", dialogView(R.id.dialog_cancle));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		ServerRule.click(reopened, R.id.listbt3);
		ShareSetActivity share = ServerRule.next(reopened);
		ServerRule.click(share, R.id.listbt1);
		assertEquals("待第三方SDK", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChosenCityGoesWithTheLaterRequests() {
		SettingActivity settings = settings();
		ServerRule.click(settings, R.id.listbt_2);
		CityListActivity_new cities = ServerRule.next(settings);
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		// Robolectric's shadow list builds item views only after populateItems. Item 1 is then
		// tapped, which needs the count of at least two checked just before.
		shadowOf(list).populateItems();
		assertTrue(list.getCount() > 1);
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		// The choice is stored under CITY_NOW. The product list opened from tab_second must then
		// send that same value as the city field of its latest product_index#GetPcList request.
		String city = MyShared.getString("CITY_NOW", "");

		((RadioButton) main.findViewById(R.id.tab_second)).setChecked(true);
		ServerRule.idleUntil(() -> !ServerRule.server.received("product_index#GetPcList").isEmpty());
		List<String> sent = ServerRule.server.received("product_index#GetPcList");
		assertTrue(sent.get(sent.size() - 1).contains("\"city\":\"" + city + "\""));
		assertTrue(!city.equals("1"));
	}

	@Test
	public void customerServiceDialsAndCopiesTheQqNumber() {
		SettingActivity settings = settings();
		ServerRule.click(settings, R.id.listbt_9);
		KefuzhongxinActivity service = ServerRule.next(settings);
		ServerRule.click(service, R.id.listbt1);
		// The phone row starts an ACTION_DIAL intent whose tel: URI holds the kefudianhua string;
		// the QQ row instead puts kefuqq on the clipboard.
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:" + service.getString(R.string.kefudianhua)), dial.getData());
		ServerRule.click(service, R.id.listbt2);
		ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(service.getString(R.string.kefuqq), clipboard.getText().toString());
	}

	@Test
	public void theWeChatCallbackScreenOpens() {
		// Only checks that WXEntryActivity opens from an empty intent without throwing.
		assertNotNull(ServerRule.open(WXEntryActivity.class, new Intent()));
	}
}
