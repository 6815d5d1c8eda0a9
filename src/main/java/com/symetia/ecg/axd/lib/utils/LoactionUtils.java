/*
 * A lazily created singleton around the system location service. getLngAndLat returns the first
 * cached fix found among the enabled providers and never asks for a fresh one.
 */
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Last known position from the location providers; null when there is none or no permission. */
public class LoactionUtils {
    private static LoactionUtils instance;
    private final LocationManager manager;

    private LoactionUtils(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LoactionUtils getInstance(Context context) {
        if (instance == null) instance = new LoactionUtils(context);
        return instance;
    }

    public Location getLngAndLat() {
        if (manager == null) return null;
        try {
            // getProviders(true) lists only enabled providers; list order, not fix age, decides
            // which fix is returned.
            for (String p : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null) return l;
            }
        } catch (SecurityException e) {
            LogUtils.e("location: " + e);
        }
        return null;
    }
}
