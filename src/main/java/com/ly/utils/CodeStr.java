/*
 * Keeps one current code in the single instance: each get replaces it, and testCode compares
 * against the latest one.
 */
package com.ly.utils;

import java.util.Random;

/**
 * 本地图片验证码: get() makes a new four-digit code, testCode checks what was typed against it.
 */
public class CodeStr {
	private static final String CHARS = "0123456789";
	private static CodeStr instance;
	private final Random random = new Random();
	private String code = "";

	public static synchronized CodeStr getInstance() {
		if (instance == null) {
			instance = new CodeStr();
		}
		return instance;
	}

	public String get() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Four picks from ten digits give 10,000 possible codes, with leading zeros kept, for
			// example 0427.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		return code;
	}

	public boolean testCode(String str) {
		// False before the first get, for null, and on any mismatch; spaces around the typed text
		// are ignored.
		return str != null && code.length() > 0 && code.equals(str.trim());
	}
}
