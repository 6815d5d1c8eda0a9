// Stand-in for Xiaomi's MiPush SDK (not on Maven Central): no push service on this machine, so
// registration does nothing and there are no notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
