/*
 * Holds one application Context in a static field so code without a Context of its own can reach
 * it.
 */
package com.inuker.bluetooth.library;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
