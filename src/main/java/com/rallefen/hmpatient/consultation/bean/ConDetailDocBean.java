/*
 * Holds the data of one doctor entry, with getters and setters for each field and no other logic.
 * Being Serializable, it can be put into an Intent or Bundle whole.
 */
package com.rallefen.hmpatient.consultation.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 会诊专家
 */
public class ConDetailDocBean implements Serializable {
    private String mid;
    private String doctorId;
    private String doctorName;
    private String titleName;
    private String jobName;
    private String orgName;
    private String deptName;
    /**
     * Null until set; callers formatting the price must check for it.
     */
    private BigDecimal realPrice;
    /**
     * 0 when the value was never set.
     */
    private int payStatusId;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public BigDecimal getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(BigDecimal realPrice) {
        this.realPrice = realPrice;
    }

    public int getPayStatusId() {
        return payStatusId;
    }

    public void setPayStatusId(int payStatusId) {
        this.payStatusId = payStatusId;
    }

}
