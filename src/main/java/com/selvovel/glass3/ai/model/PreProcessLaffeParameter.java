/*
 * Combines a NetConfigData and a PreProcessLaffePara into one AiBaseParameter, so the hardware
 * settings and the preprocessing settings travel together as a single Parcelable. create builds
 * both parts from their defaults. The parcel methods write the base class data first and then the
 * two parts.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据预处理相关信息
 */

public class PreProcessLaffeParameter extends AiBaseParameter {
    private static final String TAG = PreProcessLaffeParameter.class.getSimpleName();

    public PreProcessLaffeParameter(NetConfigData netConfigData, PreProcessLaffePara preProcessLaffePara) {
        // The base class type is set to 1 before the parts are stored, and toString reports it as
        // serviceType.
        setAiNetParameterType(1);
        this.netConfigData = netConfigData;
        this.preProcessLaffePara = preProcessLaffePara;
    }
    private static void checkColorChannel(String channelName, float channel){
        if (channel < 0 || channel > 255){
            throw new IllegalArgumentException(String.format("%s must be 0-255.",channelName));
        }
    }

    /**
     * Both parts are filled from their factories: camera frames, framework preprocessing and one
     * shave, with 300 by 300 input and output formats and a stdValue of 1.
     */
    private PreProcessLaffeParameter(){
        this.netConfigData =NetConfigData.createNetConfigData();
        this.preProcessLaffePara = PreProcessLaffePara.createPreProcessLaffePara();
    }
    public static final PreProcessLaffeParameter create(){
        return new PreProcessLaffeParameter();
    }
    /**
     * 表示计算网络的硬件使用情况，包括使用核试，cache的个数等
     */
    private NetConfigData netConfigData;

    /**
     * 表示宿主的预处理信息
     */
    private PreProcessLaffePara preProcessLaffePara;

    public NetConfigData getNetConfigData() {
        return netConfigData;
    }

    public PreProcessLaffePara getPreProcessLaffePara() {
        return preProcessLaffePara;
    }

    public void setNetConfigData(NetConfigData netConfigData) {
        this.netConfigData = netConfigData;
    }

    public void setPreProcessLaffePara(PreProcessLaffePara preProcessLaffePara) {
        this.preProcessLaffePara = preProcessLaffePara;
    }

    @Override
    public String toString() {
        return "PreProcessParamter{" +
                "serviceType=" + getAiNetParameterType() +
                ", netConfigData=" + netConfigData +
                ", preProcessLaffePara=" + preProcessLaffePara +
                '}';
    }

    public static final Creator<PreProcessLaffeParameter> CREATOR = new Creator<PreProcessLaffeParameter>() {
        @Override
        public PreProcessLaffeParameter createFromParcel(Parcel in) {
            return new PreProcessLaffeParameter(in);
        }

        @Override
        public PreProcessLaffeParameter[] newArray(int size) {
            return new PreProcessLaffeParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must come first because the Parcel constructor calls super(in)
        // before reading the two parts; changing either order misreads every later field.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.netConfigData, flags);
        dest.writeParcelable(this.preProcessLaffePara, flags);
    }

    protected PreProcessLaffeParameter(Parcel in) {
        super(in);
        // Each part is rebuilt by its own CREATOR through readParcelable, and a part written as
        // null reads back as null.
        this.netConfigData = in.readParcelable(NetConfigData.class.getClassLoader());
        this.preProcessLaffePara = in.readParcelable(PreProcessLaffePara.class.getClassLoader());
    }
}
