/*
 * Carries one int, the length of a face feature value, across a Parcel.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizeConfigPara implements Parcelable {
    /**
     * 设置人脸特征值的长度数值
     */
    public int facialLength;

    public RecognizeConfigPara(int facialLength) {
        this.facialLength = facialLength;
    }

    public int getFacialLength() {
        return facialLength;
    }

    @Override
    public String toString() {
        return "RecognizeConfigPara{" +
                "facialLength=" + facialLength +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only facialLength is written, so the Parcel holds exactly one int, and the Parcel
     * constructor reads it back with a single readInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.facialLength);
    }

    protected RecognizeConfigPara(Parcel in) {
        this.facialLength = in.readInt();
    }

    public static final Creator<RecognizeConfigPara> CREATOR = new Creator<RecognizeConfigPara>() {
        @Override
        public RecognizeConfigPara createFromParcel(Parcel in) {
            return new RecognizeConfigPara(in);
        }

        @Override
        public RecognizeConfigPara[] newArray(int size) {
            return new RecognizeConfigPara[size];
        }
    };
}
