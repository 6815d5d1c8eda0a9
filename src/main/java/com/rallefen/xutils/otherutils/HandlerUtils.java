/*
 * Wrappers that send, delay or remove empty messages by their what code, and do nothing when the
 * handler is null.
 */
package com.rallefen.xutils.otherutils;

import android.os.Handler;

public class HandlerUtils {
	public static void sendMsg(Handler handler, int what) {
		if (handler != null) handler.sendEmptyMessage(what);
	}

	public static void sendMsgDelay(Handler handler, int what, long delayMillis) {
		if (handler != null) handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public static void removeMsg(Handler handler, int what) {
		if (handler != null) handler.removeMessages(what);
	}
}
