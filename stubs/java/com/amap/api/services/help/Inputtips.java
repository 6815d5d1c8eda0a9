// Stand-in for the AMap search SDK (not served by Maven Central): suggests places for a keyword
// through Android's Geocoder (the city joined to the keyword; with the city limit, places of other
// cities are dropped), answered on the main thread with code 1000, or 1802 when the geocoder fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Tip> tips = new ArrayList<>();
            int code = 1000;
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocationName(query.getCity() + query.getKeyword(), 10);
                for (Address a : list == null ? new ArrayList<Address>() : list) {
                    if (query.getCityLimit() && a.getLocality() != null && !a.getLocality().equals(query.getCity())) continue;
                    Tip tip = new Tip();
                    tip.setName(a.getFeatureName() != null ? a.getFeatureName() : query.getKeyword());
                    tip.setDistrict(a.getSubLocality());
                    tip.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    if (a.hasLatitude() && a.hasLongitude()) tip.setPoint(new LatLonPoint(a.getLatitude(), a.getLongitude()));
                    tips.add(tip);
                }
            } catch (Exception e) {
                code = 1802;
            }
            final int rCode = code;
            main.post(() -> { if (listener != null) listener.onGetInputtips(tips, rCode); });
        }).start();
    }
}
