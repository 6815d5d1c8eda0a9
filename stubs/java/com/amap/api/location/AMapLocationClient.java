// Stand-in for the AMap location SDK (not served by Maven Central): reports the device's last
// known fix from Android's LocationManager (network in battery-saving mode, else GPS then network),
// or error 12 when location is not permitted and 4 when no fix is known.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Each startLocation call posts a single last-known Android fix, whereas the AMap SDK by default
 * keeps locating at its interval. Coordinates are also passed on unconverted, while AMap reports
 * GCJ-02 within China.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) listener.onLocationChanged(locate());
        });
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation("amap");
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            String[] providers = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    ? new String[]{LocationManager.NETWORK_PROVIDER}
                    : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String p : providers) {
                if (fix == null && manager != null) fix = manager.getLastKnownLocation(p);
            }
        } catch (SecurityException e) {
            result.setErrorCode(12);
            result.setErrorInfo("location permission missing");
            return result;
        }
        if (fix == null) {
            result.setErrorCode(4);
            result.setErrorInfo("no location fix");
            return result;
        }
        result.set(fix);
        return result;
    }

    public void stopLocation() { started = false; }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
