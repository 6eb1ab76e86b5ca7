/*
 * Drives the login, phone registration and forgotten-password flows through the real screens under
 * Robolectric, against the ServerRule's server. openLogin goes from MainActivity's guest prompt to
 * a set-up LoginActivity kept in loginScreen. leaveLogin pauses and stops that controller when
 * another screen opens, so forgottenPasswordIsResetAndLogsIn can later restart and resume it. Each
 * test types into fields, clicks submit and waits with ServerRule.idleUntil for the async answer,
 * then checks what the app saved in MyShared and CacheData. SMS codes come from
 * ServerRule.server.sms for the phone that was typed.
 */
package com.ly.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.activity.home.WeblDeailActivity;
import com.ly.model.User;
import com.ly.utils.CacheData;
import com.ly.utils.MyShared;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register by phone and the forgotten password, from the home tab's login dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Declared as a JUnit rule, so it wraps every test method of this class.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Set by openLogin; the registration test checks that it is still alive after the login screen
	 * finished.
	 */
	private MainActivity main;
	/**
	 * Kept as a controller, not just the activity, so leaveLogin can drive it to stopped and the
	 * password test can restart and resume it.
	 */
	private ActivityController<LoginActivity> loginScreen;

	/** The home tab's message button asks a guest to log in; "去登陆" opens LoginActivity. */
	private LoginActivity openLogin() {
		main = ServerRule.open(MainActivity.class, null);
		ServerRule.click(main, R.id.top_rt_imgbt);
		// Confirms the log-in prompt shown for a guest with its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// getNextStartedActivity also removes the intent from the queue, and setup() replays it
		// through create, start and resume.
		loginScreen = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return loginScreen.get();
	}

	/** Another screen opens on top of the login screen; it comes back when that one is done. */
	private <T extends Activity> T leaveLogin(int id) {
		ServerRule.click(loginScreen.get(), id);
		// Gives the login screen the lifecycle of a covered screen, so the later
		// restart().resume() follows a real stop.
		loginScreen.pause().stop();
		// T is inferred from the caller's variable, so a different screen fails with a
		// ClassCastException at that assignment.
		return ServerRule.next(loginScreen.get());
	}

	private static void type(Activity a, int id, String text) {
		EditText edt = (EditText) a.findViewById(id);
		// The field is focused before the text is set, as a tap and then typing would do it.
		edt.requestFocus();
		edt.setText(text);
	}

	private static String dialogText() {
		// the latest dialog may still be the loading one
		Dialog d = ShadowDialog.getLatestDialog();
		TextView info = (TextView) d.findViewById(R.id.dialog_info);
		// Returns an empty string rather than null when the dialog is closed or has no dialog_info
		// view, so the idleUntil conditions can call equals on the result.
		return d.isShowing() && info != null ? info.getText().toString() : "";
	}

	/** Types the phone and the picture code shown beside it. */
	private static void phoneAndCaptcha(Activity a, String phone) {
		type(a, R.id.username, phone);
		// The picture code in code_img is plain text, so reading it back gives the exact answer to
		// type.
		type(a, R.id.code, ((TextView) a.findViewById(R.id.code_img)).getText().toString());
	}

	@Test
	public void logInWithTheRightPassword() {
		LoginActivity login = openLogin();
		// the banner is the login screen's own ad
		ServerRule.idleUntil(() -> login.lunbo != null);
		// The first banner's image path ends with the login ad, so the screen loaded its own
		// banner list.
		assertTrue(login.lunbo.get(0).getImgsrc().endsWith("/a-dl.png"));
		type(login, R.id.username, "13800000000");
		type(login, R.id.password, "123456");
		ServerRule.click(login, R.id.submit);
		// Login is done once the screen finishes itself; only then are the saved values checked.
		ServerRule.idleUntil(() -> login.isFinishing());
		// islogin becomes 1 and USERID holds the seed user's id 1; the defaults 0 and "" would
		// mean that nothing was stored.
		assertEquals(1, MyShared.getInt("islogin", 0));
		assertEquals("1", MyShared.getString("USERID", ""));
		// The cached User carries the same id, so the session is both stored and in memory.
		assertEquals("1", ((User) CacheData.getInstance().getCacheData(CacheData.MY_USER, false)).getId());
	}

	@Test
	public void aWrongPasswordShowsTheServersWordAndAnEmptyFieldItsToast() {
		LoginActivity login = openLogin();
		// With both fields empty, the account check fires first and the toast is already there,
		// with no waiting.
		ServerRule.click(login, R.id.submit);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13800000000");
		ServerRule.click(login, R.id.submit);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password, "111111");
		ServerRule.click(login, R.id.submit);
		// A complete form is answered with a dialog rather than a toast, so the test polls the
		// dialog's text.
		ServerRule.idleUntil(() -> dialogText().equals("用户名或密码错误"));
		// islogin stays at its default 0 after the rejection.
		assertEquals(0, MyShared.getInt("islogin", 0));
	}

	@Test
	public void registerByPhoneLogsInAndGoesBackToTheStart() {
		LoginActivity login = openLogin();
		RegisterActivity register = leaveLogin(R.id.tel_register);
		ServerRule.click(register, R.id.xieyi);
		WeblDeailActivity agreement = ServerRule.next(register);
		assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
		String page = shadowOf((WebView) agreement.findViewById(R.id.wb_details)).getLastLoadedUrl();
		// The agreement WebView loads URLUtils.REG, and fetching that same page from the test
		// server must give the agreement title.
		assertEquals(URLUtils.getURL(URLUtils.REG), page);
		assertTrue(ServerRule.page(page).contains("<title>注册协议</title>"));
		phoneAndCaptcha(register, "13700000000");
		// ckbox is clicked before submit, so the agreement box is ticked when the first step is
		// sent.
		ServerRule.click(register, R.id.ckbox);
		ServerRule.click(register, R.id.submit);
		RegisterActivity2 register2 = ServerRule.next(register);
		// The test waits until register2 has filled yzmStr before it takes the code from the test
		// server.
		ServerRule.idleUntil(() -> register2.yzmStr.length() > 0);
		type(register2, R.id.code, ServerRule.server.sms("13700000000"));
		ServerRule.click(register2, R.id.submit);
		// Registering logs in directly: islogin is 1, the phone is kept as TEL_USERNAME, the login
		// screen beneath has finished too, and MainActivity is left open.
		ServerRule.idleUntil(() -> register2.isFinishing());
		assertEquals(1, MyShared.getInt("islogin", 0));
		assertEquals("13700000000", MyShared.getString("TEL_USERNAME", ""));
		assertTrue(login.isFinishing());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() {
		LoginActivity login = openLogin();
		type(login, R.id.username, "13800000000");
		// A wrong password leaves 000000 in the field, so the final login can succeed only if the
		// screen replaced it after the reset.
		type(login, R.id.password, "000000");
		ServerRule.click(login, R.id.submit);
		ServerRule.idleUntil(() -> dialogText().equals("用户名或密码错误"));
		ForgetPassWordActivity step1 = leaveLogin(R.id.forget);
		phoneAndCaptcha(step1, "13800000000");
		ServerRule.click(step1, R.id.submit);
		ForgetPassWordActivity2 step2 = ServerRule.next(step1);
		ServerRule.idleUntil(() -> step2.yzmStr.length() > 0);
		// On this step the SMS code is typed into the field whose id is password.
		type(step2, R.id.password, ServerRule.server.sms("13800000000"));
		ServerRule.click(step2, R.id.submit);
		ForgetPassWordActivity3 step3 = ServerRule.next(step2);
		type(step3, R.id.password, "abcdef");
		ServerRule.click(step3, R.id.submit);
		ServerRule.idleUntil(() -> step3.isFinishing());
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());

		// back on the login screen, which fills in the new password's hash: it goes out as it is
		loginScreen.restart().resume();
		// Nothing is typed: submit sends whatever the screen filled in when it came back.
		ServerRule.click(login, R.id.submit);
		ServerRule.idleUntil(() -> login.isFinishing());
		assertEquals(1, MyShared.getInt("islogin", 0));
	}
}
