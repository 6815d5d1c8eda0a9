/*
 * Holds a list reply: a totalCount plus a list of WardRoundsBean records, all parsed into this
 * ReturnBase subclass by the parser that the xUtils annotation names. Each record is a flat
 * carrier of strings, ints and one BigDecimal amount with no behavior. The parser fills it through
 * the setters and the app reads it through the getters. Nothing here checks or changes a value
 * between setter and getter.
 */
package com.rallefen.hmpatient.remoteroom.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 查询会诊记录
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryWardRoundsBean extends ReturnBase {

    /**
     * Set independently of wardRounds, and nothing here ties it to wardRounds.size(). A totalCount
     * of 25 beside a list of 10 entries is a valid state, so loops should use the list's own size.
     */
    private int totalCount;
    private List<WardRoundsBean> wardRounds;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<WardRoundsBean> getWardRounds() {
        // Gives back the stored list itself. It is null when the reply had none, so guard before
        // iterating.
        return wardRounds;
    }

    public void setWardRounds(List<WardRoundsBean> wardRounds) {
        this.wardRounds = wardRounds;
    }

    /**
     * Shares most fields with WardRoundBean but is not Serializable and has no checkNum, hopeTime,
     * payWay or docs. Code that turns one into the other leaves those at null or 0.
     */
    public static class WardRoundsBean {

        private String ageStr;
        /**
         * applyTime and conTime are raw strings that are never parsed here, so ordering them
         * compares text.
         */
        private String applyTime;
        private String billId;
        private String mid;
        private String pid;
        private String conTime;
        private String curDiag;
        private String dlDocId;
        private String dlDocName;
        private String fileId;
        private String memberName;
        private String orderId;
        /**
         * roleFlag and wrStatusId are primitives, so a missing value shows as 0 and reads the same
         * as an explicit 0. wrStatusName is set separately and is not derived from wrStatusId.
         */
        private int roleFlag;
        private String wrRecId;
        private int wrStatusId;
        private String wrStatusName;
        private String meetingNo;
        private String meetingPw;
        private String sex;
        /**
         * Null if absent. BigDecimal keeps money exact: new
         * BigDecimal("1.10").multiply(BigDecimal.valueOf(3)) is 3.30, where 1.1 * 3 in double is
         * 3.3000000000000003.
         */
        private BigDecimal amount;

        public String getAgeStr() {
            return ageStr;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public String getDlDocName() {
            return dlDocName;
        }

        public void setDlDocName(String dlDocName) {
            this.dlDocName = dlDocName;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getConTime() {
            return conTime;
        }

        public void setConTime(String conTime) {
            this.conTime = conTime;
        }

        public String getCurDiag() {
            return curDiag;
        }

        public void setCurDiag(String curDiag) {
            this.curDiag = curDiag;
        }

        public String getDlDocId() {
            return dlDocId;
        }

        public void setDlDocId(String dlDocId) {
            this.dlDocId = dlDocId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getRoleFlag() {
            return roleFlag;
        }

        public void setRoleFlag(int roleFlag) {
            this.roleFlag = roleFlag;
        }

        public String getWrRecId() {
            return wrRecId;
        }

        public void setWrRecId(String wrRecId) {
            this.wrRecId = wrRecId;
        }

        public int getWrStatusId() {
            return wrStatusId;
        }

        public void setWrStatusId(int wrStatusId) {
            this.wrStatusId = wrStatusId;
        }

        public String getWrStatusName() {
            return wrStatusName;
        }

        public void setWrStatusName(String wrStatusName) {
            this.wrStatusName = wrStatusName;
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

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
