/*
 * Command extra that carries a nullable Boolean resume flag through a Parcel. The flag is the only
 * value written and read, so nothing else about the object survives a round trip.
 */
package com.selvovel.glass3.ai.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

public class ExtraResume extends AbsAiCommandExtra {
    /**
     * taskResume 是否恢复任务
     */
    private Boolean taskResume;

    public  ExtraResume() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so readValue returns null when the flag
        // was null instead of defaulting to false.
        dest.writeValue(this.taskResume);
    }

    protected ExtraResume(Parcel in) {
        this.taskResume = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtraResume> CREATOR = new Parcelable.Creator<ExtraResume>() {
        @Override
        public ExtraResume createFromParcel(Parcel source) {
            return new ExtraResume(source);
        }

        @Override
        public ExtraResume[] newArray(int size) {
            return new ExtraResume[size];
        }
    };
}
