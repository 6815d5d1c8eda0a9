// Stand-in for the glasses SDK core: the sensor channels of the connected glasses, by device key.
package com.selvovel.glass3.core.sensor;

import android.util.SparseArray;

import com.selvovel.glass3.library.sensor.Sensor;

public class SensorManager {
    private static final SensorManager INSTANCE = new SensorManager();
    private final SparseArray<Sensor> sensors = new SparseArray<>();

    public static SensorManager getInstance() {
        return INSTANCE;
    }

    public synchronized Sensor add(int key) {
        Sensor sensor = sensors.get(key);
        if (sensor == null) {
            sensor = new Sensor();
            sensors.put(key, sensor);
        }
        return sensor;
    }

    public synchronized Sensor get(int key) {
        return sensors.get(key);
    }

    public synchronized void remove(int key) {
        sensors.remove(key);
    }

    /** Destroys and forgets every sensor. */
    public synchronized void release() {
        for (int i = 0; i < sensors.size(); i++) sensors.valueAt(i).destroy();
        sensors.clear();
    }
}
