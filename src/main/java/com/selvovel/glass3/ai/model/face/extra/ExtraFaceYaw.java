/*
 * Carries one float, the face yaw threshold, as a parcelable AI command extra. It follows the same
 * write-then-rebuild path as the other extras: writeToParcel writes the float and the CREATOR
 * calls the Parcel constructor.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * 附加参数，人脸自动上传时，设置人脸偏航角的阈值
 */
public class ExtraFaceYaw extends AbsAiCommandExtra{
    public static final Parcelable.Creator<ExtraFaceYaw> CREATOR = new Parcelable.Creator<ExtraFaceYaw>() {
        @Override
        public ExtraFaceYaw createFromParcel(Parcel source) {
            return new ExtraFaceYaw(source);
        }

        @Override
        public ExtraFaceYaw[] newArray(int size) {
            return new ExtraFaceYaw[size];
        }
    };
    /**
     * 设置的人脸偏航角阈值
     */
    private float setFaceYaw;

    public ExtraFaceYaw(float setFaceYaw){
        this.setFaceYaw = setFaceYaw;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.setFaceYaw);
    }

    /**
     * Reads the float in the same position and type as writeFloat in writeToParcel; the two must
     * change together.
     */
    protected ExtraFaceYaw(Parcel in) {
        this.setFaceYaw = in.readFloat();
    }

}
