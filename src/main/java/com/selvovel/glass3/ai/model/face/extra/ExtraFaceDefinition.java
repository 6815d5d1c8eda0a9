/*
 * Carries one int, the face image definition threshold, as an extra attached to an AI command, so
 * it can cross process boundaries through an Android Parcel. The CREATOR rebuilds an instance
 * through the Parcel constructor, which reads back the single value that writeToParcel wrote.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * 附加参数，人脸自动上传时设置图像清晰度
 */
public class ExtraFaceDefinition extends AbsAiCommandExtra{
    public static final Parcelable.Creator<ExtraFaceDefinition> CREATOR = new Parcelable.Creator<ExtraFaceDefinition>() {
        @Override
        public ExtraFaceDefinition createFromParcel(Parcel source) {
            return new ExtraFaceDefinition(source);
        }

        @Override
        public ExtraFaceDefinition[] newArray(int size) {
            return new ExtraFaceDefinition[size];
        }
    };
    /**
     * 设置的人脸图像清晰度阈值
     */
    private int setFaceDefinition;

    public ExtraFaceDefinition(int setFaceDefinition){
        this.setFaceDefinition = setFaceDefinition;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.setFaceDefinition);
    }

    /**
     * Reads exactly one int, matching the single writeInt in writeToParcel. Any new field must be
     * written and read in the same order in both places, or later values come back shifted.
     */
    protected ExtraFaceDefinition(Parcel in) {
        this.setFaceDefinition = in.readInt();
    }

}
