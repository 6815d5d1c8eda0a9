/*
 * Builds broadcast action names prefixed with the app's package name; initActions must run before
 * these static fields are read, or they stay null.
 */
package app.api;

import android.content.Context;

public class BroadcastActions {

	public static String selectAction;
	public static String picRefreshAction;
	public static String wxPayAction;

	public static void initActions(Context c) {
		String packageName = c.getPackageName();
		selectAction = packageName + ".DATATYPE_SELECT";
		picRefreshAction = packageName + ".data.pic.refresh";
		wxPayAction = packageName + ".orderpay.wxpay";
	}
}
