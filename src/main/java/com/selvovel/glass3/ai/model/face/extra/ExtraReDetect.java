/*
 * Holds a Boolean flag for whether face detection is run again, as a parcelable AI command extra.
 * The public constructor takes no argument and sets no value.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * 附加参数，是否重新进行人脸检测
 */
public class ExtraReDetect extends AbsAiCommandExtra{

    public static final Parcelable.Creator<ExtraReDetect> CREATOR = new Parcelable.Creator<ExtraReDetect>() {
        @Override
        public ExtraReDetect createFromParcel(Parcel source) {
            return new ExtraReDetect(source);
        }

        @Override
        public ExtraReDetect[] newArray(int size) {
            return new ExtraReDetect[size];
        }
    };
    /**
     * 是否重新进行人脸检测
     */
    private Boolean reDetect;

    public ExtraReDetect(){
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before the value, so the nullable Boolean, including null,
        // survives the round trip.
        dest.writeValue(this.reDetect);
    }

    protected ExtraReDetect(Parcel in) {
        // readValue uses the tag written by writeValue and returns null when a null was written.
        // The cast to Boolean holds only while the writer stores a Boolean.
        this.reDetect = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

}
