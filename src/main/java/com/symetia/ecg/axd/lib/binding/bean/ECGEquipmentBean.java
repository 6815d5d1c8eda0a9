package com.symetia.ecg.axd.lib.binding.bean;

/** A bound ECG device, kept as JSON in the preferences under "ECGEquipmentHistory". */
public class ECGEquipmentBean {
    private String brand;
    private String mac;
    private String date;

    public String getBrand() { return brand; }

    public void setBrand(String brand) { this.brand = brand; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }
}
