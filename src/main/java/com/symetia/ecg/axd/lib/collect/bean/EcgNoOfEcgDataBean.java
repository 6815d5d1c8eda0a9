/*
 * Groups an ECGData record, an Android Location and an EcgUserInfo into one Parcelable so the
 * three travel together. Each part is written as a nested Parcelable and read back in the same
 * order using its own class's loader. A part that is null is written as a null marker and comes
 * back as null.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class EcgNoOfEcgDataBean implements Parcelable {

    private ECGData ecgData;
    private Location location;

    private EcgUserInfo ecgUserInfo;

    /**
     * Leaves all three parts null until the setters fill them.
     */
    public EcgNoOfEcgDataBean() {
    }

    public ECGData getEcgData() {
        return ecgData;
    }

    public EcgUserInfo getEcgUserInfo() {
        return ecgUserInfo;
    }

    public Location getLocation() {
        return location;
    }

    public void setEcgData(ECGData ecgData) {
        this.ecgData = ecgData;
    }

    public void setEcgUserInfo(EcgUserInfo ecgUserInfo) {
        this.ecgUserInfo = ecgUserInfo;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "EcgNoOfEcgDataBean{" +
                "ecgData=" + ecgData +
                ", location=" + location +
                ", ecgUserInfo=" + ecgUserInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name before its contents so the reader can
        // find its CREATOR. The order ecgData, location, ecgUserInfo must match the constructor
        // below.
        dest.writeParcelable(this.ecgData, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.ecgUserInfo, flags);
    }

    protected EcgNoOfEcgDataBean(Parcel in) {
        // The class loader of each nested type lets readParcelable resolve that type's CREATOR.
        this.ecgData = in.readParcelable(ECGData.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.ecgUserInfo = in.readParcelable(EcgUserInfo.class.getClassLoader());
    }

    public static final Creator<EcgNoOfEcgDataBean> CREATOR = new Creator<EcgNoOfEcgDataBean>() {
        @Override
        public EcgNoOfEcgDataBean createFromParcel(Parcel source) {
            return new EcgNoOfEcgDataBean(source);
        }

        @Override
        public EcgNoOfEcgDataBean[] newArray(int size) {
            return new EcgNoOfEcgDataBean[size];
        }
    };
}
