/*
 * Holds the cosine distance between feature values together with a string field, and makes the
 * pair parcelable. The CREATOR rebuilds it through the Parcel constructor, which reads the fields
 * in the order writeToParcel wrote them.
 */
package com.selvovel.glass3.ai.model.face.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸计算结果
 */
public class FaceComparisonResult implements Parcelable {
    public static final Creator<FaceComparisonResult> CREATOR = new Creator<FaceComparisonResult>() {
        @Override
        public FaceComparisonResult createFromParcel(Parcel source) {
            return new FaceComparisonResult(source);
        }

        @Override
        public FaceComparisonResult[] newArray(int size) {
            return new FaceComparisonResult[size];
        }
    };
    /**特征值的余弦距离*/
    public float cosD;
    /**特征值的加密数据*/
    public String md5;
    public FaceComparisonResult(float cosD, String md5){
        this.cosD = cosD;
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "FaceComparisonResult{" +
                "cosD=" + cosD +
                ", md5='" + md5 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is float first, then string, and the Parcel constructor must follow that order.
     * writeString accepts a null md5, and readString gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.cosD);
        dest.writeString(this.md5);
    }

    protected FaceComparisonResult(Parcel in) {
        this.cosD = in.readFloat();
        this.md5 = in.readString();
    }

}
