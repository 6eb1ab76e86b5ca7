/*
 * Runs the two 账户与安全 flows against ServerRule's server. safetyEntry logs in the seed's first user,
 * stores the MD5 of 123456 as PASSWORD, and opens one entry of the safety screen from the mine
 * tab. phoneStep and smsStep then walk each step screen, filling in the phone, the shown picture
 * code and the SMS code. After the last step each test checks what MyShared holds and proves it
 * with storedAccountLogsIn, which submits the login screen without typing.
 */
package com.ly.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.activity.login.LoginActivity;
import com.ly.utils.MD5;
import com.ly.utils.MyShared;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 账户与安全 on the mine tab: change the login password, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Declared as a JUnit rule, so it wraps every test method of this class.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Unlike the login test's helper, it does not focus the field first.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A phone and the picture code shown beside it, then 下一步 to the screen that sends the SMS. */
	private static <T extends Activity> T phoneStep(Activity a, String phone) {
		type(a, R.id.username, phone);
		type(a, R.id.code, ((TextView) a.findViewById(R.id.code_img)).getText().toString());
		// Clears earlier toasts, so smsStep on the next screen can only match a toast shown after
		// this submit.
		ShadowToast.reset();
		ServerRule.click(a, R.id.submit);
		// Returns the screen that this submit started, typed by the caller's variable.
		return ServerRule.next(a);
	}

	/** Waits until the SMS was sent and types its code. */
	private static void smsStep(Activity a, String phone) {
		// The SMS success toast is the sign that the code was sent; only then is the server's code
		// for the same phone typed.
		ServerRule.idleUntil(() -> "请求验证码成功,请查收短信".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.code, ServerRule.server.sms(phone));
		ServerRule.click(a, R.id.submit);
	}

	/** Logged in as the seed's first user: 账户与安全 on the mine tab, then one of its entries. */
	private static <T extends Activity> T safetyEntry(int id) {
		ServerRule.loggedIn();
		// The stored password must be the MD5 of the seed user's 123456, the same form the
		// password test later expects for newpass.
		MyShared.saveData("PASSWORD", MD5.md5("123456"));
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_five)).setChecked(true);
		// Checking tab_five switches to the mine tab; the test waits until listbt_9 exists before
		// clicking it.
		ServerRule.idleUntil(() -> main.findViewById(R.id.listbt_9) != null);
		ServerRule.click(main, R.id.listbt_9);
		Activity safety = ServerRule.next(main);
		ServerRule.click(safety, id);
		return ServerRule.next(safety);
	}

	/** The login screen, filled from what the app keeps, gets in. */
	private static void storedAccountLogsIn() {
		// Nothing is typed: the screen fills in from stored data, so finishing shows that the
		// stored phone and hash are accepted by the server.
		LoginActivity login = ServerRule.open(LoginActivity.class, null);
		ServerRule.click(login, R.id.submit);
		ServerRule.idleUntil(() -> login.isFinishing());
	}

	@Test
	public void changeTheLoginPassword() {
		UpdateLoginPasswordActivity2 step2 = phoneStep(safetyEntry(R.id.listbt1), "13800000000");
		smsStep(step2, "13800000000");
		UpdateLoginPasswordActivity3 step3 = ServerRule.next(step2);
		type(step3, R.id.password1, "newpass");
		type(step3, R.id.password2, "newpass");
		ServerRule.click(step3, R.id.submit);
		ServerRule.idleUntil(() -> step3.isFinishing());
		// The app keeps the MD5 of the new password, not the text itself.
		assertEquals(MD5.md5("newpass"), MyShared.getString("PASSWORD", ""));
		storedAccountLogsIn();
	}

	@Test
	public void changeTheBoundPhone() {
		// The first phoneStep confirms the bound phone 13800000000; the second, on step3, sends
		// the new number 13600000000.
		UpdatePhotoActivity2 step2 = phoneStep(safetyEntry(R.id.listbt2), "13800000000");
		smsStep(step2, "13800000000");
		UpdatePhotoActivity3 step3 = ServerRule.next(step2);
		UpdatePhotoActivity4 step4 = phoneStep(step3, "13600000000");
		smsStep(step4, "13600000000");
		ServerRule.idleUntil(() -> step4.isFinishing());
		// The new number replaces TEL_USERNAME, and the stored account still logs in.
		assertEquals("13600000000", MyShared.getString("TEL_USERNAME", ""));
		storedAccountLogsIn();
	}
}
