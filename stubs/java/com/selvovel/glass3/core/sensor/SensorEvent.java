// Stand-in for the glasses SDK core: one sensor reading, passed between processes.
package com.selvovel.glass3.core.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorEvent implements Parcelable {
    public int type;
    public long timestamp;
    public float[] values = new float[0];

    public int accuracy;

    /** A reading of one sensor type: the first length values, and the sensor's accuracy status. */
    public SensorEvent(int type, float[] values, int length, int accuracy) {
        this.type = type;
        this.values = java.util.Arrays.copyOf(values, length);
        this.accuracy = accuracy;
        this.timestamp = System.currentTimeMillis();
    }

    protected SensorEvent(Parcel in) {
        type = in.readInt();
        timestamp = in.readLong();
        values = in.createFloatArray();
        accuracy = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(timestamp);
        dest.writeFloatArray(values);
        dest.writeInt(accuracy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SensorEvent> CREATOR = new Creator<SensorEvent>() {
        @Override
        public SensorEvent createFromParcel(Parcel in) {
            return new SensorEvent(in);
        }

        @Override
        public SensorEvent[] newArray(int size) {
            return new SensorEvent[size];
        }
    };
}
