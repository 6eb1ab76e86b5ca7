/*
 * String helpers: a blank check, and struck-through text for original prices.
 */
package com.ly.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

public class TextUtils {
	public static boolean isEmpty(String str) {
		// Strings holding only whitespace count as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 中划线文字（原价） */
	public static CharSequence SetLineText(String str) {
		// null becomes an empty span, so setSpan always gets a valid range.
		SpannableString sp = new SpannableString(str == null ? "" : str);
		sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
