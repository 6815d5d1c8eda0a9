// Stand-in for the glasses SDK's common module: names a block of shared memory between processes.
package com.selvovel.glxss.common.memory;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedMemoryDescriptor implements Parcelable {
    final String name;
    final int size;

    SharedMemoryDescriptor(String name, int size) {
        this.name = name;
        this.size = size;
    }

    protected SharedMemoryDescriptor(Parcel in) {
        name = in.readString();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharedMemoryDescriptor> CREATOR = new Creator<SharedMemoryDescriptor>() {
        @Override
        public SharedMemoryDescriptor createFromParcel(Parcel in) {
            return new SharedMemoryDescriptor(in);
        }

        @Override
        public SharedMemoryDescriptor[] newArray(int size) {
            return new SharedMemoryDescriptor[size];
        }
    };
}
