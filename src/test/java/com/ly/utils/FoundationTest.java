/*
 * Checks the utilities the screens rely on, each against the fresh singletons that ServerRule sets
 * up. These are CodeStr's captcha, Utils' phone number check, MD5, AppManager's activity stack and
 * CacheData's keyed store.
 */
package com.ly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ly.activity.login.LoginActivity;
import com.ly.activity.login.RegisterActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: captcha, phone number, password hash, screen stack, cache. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void captchaAcceptsOnlyTheCodeShownLast() {
		CodeStr codeStr = CodeStr.getInstance();
		String first = codeStr.get();
		// testCode trims its input, so the code still passes with spaces around it.
		assertTrue(codeStr.testCode(" " + first + " "));
		String second;
		// get may repeat the previous code, so the loop draws until the code differs. Otherwise
		// the check that the old code is rejected would mean nothing.
		do {
			second = codeStr.get();
		} while (second.equals(first));
		assertTrue(codeStr.testCode(second));
		assertFalse(codeStr.testCode(first));
		assertFalse(codeStr.testCode(""));
		assertFalse(codeStr.testCode(null));
	}

	@Test
	public void phoneNumbersAreElevenDigitsOfAMobileRange() {
		assertTrue(Utils.checkCallNumber("13800000000"));
		assertTrue(Utils.checkCallNumber("19912345678"));
		// 12 is not an accepted prefix. Ten digits, twelve digits, or a letter in place of a digit
		// also fail.
		assertFalse(Utils.checkCallNumber("12800000000"));
		assertFalse(Utils.checkCallNumber("1380000000"));
		assertFalse(Utils.checkCallNumber("138000000001"));
		assertFalse(Utils.checkCallNumber("1380000000a"));
	}

	@Test
	public void passwordHashIsLowerCaseHexMd5() {
		// Known MD5 digests, expected in lower-case hex.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	@Test
	public void goActivityFinishesTheScreensAboveTheTarget() {
		// The test relies on each created activity joining AppManager's stack in creation order,
		// giving main, then login, then register.
		Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
		Activity login = Robolectric.buildActivity(LoginActivity.class).create().get();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).create().get();
		AppManager.getAppManager().goActivity(MainActivity.class);
		assertFalse(main.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(register.isFinishing());
	}

	@Test
	public void cacheKeepsEachKeyApart() {
		CacheData cache = CacheData.getInstance();
		// The same false flag is used for every write and read. Clearing the "sy" key must leave
		// the "dl" entry in place.
		cache.cacheData("ads of sy", CacheData.GUANGGAO_ + "sy", false);
		cache.cacheData("ads of dl", CacheData.GUANGGAO_ + "dl", false);
		cache.clear(CacheData.GUANGGAO_ + "sy", false);
		assertNull(cache.getCacheData(CacheData.GUANGGAO_ + "sy", false));
		assertEquals("ads of dl", cache.getCacheData(CacheData.GUANGGAO_ + "dl", false));
	}
}
