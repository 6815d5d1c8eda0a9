/*
 * Looks up the version name of an installed package through the package manager of the context
 * held by AppContextHolder. It returns an empty string when there is no context or the lookup
 * throws, and it logs each failure through TagLog.
 */
package app.log2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.inuker.bluetooth.library.AppContextHolder;

public class AppVersion {
	private static final String TAG = "h";

	public static String getVersionName(String packageName){
		final Context context = AppContextHolder.getAppContext();
		if(context == null){
			return "";
		}

		try {
			// Flag 0 requests only basic package info, which already includes versionName.
			final PackageInfo p = context.getPackageManager().getPackageInfo(packageName, 0);
			return p.versionName;
		}
		catch (PackageManager.NameNotFoundException e){
			TagLog.logError(TAG, "getVersion NameNotFoundException : " + e.getMessage());
		}
		catch (Exception e){
			TagLog.logError(TAG, "getVersion: " + e.getMessage());
		}
		catch (Throwable e){
			TagLog.logError(TAG, "throwable");
		}

		return "";
	}
}
