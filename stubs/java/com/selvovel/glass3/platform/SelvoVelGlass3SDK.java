// Stand-in for the glasses platform SDK: entry to the glasses service. No glasses service or
// device exists on this machine, so the service never connects and no device is listed.
package com.selvovel.glass3.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SelvoVelGlass3SDK {
    private static final SelvoVelGlass3SDK instance = new SelvoVelGlass3SDK();
    private final List<ConnectionStatusListener> listeners = new ArrayList<>();

    public static SelvoVelGlass3SDK getInstance() {
        return instance;
    }

    public void init(Context context, ConnectionStatusListener listener) {
        registerConnectionListener(listener);
    }

    public void registerConnectionListener(ConnectionStatusListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterConnectionListener(ConnectionStatusListener l) {
        listeners.remove(l);
    }

    public boolean isServiceConnected() {
        return false;
    }

    public List<IGlass3Device> getGlass3DeviceList() {
        return new ArrayList<>();
    }

    /** Client of a service type (2 camera, 3 display); none while the service is not connected. */
    public Object getGlass3Client(int type) throws GlassException {
        throw new GlassException(-1, "glasses service not connected");
    }

    public void destroy() {
        listeners.clear();
    }
}
