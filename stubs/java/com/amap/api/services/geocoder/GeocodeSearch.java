// Stand-in for the AMap search SDK (not served by Maven Central): reverse-geocodes with Android's
// Geocoder off the main thread and answers on it, code 1000 on success (null address when nothing
// is found there), 1802 when the geocoder fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Android's Geocoder stands in for AMap's service here. The query's radius and coordinate type go
 * unused, and only the city and the first address line are filled, where the SDK also returns
 * province and district.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress found = null;
            int code = 1000;
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(
                        query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    found = new RegeocodeAddress();
                    found.setCity(a.getLocality());
                    found.setFormatAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
                }
            } catch (Exception e) {
                code = 1802;
            }
            final RegeocodeResult result = new RegeocodeResult(query, found);
            final int rCode = code;
            main.post(() -> { if (listener != null) listener.onRegeocodeSearched(result, rCode); });
        }).start();
    }
}
