/*
 * Holds one guidance booking as a plain Serializable record with no parser annotation and no
 * ReturnBase parent; it is the element type of RecoGuidBean's recoGuidRecs list. Fields cover ids,
 * status codes with their names, doctor and member details, meeting data, the order amount and the
 * result. Accessors only store and return values, with no checks or conversion.
 */
package com.rallefen.hmpatient.recover.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One rehabilitation guidance booking with its result (suggestion, next time, library items).
 */
public class RecoGuidRecs implements Serializable {
    /**
     * Three distinct string ids; compare each with equals, and expect null for any that was never
     * set.
     */
    private String guidRecId;
    private String billId;
    private String saleOrderId;
    /**
     * An int code that reads 0 until set, so an unset status looks like code 0.
     */
    private int applyStatus;
    private String applyTime;
    /**
     * A bare int code; no name field is paired with it here.
     */
    private int appuserType;
    private String curDiag;
    private String doctorName;
    private String deptName;
    private String titleName;
    private String docFileId;
    private String imUserId;
    private String memberName;
    /**
     * guidStatus and guidStatusName are independent fields and nothing keeps them in step.
     */
    private int guidStatus;
    private String guidStatusName;
    /**
     * Id and name are set separately; this class does not check that they belong together.
     */
    private int inhosServicetypeId;
    private String inhosServicetypeName;
    private String meetingNo;
    /**
     * Held as a plain String and included in Java serialization with every other field.
     */
    private String meetingPw;
    /**
     * Only this class has registId; RecoGuidDetail has no such field, so code moving from a list
     * entry to its detail cannot read it there.
     */
    private String registId;
    /**
     * Exact BigDecimal, null if never set; this class has no realAmount, unlike RecoGuidDetail.
     */
    private BigDecimal orderAmount;
    /**
     * endTime and nextTime are raw strings; no parsing or ordering happens here.
     */
    private String endTime;
    private String expertSuggest;
    private String nextTime;
    /**
     * Null until setRecoLibraries runs; the getter returns the stored list, not a copy.
     */
    private List<RecoLibraries> recoLibraries;

    public String getGuidRecId() {
        return guidRecId;
    }

    public void setGuidRecId(String guidRecId) {
        this.guidRecId = guidRecId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(String saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getAppuserType() {
        return appuserType;
    }

    public void setAppuserType(int appuserType) {
        this.appuserType = appuserType;
    }

    public String getCurDiag() {
        return curDiag;
    }

    public void setCurDiag(String curDiag) {
        this.curDiag = curDiag;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getDocFileId() {
        return docFileId;
    }

    public void setDocFileId(String docFileId) {
        this.docFileId = docFileId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getGuidStatus() {
        return guidStatus;
    }

    public void setGuidStatus(int guidStatus) {
        this.guidStatus = guidStatus;
    }

    public String getGuidStatusName() {
        return guidStatusName;
    }

    public void setGuidStatusName(String guidStatusName) {
        this.guidStatusName = guidStatusName;
    }

    public int getInhosServicetypeId() {
        return inhosServicetypeId;
    }

    public void setInhosServicetypeId(int inhosServicetypeId) {
        this.inhosServicetypeId = inhosServicetypeId;
    }

    public String getInhosServicetypeName() {
        return inhosServicetypeName;
    }

    public void setInhosServicetypeName(String inhosServicetypeName) {
        this.inhosServicetypeName = inhosServicetypeName;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getMeetingPw() {
        return meetingPw;
    }

    public void setMeetingPw(String meetingPw) {
        this.meetingPw = meetingPw;
    }

    public String getRegistId() {
        return registId;
    }

    public void setRegistId(String registId) {
        this.registId = registId;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpertSuggest() {
        return expertSuggest;
    }

    public void setExpertSuggest(String expertSuggest) {
        this.expertSuggest = expertSuggest;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public List<RecoLibraries> getRecoLibraries() {
        return recoLibraries;
    }

    public void setRecoLibraries(List<RecoLibraries> recoLibraries) {
        this.recoLibraries = recoLibraries;
    }
}
