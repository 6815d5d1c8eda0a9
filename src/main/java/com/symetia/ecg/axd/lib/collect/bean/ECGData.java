/*
 * Carries the metadata of one ECG recording between Android components as a Parcelable: data file,
 * capture time, device, phone, SDK, app and coordinates. writeToParcel sets a fixed field order,
 * and both the Parcel constructor (reached through CREATOR) and readFromParcel read the fields
 * back in that same order. All three must be edited together. Besides the constructors and
 * readFromParcel, only appVersion and ecgFileType have setters, though the package-private fields
 * can also be written directly from the same package.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ECGData implements Parcelable {
    String ecgDataFile;//心电数据
    long ecgTime;//心电检测时间

    String name;//被测人姓名

    String deviceMac;//设备mac
    String deviceVersion;//设备版本

    String terminalBrand;//手机品牌
    String terminalMode;//手机型号
    String terminalOs;//手机OS版本

    String sdkVersion;//SDK版本
    String appName;//客户端包名
    String appVersion;//客户端版本号

    /**
     * Coordinates stay as Strings; nothing here parses or range-checks them.
     */
    String latitude;//纬度
    String longitude;//经度

    String ecgFileType; //ecg 数据文件类型

    /**
     * The parameter order is neither the field order nor the parcel order: name comes first, and
     * terminalOs falls between appName and latitude. Almost every parameter is a String, so the
     * compiler will not catch two arguments passed in swapped positions.
     */
    public ECGData(String name, String ecgDataFile, long ecgTime, String deviceMac, String deviceVersion,
                   String terminalBrand, String terminalMode, String sdkVersion,
                   String appName, String terminalOs, String latitude, String longitude,
                   String appVersion, String ecgFileType) {
        this.name = name;
        this.ecgDataFile = ecgDataFile;
        this.ecgTime = ecgTime;
        this.deviceMac = deviceMac;
        this.deviceVersion = deviceVersion;
        this.terminalBrand = terminalBrand;
        this.terminalMode = terminalMode;
        this.sdkVersion = sdkVersion;
        this.appName = appName;
        this.terminalOs = terminalOs;
        this.latitude = latitude;
        this.longitude = longitude;
        this.appVersion = appVersion;
        this.ecgFileType = ecgFileType;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getEcgDataFile() {
        return ecgDataFile;
    }

    public String getEcgFileType() {
        return ecgFileType;
    }

    public long getEcgTime() {
        return ecgTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public String getTerminalMode() {
        return terminalMode;
    }

    public String getTerminalOs() {
        return terminalOs;
    }

    /**
     * Overwrites this instance's fields in place rather than building a new one. It reads in
     * exactly the order writeToParcel writes (name, file, time as a long, then the strings), so a
     * change to either side shifts every later field.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        ecgDataFile = source.readString();
        ecgTime = source.readLong();
        deviceMac = source.readString();
        deviceVersion = source.readString();
        terminalBrand = source.readString();
        terminalMode = source.readString();
        sdkVersion = source.readString();
        appName = source.readString();
        terminalOs = source.readString();
        latitude = source.readString();
        longitude = source.readString();
        appVersion = source.readString();
        ecgFileType = source.readString();
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEcgFileType(String ecgFileType) {
        this.ecgFileType = ecgFileType;
    }

    @Override
    public String toString() {
        // Begins with Object's default text (class name and hash code) with no separator before
        // the first field, so two instances with equal fields still print differently.
        return super.toString() +
                "ecgDataFile:" + ecgDataFile
                + ",ecgTime:" + ecgTime
                + ",deviceMac:" + deviceMac
                + ",deviceVersion:" + deviceVersion
                + ",terminalBrand:" + terminalBrand
                + ",terminalMode:" + terminalMode
                + ",sdkVersion:" + sdkVersion
                + ",appName:" + appName
                + ",terminalOs:" + terminalOs
                + ",latitude:" + latitude
                + ",longitude:" + longitude
                + ", appVersion" + appVersion
                + ", ecgFileType" + ecgFileType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents are only strings and a long, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. A reader that skips or reorders one call assigns each
        // later value to the wrong field, and mixing readLong and readString misaligns the whole
        // parcel.
        dest.writeString(name);
        dest.writeString(ecgDataFile);
        dest.writeLong(ecgTime);
        dest.writeString(deviceMac);
        dest.writeString(deviceVersion);
        dest.writeString(terminalBrand);
        dest.writeString(terminalMode);
        dest.writeString(sdkVersion);
        dest.writeString(appName);
        dest.writeString(terminalOs);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(appVersion);
        dest.writeString(ecgFileType);

    }

    /**
     * 从 Parcel 中创建 ECGData 实例
     */
    public static final Creator<ECGData> CREATOR = new Parcelable.Creator<ECGData>() {
        @Override
        public ECGData createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor. Android finds this public static field by its
            // name CREATOR when unparceling.
            return new ECGData(source);
        }

        @Override
        public ECGData[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for use when a Parcel
            // reads typed arrays.
            return new ECGData[size];
        }
    };

    /**
     * Does the same reads as readFromParcel in the same order, but assigns them to a new instance.
     */
    public ECGData(Parcel source) {
        name = source.readString();
        ecgDataFile = source.readString();
        ecgTime = source.readLong();
        deviceMac = source.readString();
        deviceVersion = source.readString();
        terminalBrand = source.readString();
        terminalMode = source.readString();
        sdkVersion = source.readString();
        appName = source.readString();
        terminalOs = source.readString();
        latitude = source.readString();
        longitude = source.readString();
        appVersion = source.readString();
        ecgFileType = source.readString();
    }
}
