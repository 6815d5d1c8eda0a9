// Stand-in for the glasses SDK library: one sample of the glasses' sensors; mark tells which
// sensor types it holds (SensorType bits).
package com.selvovel.glass3.library.sensor;

public class SensorInfo {
    public int mark;
    public float[] acceleration = new float[3];
    public int acceleration_status;
    public float[] gravity = new float[3];
    public int gravity_status;
    public float[] magnetometer = new float[3];
    public int magnetometer_status;
    public float[] gyroscope = new float[3];
    public int gyroscope_status;
    public float[] euler = new float[3];
    public int orientation_status;
    public float temperature;
    public float light;
}
