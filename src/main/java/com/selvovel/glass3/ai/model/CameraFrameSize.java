/*
 * Parcelable camera frame dimensions, built either from an explicit width and height or from one
 * of five mode codes. The mode constructor maps codes 1 to 5 to 1280x720, 1920x1080, 2304x1296,
 * 2560x1440 and 3840x2160, and throws IllegalArgumentException for any other code. Parcelling
 * writes width and then heigth, and the Parcel constructor reads them back in the same order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraFrameSize implements Parcelable {
    public static final int MODE_1280X720 = 1;
    public static final int MODE_1920X1080 = 2;
    public static final int MODE_2304X1296 = 3;
    public static final int MODE_2560X1440 = 4;
    public static final int MODE_3840X2160 = 5;

    /**
     * Marker annotation with no allowed values, so it documents the mode parameter rather than
     * checking it.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CameraFrameSizeMode{}

    public int width;
    public int heigth;

    /**
     * No validation is done here: any width and heigth, including zero or negative values, is
     * stored as given.
     */
    public CameraFrameSize(int width, int heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    @Override
    public String toString() {
        return "CameraFrameSize{" +
                "width=" + width +
                ", heigth=" + heigth +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.heigth);
    }

    /**
     * For example, mode 2 gives width 1920 and heigth 1080, which is the size AiBaseParameter uses
     * by default.
     */
    public CameraFrameSize(@CameraFrameSizeMode int mode) throws IllegalArgumentException {
        switch (mode) {
            case MODE_1280X720:
                this.width = 1280;
                this.heigth = 720;
                break;
            case MODE_1920X1080:
                this.width = 1920;
                this.heigth = 1080;
                break;
            case MODE_2304X1296:
                this.width = 2304;
                this.heigth = 1296;
                break;
            case MODE_2560X1440:
                this.width = 2560;
                this.heigth = 1440;
                break;
            case MODE_3840X2160:
                this.width = 3840;
                this.heigth = 2160;
                break;
            default:
                throw new IllegalArgumentException("Un-support camera size mode");
        }
    }

    protected CameraFrameSize(Parcel in) {
        this.width = in.readInt();
        this.heigth = in.readInt();
    }

    public static final Creator<CameraFrameSize> CREATOR = new Creator<CameraFrameSize>() {
        @Override public CameraFrameSize createFromParcel(Parcel source) {
            return new CameraFrameSize(source);
        }

        @Override public CameraFrameSize[] newArray(int size) {
            return new CameraFrameSize[size];
        }
    };
}
