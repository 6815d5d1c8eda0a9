package com.rallefen.hmpatient.lanvatec.bean;

import java.io.Serializable;

/**
 * 医院指南中的一家医院
 */
public class HosDirectBean implements Serializable {
    private String orgId;
    private String orgName;
    private String orgPic;
    private String hosLeveStr;
    private String orgDesc;
    private String orgArea;
    private String telNo;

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

    public String getOrgPic() {
        return orgPic;
    }

    public void setOrgPic(String orgPic) {
        this.orgPic = orgPic;
    }

    public String getHosLeveStr() {
        return hosLeveStr;
    }

    public void setHosLeveStr(String hosLeveStr) {
        this.hosLeveStr = hosLeveStr;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public void setOrgDesc(String orgDesc) {
        this.orgDesc = orgDesc;
    }

    public String getOrgArea() {
        return orgArea;
    }

    public void setOrgArea(String orgArea) {
        this.orgArea = orgArea;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

}
