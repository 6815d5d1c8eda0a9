/*
 * Flat Serializable holder of one record's patient, doctor, appointment and visit-status fields,
 * with one getter and setter per field and no logic. Unlike the response beans around it, it
 * neither extends ReturnBase nor carries the HttpResponse annotation, so it is not itself an
 * annotated response type.
 */
package com.rallefen.hmpatient.clinic.bean;

import java.io.Serializable;

/**
 * 门诊转诊记录
 */
public class ClinicReferralBean implements Serializable {
    /**
     * All twelve fields are String or int, so the whole record serializes without custom handling.
     */
    private String memberName;
    private String sex;
    private String ageStr;
    /**
     * memFileId and docFileId are opaque string ids; this class does not resolve them to files or
     * names.
     */
    private String memFileId;
    private String docFileId;
    private String regDocName;
    private String titleName;
    private String regDate;
    private String roomName;
    private String applyDocName;
    /**
     * Integer code, with its display text kept separately in visitStatusName. The two are set
     * independently, and an unset value stays 0.
     */
    private int visitStatus;
    private String visitStatusName;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public String getMemFileId() {
        return memFileId;
    }

    public void setMemFileId(String memFileId) {
        this.memFileId = memFileId;
    }

    public String getDocFileId() {
        return docFileId;
    }

    public void setDocFileId(String docFileId) {
        this.docFileId = docFileId;
    }

    public String getRegDocName() {
        return regDocName;
    }

    public void setRegDocName(String regDocName) {
        this.regDocName = regDocName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getApplyDocName() {
        return applyDocName;
    }

    public void setApplyDocName(String applyDocName) {
        this.applyDocName = applyDocName;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    /**
     * Accepts any int; no range is enforced here.
     */
    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getVisitStatusName() {
        return visitStatusName;
    }

    public void setVisitStatusName(String visitStatusName) {
        this.visitStatusName = visitStatusName;
    }

}
