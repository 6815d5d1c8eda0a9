/*
 * Describes the width, height and pixel format of an image fed to or produced by the model, and
 * carries them across processes as a Parcelable. The public constructor and setters keep width in
 * 1 to 1920, height in 1 to 1080 and the format among the four constants, and throw
 * IllegalArgumentException otherwise. The factory gives a 300 by 300 default.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * laffe模型输入或者输出的图片格式
 */

public class LaffeDataIOFormat implements Parcelable {
    public static final int RGB888 = 3;

    public static final int BGR888 = 4;

    /**
     * 默认格式
     */
    public static final int YUV420P_I420 = 1;

    public static final int YUV422P = 2;


    /**
     * Width and height are checked before any field is set, and the format through setFormat. For
     * example, new LaffeDataIOFormat(640, 480, RGB888) succeeds, while a width of 0 or 1921
     * throws.
     */
    public LaffeDataIOFormat(int width, int height, @DataFormat int format) {
        if (width < 1 || width > MAX_WIDTH) {
            throw new IllegalArgumentException(String.format("The width must be  [1,%d].", MAX_WIDTH));
        }
        if (height < 1 || height > MAX_HEIGHT) {
            throw new IllegalArgumentException(String.format("The height must be [1,%d].", MAX_HEIGHT));
        }
        this.width = width;
        this.height = height;
        setFormat(format);
    }

    /**
     * Only the factory calls this constructor. It fixes the 300 by 300 size, which is within both
     * limits.
     */
    private LaffeDataIOFormat() {
        this.width = 300;
        this.height = 300;
        this.format = YUV420P_I420;
    }

    /**
     * true gives the YUV420P_I420 input default and false the RGB888 output default; both are 300
     * by 300.
     */
    public static LaffeDataIOFormat createLaffeDataIOFormat(boolean isInputData) {
        LaffeDataIOFormat format = new LaffeDataIOFormat();
        if (isInputData) {
            format.setFormat(YUV420P_I420);
        } else {
            format.setFormat(RGB888);
        }

        return format;
    }

    private int width;
    private int height;
    @DataFormat
    private int format;

    /**
     * getter
     */
    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * setter
     */
    public void setFormat(@DataFormat int format) {
        // The DataFormat annotation has no members and is not checked at run time, so this
        // comparison is what actually limits the value; a format of 0 or 5, for example, throws.
        if (format == YUV420P_I420 || format == YUV422P || format == RGB888|| format == BGR888){
            this.format = format;
        }else {
            throw new IllegalArgumentException("format must refer to DataFormat");
        }
    }

    public void setHeight(int height) {
        if (height < 1 || height > MAX_HEIGHT) {
            throw new IllegalArgumentException(String.format("The height must be [1,%d].", MAX_HEIGHT));
        }

        this.height = height;
    }

    public void setWidth(int width) {
        if (width < 1 || width > MAX_WIDTH) {
            throw new IllegalArgumentException(String.format("The width must be  [1,%d].", MAX_WIDTH));
        }
        this.width = width;
    }

    @Override
    public String toString() {
        return "LaffeDataIOFormat{" +
                "width=" + width +
                ", height=" + height +
                ", format=" + format +
                '}';
    }


    /**
     * 用来定义图片的数据格式，目前可选的数据格式有：
     * yuv420p_i420，yuv422p，rgb888，bgr888
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface DataFormat {

    }

    /**
     * 图片宽度最大不超过1920
     */
    private static final int MAX_WIDTH = 1920;
    /**
     * 图片最在高度不超过1080
     */
    private static final int MAX_HEIGHT = 1080;

    public static final Creator<LaffeDataIOFormat> CREATOR = new Creator<LaffeDataIOFormat>() {
        @Override
        public LaffeDataIOFormat createFromParcel(Parcel in) {
            return new LaffeDataIOFormat(in);
        }

        @Override
        public LaffeDataIOFormat[] newArray(int size) {
            return new LaffeDataIOFormat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as three ints in the order width, height, format, and the Parcel
        // constructor reads them back in the same order, so adding a field means changing both.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.format);
    }

    /**
     * Values read here are stored directly, without the range checks the setters apply.
     */
    protected LaffeDataIOFormat(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.format = in.readInt();
    }
}
