/*
 * Holds the reply to a list query. A QueryRemoteBUltrasBean carries a total count and a list of
 * BultrasBean summary items. The HttpResponse annotation names RallefenParser as the xUtils parser
 * for this type. Each getter and setter reads or stores its field as is, with no checks or copies.
 * Unlike the detail record in QueryRemoteBUltraBean, BultrasBean does not implement Serializable.
 */
package com.rallefen.hmpatient.btype.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 远程干诊状态集合
 */

@HttpResponse(parser = RallefenParser.class)
public class QueryRemoteBUltrasBean extends ReturnBase {

    /**
     * totalCount is set on its own, apart from bultras, so it need not equal bultras.size(). Index
     * items by the list's own size.
     */
    private int totalCount;
    /**
     * Null until setBultras runs. The getter returns the stored list itself, not a copy.
     */
    private List<BultrasBean> bultras;

    /**
     * Returns null when setBultras was never called, and an empty list when it was set to one, so
     * check for null before iterating or calling size.
     */
    public List<BultrasBean> getBultras() {
        return bultras;
    }

    /**
     * Reads 0 when never set, the same as a real count of zero.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show here, and passing
     * null clears it.
     */
    public void setBultras(List<BultrasBean> bultras) {
        this.bultras = bultras;
    }

    /**
     * Accepts any int, negatives included, with no range check.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * One list item, with the same names and types as the shared fields of
     * QueryRemoteBUltraBean.BultraBean. It has no payWay, payStatusId, examsiteName, hopeTime,
     * repContent or exports, so those come only from the detail bean.
     */
    public static class BultrasBean {

        /**
         * Because this class does not implement Serializable, writing an item with
         * ObjectOutputStream throws NotSerializableException. Moving an item's data into a
         * BultraBean takes one setter call per shared field, since no method here does it.
         */
        private String pid;
        private String mid;
        /**
         * roleFlag and bultStatusId are ints that read 0 when never set, the same as an explicit
         * 0.
         */
        private int roleFlag;
        private String memberName;
        private String ageStr;
        /**
         * Kept as a plain String, like applyTime. Nothing here parses it, so any time ordering
         * must be done by the caller.
         */
        private String conTime;
        /**
         * Compare amount with compareTo. With BigDecimal, 5.0 and 5.00 are equal under compareTo
         * but not under equals.
         */
        private BigDecimal amount;
        private String billId;
        private String bultRecId;
        private String bultStatusName;
        /**
         * Set independently of bultStatusName, so the id and the name can disagree if only one
         * setter is called.
         */
        private int bultStatusId;
        private String meetingNo;
        private String dlDocName;
        private String dlDocId;
        private String meetingPw;
        private String sex;
        private String fileId;
        private String orderId;
        private String curDiag; // 诊断
        private String applyTime;

        public String getAgeStr() {
            return ageStr;
        }

        /**
         * Returns null when setAmount was never called, so arithmetic or compareTo on the result
         * needs a null check.
         */
        public BigDecimal getAmount() {
            return amount;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getBillId() {
            return billId;
        }

        public String getBultRecId() {
            return bultRecId;
        }

        public int getBultStatusId() {
            return bultStatusId;
        }

        public String getBultStatusName() {
            return bultStatusName;
        }

        public String getConTime() {
            return conTime;
        }

        public String getCurDiag() {
            return curDiag;
        }

        public String getDlDocId() {
            return dlDocId;
        }

        public String getDlDocName() {
            return dlDocName;
        }

        public String getFileId() {
            return fileId;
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

        public String getOrderId() {
            return orderId;
        }

        public String getPid() {
            return pid;
        }

        public int getRoleFlag() {
            return roleFlag;
        }

        public String getSex() {
            return sex;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        /**
         * Stores the BigDecimal with its scale unchanged, with no rounding.
         */
        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setBultRecId(String bultRecId) {
            this.bultRecId = bultRecId;
        }

        public void setBultStatusId(int bultStatusId) {
            this.bultStatusId = bultStatusId;
        }

        public void setBultStatusName(String bultStatusName) {
            this.bultStatusName = bultStatusName;
        }

        public void setConTime(String conTime) {
            this.conTime = conTime;
        }

        public void setCurDiag(String curDiag) {
            this.curDiag = curDiag;
        }

        public void setDlDocId(String dlDocId) {
            this.dlDocId = dlDocId;
        }

        public void setDlDocName(String dlDocName) {
            this.dlDocName = dlDocName;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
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

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRoleFlag(int roleFlag) {
            this.roleFlag = roleFlag;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
