// Stand-in for the glasses SDK core: one sensor reading, passed between processes.
package com.selvovel.glass3.core.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorEvent implements Parcelable {
    public int type;
    public long timestamp;
    public float[] values = new float[0];

    public SensorEvent() {
    }

    protected SensorEvent(Parcel in) {
        type = in.readInt();
        timestamp = in.readLong();
        values = in.createFloatArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(timestamp);
        dest.writeFloatArray(values);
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
