/*
 * Lets apps coordinate use of a shared USB resource through broadcasts. When another package sends
 * ACTION_SEARCHING, this receiver replies with ACTION_USB_USED carrying its own app label and
 * package name. When another package's ACTION_USB_USED arrives, it passes that caller's name to
 * the listener. The label and package name are captured once in the constructor, and the package
 * name is used to ignore broadcasts sent by this same app.
 */
package com.selvovel.glass3.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvovel.glass3.platform.interfaces.ICheckGlxssResource;
import com.selvovel.glxss.common.utils.LogUtil;

/**
 * 互斥资源广播接收器
 */
public class MutexReceiver extends BroadcastReceiver {

    /**
     * 搜索占用USB资源
     */
    public static final String ACTION_SEARCHING = "com.selvovel.glass3.platform.receiver.searching";

    /**
     * 占用USB资源中
     */
    public static final String ACTION_USB_USED = "com.selvovel.glass3.platform.receiver.USB_USED";

    /**
     * Receives onOccupied for every ACTION_USB_USED from another package; it is called without a
     * null check, so it must be non-null.
     */
    private ICheckGlxssResource listener;

    private static final String TAG = MutexReceiver.class.getSimpleName();

    /**
     * Label sent in replies so the searching app can tell the user which app holds the resource.
     */
    private String appName;
    private String packageName;

    public MutexReceiver(Context context, ICheckGlxssResource listener) {
        appName = getAppName(context);
        packageName = context.getPackageName();
        this.listener = listener;
    }

    /**
     * 获取正在使用的应用名称
     *
     * @return 应用名称
     */
    public synchronized static String getAppName(Context context) {
        // Static and synchronized, so concurrent calls lock on the class; it never returns null,
        // falling back to "Unknown" when the package lookup fails or no label can be read.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, e);
            return "Unknown";
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            int id = packageInfo.applicationInfo.labelRes;
            // An app with a plain-text label has labelRes 0, so getString throws and the catch
            // below uses nonLocalizedLabel instead.
            try {
                return context.getResources().getString(id);
            } catch (Exception e) {
                if (TextUtils.isEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                    return "Unknown";
                }
                return packageInfo.applicationInfo.nonLocalizedLabel.toString();
            }
        } else {
            return "Unknown";
        }
    }


    /**
     * 接收器回调
     *
     * @param context 上下文
     * @param intent  广播内容
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String callerName = intent.getStringExtra(MutexIntentParam.APP_NAME);
        String callerPkg = intent.getStringExtra(MutexIntentParam.PACKAGE_NAME);
        String action = intent.getAction();
        // Broadcasts without a package extra are dropped, since the self-filter below needs the
        // sender's package.
        if (TextUtils.isEmpty(callerPkg)) {
            LogUtil.w(TAG, "ignore unknown broadcast receiver!");
            return;
        }
        LogUtil.d(TAG, appName + "," + String.format("call appname = %s,packagename=%s", callerName, callerPkg));
        // Skipping its own package keeps the app from answering its own search or reporting itself
        // as the occupier.
        if (!callerPkg.equals(packageName)) {
            if (ACTION_SEARCHING.equals(action)) {
                // The reply is not targeted, so every receiver registered for ACTION_USB_USED gets
                // it, including this app's own, which the package check above discards.
                Intent intentBackFire = new Intent(ACTION_USB_USED);
                intentBackFire.putExtra(MutexIntentParam.APP_NAME, appName);
                intentBackFire.putExtra(MutexIntentParam.PACKAGE_NAME, packageName);
                context.sendBroadcast(intentBackFire);
            } else if (ACTION_USB_USED.equals(action)) {
                // callerName is null when the sender put no app-name extra.
                listener.onOccupied(callerName);
            }
        }
    }

    /**
     * 广播参数
     */
    public static class MutexIntentParam {
        /**
         * Extra keys used both to read incoming broadcasts and to fill replies.
         */
        public static final String APP_NAME = "app_name";
        public static final String PACKAGE_NAME = "package_name";
    }

}
