/*
 * Caches the app's version code, version name and application context in static fields, which
 * initVersionCode and initVersionName fill and which should run at start. Until then the getters
 * return 0 and "". Either init call stores the context that getUdid needs. Screen sizes need no
 * setup and are read from the passed context on each call.
 */
package com.rallefen.xutils.otherutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** Device facts: screen size, the app's version (read once at start) and a device id. */
public class DeviceUtils {
	private static Context appContext;
	private static int versionCode;
	private static String versionName = "";

	public static void initVersionCode(Context context) {
		appContext = context.getApplicationContext();
		PackageInfo info = packageInfo(context);
		if (info != null) versionCode = info.versionCode;
	}

	public static void initVersionName(Context context) {
		appContext = context.getApplicationContext();
		PackageInfo info = packageInfo(context);
		if (info != null && info.versionName != null) versionName = info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static String getVersionName() {
		return versionName;
	}

	/** The device's Android id, "" before the app has started. */
	public static String getUdid() {
		if (appContext == null) return "";
		String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
