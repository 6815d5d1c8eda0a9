/*
 * Holds one row of the consultation list carried in ConsultaionBean's conList: patient,
 * consultation id, apply time, sex, status id and name, age text, doctor and diagnosis, each in a
 * private field with a plain getter and setter.
 */
package com.rallefen.hmpatient.consultation.bean;

public class ConsultationItem {

    /**
     * memberName : 张三
     * conRecId : 12345678
     * applyTime : 2017-05-04 12:12
     * sex : 男
     * conStatusId : 2
     * conStatusName : 已审核
     * ageStr : 5岁
     * doctorName : 孙医生
     * curDiag : accuracy
     */

    private String memberName;
    private String conRecId;
    private String applyTime;
    /**
     * sex is a String holding text such as 男 in the sample, unlike the int sexId in
     * ConsulationDetailItem.
     */
    private String sex;
    /**
     * An int; the list sample pairs it with status names and includes -4 for 已取消, so values can be
     * negative, and it reads 0 until set.
     */
    private int conStatusId;
    private String conStatusName;
    private String ageStr;
    private String doctorName;
    private String curDiag;

    public String getAgeStr() {
        return ageStr;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getConRecId() {
        return conRecId;
    }

    public int getConStatusId() {
        return conStatusId;
    }

    public String getConStatusName() {
        return conStatusName;
    }

    public String getCurDiag() {
        return curDiag;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getSex() {
        return sex;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setConRecId(String conRecId) {
        this.conRecId = conRecId;
    }

    public void setConStatusId(int conStatusId) {
        this.conStatusId = conStatusId;
    }

    public void setConStatusName(String conStatusName) {
        this.conStatusName = conStatusName;
    }

    public void setCurDiag(String curDiag) {
        this.curDiag = curDiag;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
