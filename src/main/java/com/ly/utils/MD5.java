/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes 32 lowercase hex digits.
 */
package com.ly.utils;

import java.security.MessageDigest;

public class MD5 {
	/** 32位小写 MD5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so each byte prints as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked errors and a null str both surface as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
