/*
 * Holds one appointment record, as carried inside AppointRecBean. Its fields cover the address and
 * coordinates, a four-level region split, the date and early/late time strings, member and contact
 * fields, the service item, several money amounts, and the attached fzFiles. Each getter and
 * setter reads or assigns its field directly, with no checks or conversion. Object fields start
 * null and the int hasAddr starts at 0. Unlike AppointDataItem, this class is not Serializable, so
 * a whole record cannot be put into an Intent as a serializable extra.
 */
package com.rallefen.hmpatient.healthcare.bean;

import java.math.BigDecimal;
import java.util.List;

public class AppointRecItem {
    /**
     * The five address fields use the same names and types as AddressItem, so a chosen address can
     * be copied across one field at a time.
     */
    private String addr;
    private String addrX;
    private String addrY;
    private String addrmangeId;
    private String appointDate;
    private String appointRecId;
    /**
     * Each region level (province, city, county and street) has three Strings: a plain one, a Code
     * and a Name. Nothing here keeps the three in step, so setting one leaves the other two
     * unchanged.
     */
    private String city;
    private String cityCode;
    private String cityName;
    private String county;
    private String countyCode;
    private String countyName;
    private BigDecimal drugsFee;
    private String earlyTime;
    /**
     * These use the same element type that UploadEvidenceActivity accepts as its "data" extra. To
     * pass them there, the list must be a Serializable implementation, such as ArrayList.
     */
    private List<AppointDataItem> fzFiles;
    /**
     * This is an int flag, while the other flags, ifDrugs and ifMaterial, are Strings, so callers
     * compare them differently.
     */
    private int hasAddr;
    private String idNo;
    private String ifDrugs;
    private String ifMaterial;
    private String lateTime;
    private BigDecimal materialFee;
    private String memberName;
    private String mid;
    private String pid;
    private String positAddr;
    private String province;
    private String provinceCode;
    private String provinceName;
    private String relaName;
    private String requDesc;
    private String serviceitemId;
    private String serviceitemName;
    private BigDecimal serviceitemPrice;
    private String street;
    private String streetCode;
    private String streetName;
    private String telNo;
    private BigDecimal todoorFee;

    public String getAddr() {
        return addr;
    }

    public String getAddrX() {
        return addrX;
    }

    public String getAddrY() {
        return addrY;
    }

    public String getAddrmangeId() {
        return addrmangeId;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public String getAppointRecId() {
        return appointRecId;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCounty() {
        return county;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public BigDecimal getDrugsFee() {
        return drugsFee;
    }

    public String getEarlyTime() {
        return earlyTime;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this record.
     */
    public List<AppointDataItem> getFzFiles() {
        return fzFiles;
    }

    public int getHasAddr() {
        return hasAddr;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIfDrugs() {
        return ifDrugs;
    }

    public String getIfMaterial() {
        return ifMaterial;
    }

    public String getLateTime() {
        return lateTime;
    }

    public BigDecimal getMaterialFee() {
        return materialFee;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMid() {
        return mid;
    }

    public String getPid() {
        return pid;
    }

    public String getPositAddr() {
        return positAddr;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRelaName() {
        return relaName;
    }

    public String getRequDesc() {
        return requDesc;
    }

    public String getServiceitemId() {
        return serviceitemId;
    }

    public String getServiceitemName() {
        return serviceitemName;
    }

    /**
     * Null unless set, so check it before calling any arithmetic method on it.
     */
    public BigDecimal getServiceitemPrice() {
        return serviceitemPrice;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTelNo() {
        return telNo;
    }

    public BigDecimal getTodoorFee() {
        return todoorFee;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrX(String addrX) {
        this.addrX = addrX;
    }

    public void setAddrY(String addrY) {
        this.addrY = addrY;
    }

    public void setAddrmangeId(String addrmangeId) {
        this.addrmangeId = addrmangeId;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }

    public void setAppointRecId(String appointRecId) {
        this.appointRecId = appointRecId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setDrugsFee(BigDecimal drugsFee) {
        this.drugsFee = drugsFee;
    }

    public void setEarlyTime(String earlyTime) {
        this.earlyTime = earlyTime;
    }

    /**
     * Stores the reference it is given, so the caller and this record share one list.
     */
    public void setFzFiles(List<AppointDataItem> fzFiles) {
        this.fzFiles = fzFiles;
    }

    public void setHasAddr(int hasAddr) {
        this.hasAddr = hasAddr;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIfDrugs(String ifDrugs) {
        this.ifDrugs = ifDrugs;
    }

    public void setIfMaterial(String ifMaterial) {
        this.ifMaterial = ifMaterial;
    }

    public void setLateTime(String lateTime) {
        this.lateTime = lateTime;
    }

    public void setMaterialFee(BigDecimal materialFee) {
        this.materialFee = materialFee;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPositAddr(String positAddr) {
        this.positAddr = positAddr;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRelaName(String relaName) {
        this.relaName = relaName;
    }

    public void setRequDesc(String requDesc) {
        this.requDesc = requDesc;
    }

    public void setServiceitemId(String serviceitemId) {
        this.serviceitemId = serviceitemId;
    }

    public void setServiceitemName(String serviceitemName) {
        this.serviceitemName = serviceitemName;
    }

    public void setServiceitemPrice(BigDecimal serviceitemPrice) {
        this.serviceitemPrice = serviceitemPrice;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    /**
     * Like the other fee setters, this accepts null and any scale without rounding.
     */
    public void setTodoorFee(BigDecimal todoorFee) {
        this.todoorFee = todoorFee;
    }
}
