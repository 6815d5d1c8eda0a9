/*
 * Parcelable detection result carrying a byte payload, a status code, and the device and service
 * ids it belongs to. Fields are written in the order payload, code, device id, service id, and
 * read back in the same order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectResult implements Parcelable {

    public byte[] datas;

    public int code = -1; //0成功 -1 失败

    public int deviceId;

    public int serviceId;

    public DetectResult(byte[] datas,int code, int deviceId, int serviceId) {
        this.datas = datas;
        this.code = code;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.datas);
        dest.writeInt(this.code);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.serviceId);
    }

    /**
     * Leaves the payload null and the code at its default of -1.
     */
    public DetectResult() {
    }

    protected DetectResult(Parcel in) {
        // createByteArray returns null when a null array was written, so a null payload survives
        // the round trip.
        this.datas = in.createByteArray();
        this.code = in.readInt();
        this.deviceId = in.readInt();
        this.serviceId = in.readInt();
    }

    public static final Creator<DetectResult> CREATOR = new Creator<DetectResult>() {
        @Override public DetectResult createFromParcel(Parcel source) {
            return new DetectResult(source);
        }

        @Override public DetectResult[] newArray(int size) {
            return new DetectResult[size];
        }
    };
}
