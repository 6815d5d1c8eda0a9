/*
 * Every overload goes through show, which does nothing for a null context or a null or empty
 * message, and builds the toast on the application context rather than the one passed in.
 */
package com.rallefen.xutils.otherutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short and long toasts from a text or a string resource. */
public class ToastUtils {

	public static void toast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The context is checked first because getString is called on it.
	 */
	public static void toast(Context context, int resId) {
		if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void toastLong(Context context, int resId) {
		if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		if (context == null || TextUtils.isEmpty(msg)) return;
		Toast.makeText(context.getApplicationContext(), msg, duration).show();
	}
}
