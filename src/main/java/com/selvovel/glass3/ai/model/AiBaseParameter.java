/*
 * Parcelable parameter for an AI net, holding the net type (COMMON or PRIVATE_TYPE) and the camera
 * frame size, which default to COMMON and 1920x1080. writeToParcel and the Parcel constructor must
 * keep the same field order, the type int first and then the frame size.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AiBaseParameter implements Parcelable {
    private static final String TAG = AiBaseParameter.class.getSimpleName();

    /**
     * 通用类型
     */
    public static final int COMMON = 1;
    /**
     * 私有类型
     */
    public static final int PRIVATE_TYPE = 2;

    /**
     * Marker annotation with no members, so it documents the net type without limiting the values
     * that can be set.
     */
    @Retention(RetentionPolicy.CLASS)
    protected @interface AiNetType {}


    /**
     * AiPoolDelegate treats COMMON as a public model and any other value as private when it checks
     * business ids.
     */
    @AiNetType
    protected int aiNetParameterType = COMMON;

    /**
     * 摄像头输入的图片大小
     */
    protected CameraFrameSize cameraFrameSize = new CameraFrameSize(CameraFrameSize.MODE_1920X1080);


    public AiBaseParameter(){};

    /**
     * 网络类型：通用，私有
     */
    public int getAiNetParameterType() {
        return aiNetParameterType;
    }

    /**
     * 输入到网络的图像
     */
    public CameraFrameSize getCameraFrameSize() {
        return cameraFrameSize;
    }

    public void setAiNetParameterType(@AiNetType int aiNetParameterType) {
        this.aiNetParameterType = aiNetParameterType;
    }

    public void setCameraFrameSize(CameraFrameSize cameraFrameSize) {
        this.cameraFrameSize = cameraFrameSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.aiNetParameterType);
        dest.writeParcelable(this.cameraFrameSize, flags);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, loading the frame size with
     * CameraFrameSize's own class loader.
     */
    protected AiBaseParameter(Parcel in) {
        this.aiNetParameterType = in.readInt();
        this.cameraFrameSize = in.readParcelable(CameraFrameSize.class.getClassLoader());
    }

    public static final Creator<AiBaseParameter> CREATOR = new Creator<AiBaseParameter>() {
        @Override public AiBaseParameter createFromParcel(Parcel source) {
            return new AiBaseParameter(source);
        }

        @Override public AiBaseParameter[] newArray(int size) {
            return new AiBaseParameter[size];
        }
    };
}
