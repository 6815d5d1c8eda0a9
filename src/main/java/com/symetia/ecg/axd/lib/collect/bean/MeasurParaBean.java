/*
 * Serializable holder for measurement results, all kept as strings: average heart rate, PR, QRS,
 * QT and QTc values, an axis value, and a latitude and longitude pair. Nothing is parsed or
 * checked, every field is null until its setter runs, and each getter returns exactly what was
 * set.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import java.io.Serializable;

public class MeasurParaBean implements Serializable {

    private String AvgHeartRate;
    private String PRInt;
    private String QRSInt;
    private String QTInt;
    private String QTCInt;
    private String PRTAxis;
    private String latitude;
    private String longitude;

    public String getAvgHeartRate() {
        return AvgHeartRate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPRInt() {
        return PRInt;
    }

    public String getPRTAxis() {
        return PRTAxis;
    }

    public String getQRSInt() {
        return QRSInt;
    }

    public String getQTCInt() {
        return QTCInt;
    }

    public String getQTInt() {
        return QTInt;
    }

    /**
     * Writes the capitalised field AvgHeartRate, and because the parameter's name differs in case,
     * no this prefix is needed.
     */
    public void setAvgHeartRate(String avgHeartRate) {
        AvgHeartRate = avgHeartRate;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPRInt(String PRInt) {
        this.PRInt = PRInt;
    }

    public void setPRTAxis(String PRTAxis) {
        this.PRTAxis = PRTAxis;
    }

    public void setQRSInt(String QRSInt) {
        this.QRSInt = QRSInt;
    }

    public void setQTCInt(String QTCInt) {
        this.QTCInt = QTCInt;
    }

    public void setQTInt(String QTInt) {
        this.QTInt = QTInt;
    }
}
