// Stand-in for the glasses platform SDK: service and device connection events.
package com.selvovel.glass3.platform;

import java.util.List;

public interface ConnectionStatusListener {
    void onServiceConnected(List<IGlass3Device> devices);

    void onServiceDisconnected();

    void onDeviceConnect(IGlass3Device device);

    void onDeviceDisconnect(IGlass3Device device);

    void onError(int errorCode, String errorMsg);
}
