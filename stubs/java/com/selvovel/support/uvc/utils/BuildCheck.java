// Stand-in for the glasses SDK's UVC support: Android version checks.
package com.selvovel.support.uvc.utils;

import android.os.Build;

public class BuildCheck {
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
