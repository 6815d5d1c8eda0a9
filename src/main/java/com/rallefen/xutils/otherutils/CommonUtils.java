package com.rallefen.xutils.otherutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Page starts shared by every screen, and the double-click guard. */
public class CommonUtils {
	private static long lastClickTime;

	/** Starts a page; from a context that is no Activity the page gets a new task; a null intent starts nothing. */
	public static void startActivity(Context context, Intent intent) {
		if (intent == null) return;
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** True when called again within half a second of the last call. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
