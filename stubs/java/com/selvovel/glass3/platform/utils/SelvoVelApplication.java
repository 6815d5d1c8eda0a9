// Stand-in for the glasses platform SDK: facts about the app that uses the glasses.
package com.selvovel.glass3.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SelvoVelApplication {
    private static final SelvoVelApplication INSTANCE = new SelvoVelApplication();

    public static SelvoVelApplication getInstance() {
        return INSTANCE;
    }

    /** The app's label. */
    public String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
