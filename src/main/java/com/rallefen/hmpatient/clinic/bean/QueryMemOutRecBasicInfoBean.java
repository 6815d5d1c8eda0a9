/*
 * Holds a response with one rec object of registration, doctor, organisation, meeting and order
 * details for a single record. The parser class named in @HttpResponse supplies instances to
 * xUtils, and the bean itself converts, checks and derives nothing. Time and date values stay as
 * Strings, the order amount is a BigDecimal, and payWay and isAppuser are int codes.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class QueryMemOutRecBasicInfoBean extends ReturnBase {

    /**
     * Null until setRec is called, so code reading rec fields must check it first.
     */
    private RecBean rec;

    public RecBean getRec() {
        return rec;
    }

    public void setRec(RecBean rec) {
        this.rec = rec;
    }

    public static class RecBean {

        /**
         * Each time and date field, such as visitTime, regDate, endTime and cancleRegTime, keeps
         * whatever String was set; any parsing or formatting must happen outside this class.
         */
        private String visitTime;
        private String regRecId;
        /**
         * Reads 0 when never set, as payWay does, so an unset value and a code of 0 look alike.
         */
        private int isAppuser;
        private String regDate;
        /**
         * Paired with meetingNo; both are kept and returned as set, without checks.
         */
        private String meetingPw;
        private String applyDocName;
        private String historyPre;
        private String descText;
        private String docFileId;
        private String cancleRegTime;
        private String endTime;
        private String regDocName;
        private String orderId;
        private String regOrgName;
        /**
         * regDocId sits beside regDocName and the apply and reg org names; no code here ties ids
         * to names, so they are not guaranteed to match.
         */
        private String regDocId;
        private String expertSuggest;
        private String regRecNo;
        private String applyOrgName;
        private String meetingNo;
        private String demand;
        private String billDesc;
        /**
         * Written with its full name, but this is the same type as the imported BigDecimal used by
         * the getter and setter. BigDecimal keeps decimal amounts exact: adding 0.10 three times
         * gives exactly 0.30, whereas double addition of 0.1 gives 0.30000000000000004. The field
         * stays null when unset.
         */
        private java.math.BigDecimal orderAmount;
        private String historyPast;
        private String titleName;
        /**
         * An int code with no mapping in this class; reading it before it is set gives 0.
         */
        private int payWay;

        public String getApplyDocName() {
            return applyDocName;
        }

        public String getApplyOrgName() {
            return applyOrgName;
        }

        public String getBillDesc() {
            return billDesc;
        }

        public String getCancleRegTime() {
            return cancleRegTime;
        }

        public String getDemand() {
            return demand;
        }

        public String getDescText() {
            return descText;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getExpertSuggest() {
            return expertSuggest;
        }

        public String getHistoryPast() {
            return historyPast;
        }

        public String getHistoryPre() {
            return historyPre;
        }

        public int getIsAppuser() {
            return isAppuser;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPw() {
            return meetingPw;
        }

        /**
         * Returns the stored reference, which can be null. Compare amounts with compareTo, because
         * equals also compares scale and treats 1.0 and 1.00 as different.
         */
        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPayWay() {
            return payWay;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getRegDocId() {
            return regDocId;
        }

        public String getRegDocName() {
            return regDocName;
        }

        public String getRegOrgName() {
            return regOrgName;
        }

        public String getRegRecId() {
            return regRecId;
        }

        public String getRegRecNo() {
            return regRecNo;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setApplyDocName(String applyDocName) {
            this.applyDocName = applyDocName;
        }

        public void setApplyOrgName(String applyOrgName) {
            this.applyOrgName = applyOrgName;
        }

        public void setBillDesc(String billDesc) {
            this.billDesc = billDesc;
        }

        public void setCancleRegTime(String cancleRegTime) {
            this.cancleRegTime = cancleRegTime;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setDescText(String descText) {
            this.descText = descText;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setExpertSuggest(String expertSuggest) {
            this.expertSuggest = expertSuggest;
        }

        public void setHistoryPast(String historyPast) {
            this.historyPast = historyPast;
        }

        public void setHistoryPre(String historyPre) {
            this.historyPre = historyPre;
        }

        public void setIsAppuser(int isAppuser) {
            this.isAppuser = isAppuser;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        public void setMeetingPw(String meetingPw) {
            this.meetingPw = meetingPw;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        public void setRegDocId(String regDocId) {
            this.regDocId = regDocId;
        }

        public void setRegDocName(String regDocName) {
            this.regDocName = regDocName;
        }

        public void setRegOrgName(String regOrgName) {
            this.regOrgName = regOrgName;
        }

        public void setRegRecId(String regRecId) {
            this.regRecId = regRecId;
        }

        public void setRegRecNo(String regRecNo) {
            this.regRecNo = regRecNo;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }
    }
}
