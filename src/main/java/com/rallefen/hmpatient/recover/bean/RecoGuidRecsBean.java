/*
 * Holds a response carrying a list of RecoGuidRecs records. Each record is a flat set of fields
 * about one request: applicant and doctor, department names, status codes with their display
 * names, meeting details, identifiers and two monetary amounts. All members are plain getters and
 * setters that read or write one field with no checks or conversions. The nested class is static,
 * so records exist independently of any outer response object.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Responses of this type are parsed by RallefenParser. Fields it does not fill keep Java defaults: 0
 * for ints, and null for strings, amounts and the list.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecoGuidRecsBean extends ReturnBase {
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<RecoGuidRecs> recoGuidRecs;

    /**
     * Returns the bean's own list reference, so any change a caller makes to it is seen by every
     * later reader of this response.
     */
    public ArrayList<RecoGuidRecs> getRecoGuidRecs() {
        return recoGuidRecs;
    }

    public void setRecoGuidRecs(ArrayList<RecoGuidRecs> recoGuidRecs) {
        this.recoGuidRecs = recoGuidRecs;
    }

    public static class RecoGuidRecs {

        private int applyStatus;
        /**
         * Kept as the raw text the server sends; nothing here parses or validates it as a date.
         */
        private String applyTime;
        private int appuserType;
        /**
         * billId, guidRecId, registId and saleOrderId are independent identifier strings, and none
         * of them is computed from another.
         */
        private String billId;
        private String busdeptName;
        private String curDiag;
        private String deptName;
        private String docFileId;
        private String doctorId;
        private String doctorName;
        private String guidRecId;
        /**
         * guidStatus is the numeric code and guidStatusName its text. Nothing here keeps the two
         * consistent, because each is set on its own.
         */
        private int guidStatus;
        private String guidStatusName;
        private String imUserId;
        /**
         * Uses the same id-plus-name pairing as guidStatus, with each half set independently.
         */
        private int inhosServicetypeId;
        private String inhosServicetypeName;
        /**
         * The meeting number and password are stored as plain strings and returned unchanged by
         * their getters.
         */
        private String meetingNo;
        private String meetingPw;
        private String memberName;
        private String mid;
        /**
         * orderAmount and realAmount use BigDecimal, so decimal values keep their exact digits
         * instead of the rounding a double would bring. They are separate values, and nothing here
         * derives one from the other.
         */
        private BigDecimal orderAmount;
        private String pid;
        private BigDecimal realAmount;
        private String registId;
        private String saleOrderId;
        private String titleName;

        public int getApplyStatus() {
            return applyStatus;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public int getAppuserType() {
            return appuserType;
        }

        public String getBillId() {
            return billId;
        }

        public String getBusdeptName() {
            return busdeptName;
        }

        public String getCurDiag() {
            return curDiag;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getGuidRecId() {
            return guidRecId;
        }

        public int getGuidStatus() {
            return guidStatus;
        }

        public String getGuidStatusName() {
            return guidStatusName;
        }

        public String getImUserId() {
            return imUserId;
        }

        public int getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public String getInhosServicetypeName() {
            return inhosServicetypeName;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPw() {
            return meetingPw;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMid() {
            return mid;
        }

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public String getPid() {
            return pid;
        }

        public BigDecimal getRealAmount() {
            return realAmount;
        }

        public String getRegistId() {
            return registId;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public String getTitleName() {
            return titleName;
        }

        /**
         * Setters assign directly with no null or range checks, so any value, including negative
         * codes, is stored as given.
         */
        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public void setAppuserType(int appuserType) {
            this.appuserType = appuserType;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setBusdeptName(String busdeptName) {
            this.busdeptName = busdeptName;
        }

        public void setCurDiag(String curDiag) {
            this.curDiag = curDiag;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setGuidRecId(String guidRecId) {
            this.guidRecId = guidRecId;
        }

        public void setGuidStatus(int guidStatus) {
            this.guidStatus = guidStatus;
        }

        public void setGuidStatusName(String guidStatusName) {
            this.guidStatusName = guidStatusName;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public void setInhosServicetypeId(int inhosServicetypeId) {
            this.inhosServicetypeId = inhosServicetypeId;
        }

        public void setInhosServicetypeName(String inhosServicetypeName) {
            this.inhosServicetypeName = inhosServicetypeName;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        public void setMeetingPw(String meetingPw) {
            this.meetingPw = meetingPw;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        /**
         * Accepts any BigDecimal scale and keeps the value exactly as passed, with no rounding.
         */
        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRealAmount(BigDecimal realAmount) {
            this.realAmount = realAmount;
        }

        public void setRegistId(String registId) {
            this.registId = registId;
        }

        public void setSaleOrderId(String saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }
}
