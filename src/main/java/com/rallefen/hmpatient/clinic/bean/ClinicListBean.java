/*
 * Response body that RallefenParser fills into ReturnBase plus an ArrayList of RecsBean. Each
 * RecsBean is a flat holder of one record's patient and doctor details, visit and evaluation
 * state, billing fields, and meeting number and password strings. No method computes or checks
 * anything, so every value is exactly what the parser set.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.ArrayList;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * 门诊挂号记录列表
 */
@HttpResponse(parser = RallefenParser.class)
public class ClinicListBean extends ReturnBase {
    /**
     * Stays null until set. getRecs hands out this same list, so a caller's edits change the bean.
     */
    private ArrayList<RecsBean> recs;

    public ArrayList<RecsBean> getRecs() {
        return recs;
    }

    public void setRecs(ArrayList<RecsBean> recs) {
        this.recs = recs;
    }


    /**
     * Serializable, so every field type must be serializable as well. String, int and BigDecimal
     * all are; a field of a non-serializable type would make serializing the record fail.
     */
    public static class RecsBean implements Serializable {
        private String regRecId;
        private String memberName;
        private String sex;
        private String ageStr;
        private String regDate;
        private String roomName;
        private String regDocName;
        private String applyOrgName;
        /**
         * Integer code kept beside visitStatusName. Neither is derived from the other here, and an
         * unset int stays at Java's default 0.
         */
        private int visitStatus;
        private String visitStatusName;
        /**
         * Stored as int rather than boolean, like hosType, evaStatus and payWay, so an absent
         * value reads as 0.
         */
        private int isAppuser;
        private int hosType;
        private int evaStatus;
        private String evaluateId;
        private String orderId;
        /**
         * BigDecimal keeps decimal digits exact, so 0.10 stays 0.10, where a double would hold a
         * binary approximation. An absent amount is null, not zero.
         */
        private BigDecimal amount;
        private String billDesc;
        private String billId;
        private int payWay;
        private String meetingNo;
        private String meetingPw;

        /**
         * RecsBean does not override equals or hashCode, so two records with the same regRecId are
         * still unequal objects.
         */
        public String getRegRecId() {
            return regRecId;
        }

        public void setRegRecId(String regRecId) {
            this.regRecId = regRecId;
        }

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

        public String getRegDocName() {
            return regDocName;
        }

        public void setRegDocName(String regDocName) {
            this.regDocName = regDocName;
        }

        public String getApplyOrgName() {
            return applyOrgName;
        }

        public void setApplyOrgName(String applyOrgName) {
            this.applyOrgName = applyOrgName;
        }

        public int getVisitStatus() {
            return visitStatus;
        }

        public void setVisitStatus(int visitStatus) {
            this.visitStatus = visitStatus;
        }

        public String getVisitStatusName() {
            return visitStatusName;
        }

        public void setVisitStatusName(String visitStatusName) {
            this.visitStatusName = visitStatusName;
        }

        public int getIsAppuser() {
            return isAppuser;
        }

        public void setIsAppuser(int isAppuser) {
            this.isAppuser = isAppuser;
        }

        public int getHosType() {
            return hosType;
        }

        public void setHosType(int hosType) {
            this.hosType = hosType;
        }

        public int getEvaStatus() {
            return evaStatus;
        }

        public void setEvaStatus(int evaStatus) {
            this.evaStatus = evaStatus;
        }

        public String getEvaluateId() {
            return evaluateId;
        }

        public void setEvaluateId(String evaluateId) {
            this.evaluateId = evaluateId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Returns the stored instance. BigDecimal is immutable, so callers cannot change this
         * record's amount through it.
         */
        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getBillDesc() {
            return billDesc;
        }

        public void setBillDesc(String billDesc) {
            this.billDesc = billDesc;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        /**
         * Returns the string exactly as set; this class does no decoding or masking.
         */
        public String getMeetingPw() {
            return meetingPw;
        }

        public void setMeetingPw(String meetingPw) {
            this.meetingPw = meetingPw;
        }

    }
}
