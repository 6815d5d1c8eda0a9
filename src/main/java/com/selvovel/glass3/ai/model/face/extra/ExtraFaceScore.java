/*
 * Carries one float, the face confidence threshold, as a parcelable AI command extra.
 * writeToParcel writes that float, and the CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * 附加参数，人脸自动上传时, 设置人脸置信度阈值
 */
public class ExtraFaceScore extends AbsAiCommandExtra{
    public static final Parcelable.Creator<ExtraFaceScore> CREATOR = new Parcelable.Creator<ExtraFaceScore>() {
        @Override
        public ExtraFaceScore createFromParcel(Parcel source) {
            return new ExtraFaceScore(source);
        }

        @Override
        public ExtraFaceScore[] newArray(int size) {
            return new ExtraFaceScore[size];
        }
    };
    /**
     * 设置的人脸置信度阈值
     */
    private float setFaceScore;

    public ExtraFaceScore(float setFaceScore){
        this.setFaceScore = setFaceScore;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.setFaceScore);
    }

    /**
     * Reads back the one float that writeToParcel wrote. Reads and writes must stay in the same
     * order and use the same type, float here, or the restored threshold is garbage.
     */
    protected ExtraFaceScore(Parcel in) {
        this.setFaceScore = in.readFloat();
    }

}
