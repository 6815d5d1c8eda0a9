package com.rallefen.xutils.otherutils;

import android.content.Context;

/** Text helpers for values that come from the server. */
public class MyTextUtils {

	/** Null, blank or the text "null". */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
	}

	/** The value to show, "" for an empty one. */
	public static String disposeStr(String s) {
		return isEmpty(s) ? "" : s;
	}

	/** At most max characters, cut ones end in "...". */
	public static String maxEms(String s, int max) {
		if (isEmpty(s)) return "";
		return s.length() > max ? s.substring(0, max) + "..." : s;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
