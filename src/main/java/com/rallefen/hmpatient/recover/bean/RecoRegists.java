/*
 * A plain serializable holder for one registration record, read and written only through its
 * getter and setter pairs, with no checks or conversions. Every text field, the dates included,
 * stays as the server's string. The two int fields and the boolean keep Java's defaults (0, 0 and
 * false) until they are set.
 */
package com.rallefen.hmpatient.recover.bean;

import java.io.Serializable;

/**
 * One hospital registration (报到) record of a member. inhosStatus 2: discharged.
 */
public class RecoRegists implements Serializable {
    /**
     * Record key; nothing here keeps it unique or non-null.
     */
    private String registId;
    /**
     * Kept as text; DateUtil.strToDate turns a "yyyy-MM-dd" prefix into a Date and gives null for
     * text that does not parse.
     */
    private String registDate;
    private String pid;
    private String memberName;
    private String relationName;
    private String familyRelatName;
    private String telNo;
    /**
     * orgId and orgName, like the dept and doctor pairs below, are set separately, so changing an
     * id leaves its name as it was.
     */
    private String orgId;
    private String orgName;
    private String deptId;
    private String deptName;
    private String doctorId;
    private String doctorName;
    /**
     * Free text as sent; null until set.
     */
    private String curDiag;
    private String mrNo;
    /**
     * A record whose status was never set reads 0, which is not the discharged value.
     */
    private int inhosStatus;
    /**
     * Display text that arrives beside inhosStatus; the two are not kept in step here, so setting
     * one leaves the other unchanged.
     */
    private String inhosStatusName;
    /**
     * Admission time kept as the server's text, with no format enforced.
     */
    private String inhosTime;
    /**
     * Kept as text like inhosTime; it stays null until set, for example while the member has not
     * left.
     */
    private String outTime;
    /**
     * Held as an int that is 0 when unset; no range of values is enforced.
     */
    private int hasGuid;
    private String remarks;
    /**
     * Tied to no other field; it starts false, changes only through setSelect, and travels with
     * the record when it is serialized.
     */
    private boolean select;

    public String getRegistId() {
        return registId;
    }

    public void setRegistId(String registId) {
        this.registId = registId;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getFamilyRelatName() {
        return familyRelatName;
    }

    public void setFamilyRelatName(String familyRelatName) {
        this.familyRelatName = familyRelatName;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getCurDiag() {
        return curDiag;
    }

    public void setCurDiag(String curDiag) {
        this.curDiag = curDiag;
    }

    public String getMrNo() {
        return mrNo;
    }

    public void setMrNo(String mrNo) {
        this.mrNo = mrNo;
    }

    public int getInhosStatus() {
        return inhosStatus;
    }

    public void setInhosStatus(int inhosStatus) {
        this.inhosStatus = inhosStatus;
    }

    public String getInhosStatusName() {
        return inhosStatusName;
    }

    public void setInhosStatusName(String inhosStatusName) {
        this.inhosStatusName = inhosStatusName;
    }

    public String getInhosTime() {
        return inhosTime;
    }

    public void setInhosTime(String inhosTime) {
        this.inhosTime = inhosTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public int getHasGuid() {
        return hasGuid;
    }

    public void setHasGuid(int hasGuid) {
        this.hasGuid = hasGuid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
