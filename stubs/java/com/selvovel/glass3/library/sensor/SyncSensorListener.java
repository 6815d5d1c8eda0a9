// Stand-in for the glasses SDK library: receives the glasses' sensor samples.
package com.selvovel.glass3.library.sensor;

public interface SyncSensorListener {
    void onSensorChanged(SensorInfo info);
}
