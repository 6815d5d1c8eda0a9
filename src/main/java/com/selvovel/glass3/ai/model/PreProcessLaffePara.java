/*
 * Bundles the image preprocessing settings: the input and output image formats, the per-channel
 * RGB mean, and the standard deviation used as a divisor. The factory fills in defaults, the
 * setters replace single parts, and the whole is sent across processes as a Parcelable together
 * with its nested formats and mean.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片预处理参数
 */

public class PreProcessLaffePara implements Parcelable {

    /**
     * All four values are stored as passed, without the zero check that setStdValue applies, and
     * null parts are kept.
     */
    public PreProcessLaffePara(LaffeDataIOFormat inputFormatData, LaffeDataIOFormat outputFormatData, RgbMean rgbMean, float stdValue) {
        this.inputFormatData = inputFormatData;
        this.outputFormatData = outputFormatData;
        this.rgbMean = rgbMean;
        this.stdValue = stdValue;
    }
    /**
     * The defaults are a 300 by 300 YUV420P_I420 input, a 300 by 300 RGB888 output, the mean from
     * RgbMean.createRgbMean, and a stdValue of 1, so dividing by it changes nothing.
     */
    private PreProcessLaffePara(){
        this.inputFormatData = LaffeDataIOFormat.createLaffeDataIOFormat(true);
        this.outputFormatData = LaffeDataIOFormat.createLaffeDataIOFormat(false);
        this.rgbMean = RgbMean.createRgbMean();
        this.stdValue = 1;
    }

    public static final PreProcessLaffePara createPreProcessLaffePara(){
        return new PreProcessLaffePara();
    }
    /**
     * 原始图片数据
     */
    private LaffeDataIOFormat inputFormatData;

    /**
     * 输出数据
     */
    private LaffeDataIOFormat outputFormatData;
    /**
     * 写中网络的均值
     */
    private RgbMean rgbMean;

    /**
     * 标准差，作为除数，不能为0
     */
    private float stdValue;

    public LaffeDataIOFormat getInputFormatData() {
        return inputFormatData;
    }

    public LaffeDataIOFormat getOutputFormatData() {
        return outputFormatData;
    }

    public RgbMean getRgbMean() {
        return rgbMean;
    }

    public float getStdValue() {
        return stdValue;
    }

    public void setInputFormatData(LaffeDataIOFormat inputFormatData) {
        this.inputFormatData = inputFormatData;
    }

    public void setOutputFormatData(LaffeDataIOFormat outputFormatData) {
        this.outputFormatData = outputFormatData;
    }

    public void setRgbMean(RgbMean rgbMean) {
        this.rgbMean = rgbMean;
    }

    public void setStdValue(float stdValue) {
        // Only an exact zero is refused, which also covers -0.0 because it compares equal to 0;
        // small values such as 0.001 pass.
        if (stdValue == 0){
            throw new IllegalArgumentException("The stdValue is a divisor,so it can't be ZERO.");
        }
        this.stdValue = stdValue;
    }

    @Override
    public String toString() {
        return "PreProcessLaffePara{" +
                "inputFormatData=" + inputFormatData +
                ", outputFormatData=" + outputFormatData +
                ", rgbMean=" + rgbMean +
                ", stdValue=" + stdValue +
                '}';
    }

    public static final Creator<PreProcessLaffePara> CREATOR = new Creator<PreProcessLaffePara>() {
        @Override
        public PreProcessLaffePara createFromParcel(Parcel in) {
            return new PreProcessLaffePara(in);
        }

        @Override
        public PreProcessLaffePara[] newArray(int size) {
            return new PreProcessLaffePara[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with writeParcelable, which stores its class name so it
        // can be rebuilt later. The order input, output, mean, stdValue must match the reads in
        // the Parcel constructor.
        dest.writeParcelable(this.inputFormatData, flags);
        dest.writeParcelable(this.outputFormatData, flags);
        dest.writeParcelable(this.rgbMean, flags);
        dest.writeFloat(this.stdValue);
    }

    protected PreProcessLaffePara(Parcel in) {
        // The reads follow the write order, each nested object is rebuilt by its own CREATOR, and
        // a part written as null comes back as null.
        this.inputFormatData = in.readParcelable(LaffeDataIOFormat.class.getClassLoader());
        this.outputFormatData = in.readParcelable(LaffeDataIOFormat.class.getClassLoader());
        this.rgbMean = in.readParcelable(RgbMean.class.getClassLoader());
        this.stdValue = in.readFloat();
    }
}
