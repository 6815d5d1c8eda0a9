// Stand-in for Xiaomi's MiPush SDK (not on Maven Central): no push service on this machine, so
// registration is only recorded and there are no notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static boolean isRegistered() {
        return registeredAppId != null;
    }

    public static void clearNotification(Context context) {
    }
}
