/*
 * Holds the reply to a detail query. The HttpResponse annotation names RallefenParser as the
 * xUtils parser for this type. A QueryRemoteBUltraBean carries one BultraBean record, and that
 * record carries a list of ExportsBean entries. Each getter and setter returns or stores its field
 * as is, with no checks, copies or defaults, so nulls pass straight through. No call order is
 * needed beyond setting a field before reading it. The two nested classes implement Serializable,
 * so a filled record can be written with Java serialization.
 */
package com.rallefen.hmpatient.btype.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 远程干诊详情 返参
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryRemoteBUltraBean extends ReturnBase {

    /**
     * Holds the whole detail record. It stays null until setBultra is called, so callers of
     * getBultra must handle null.
     */
    private BultraBean bultra;

    /**
     * Returns the same object that was passed to setBultra, so edits made through it change this
     * reply.
     */
    public BultraBean getBultra() {
        return bultra;
    }

    /**
     * Replaces the record reference without copying it, and passing null clears it.
     */
    public void setBultra(BultraBean bultra) {
        this.bultra = bultra;
    }

    /**
     * One detail record. It has every field of QueryRemoteBUltrasBean.BultrasBean under the same
     * name and type. It adds payWay, payStatusId, examsiteName, hopeTime, repContent and the
     * exports list.
     */
    public static class BultraBean implements Serializable {

        /**
         * No serialVersionUID is declared, so Java derives one from the class shape. Adding,
         * removing or retyping a field changes that value, and bytes written before the change
         * then fail to read with InvalidClassException.
         */
        private String pid;
        private String mid;
        /**
         * The int fields roleFlag, bultStatusId, payWay and payStatusId read 0 when never set.
         * That cannot be told apart from a 0 that was set on purpose.
         */
        private int roleFlag;
        private String memberName;
        private String ageStr;
        /**
         * Kept as a String, like hopeTime and applyTime. Nothing in this class parses it as a
         * time, so its format is whatever the setter received.
         */
        private String conTime;
        /**
         * BigDecimal keeps scale, so 2.0 and 2.00 differ under equals while compareTo returns 0.
         * Compare amounts with compareTo.
         */
        private BigDecimal amount;
        private String billId;
        private String bultRecId; // 服务记录
        private String bultStatusName;
        /**
         * bultStatusId and bultStatusName are set by separate setters, and nothing here keeps the
         * two consistent with each other.
         */
        private int bultStatusId;
        private int payWay;
        private String meetingNo;
        /**
         * payWay and payStatusId are likewise independent ints, with no check that they belong
         * together.
         */
        private int payStatusId; //  支付状态
        private String examsiteName;
        private String dlDocName;
        private String dlDocId;
        private String hopeTime;
        private String meetingPw;
        private String sex;
        private String fileId;
        private String repContent;
        private String curDiag; // 诊断
        private String orderId; // 订单号
        private String applyTime; // 申请时间
        /**
         * Null until setExports runs. The getter hands back the stored list itself, not a copy, so
         * changes made through it show up in this bean.
         */
        private List<ExportsBean> exports;

        public String getAgeStr() {
            return ageStr;
        }

        /**
         * Returns null when setAmount was never called, so calling add or compareTo on the result
         * throws NullPointerException in that case.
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

        public String getExamsiteName() {
            return examsiteName;
        }

        /**
         * Returns null when setExports was never called, and an empty list when it was set to one,
         * so check for null before iterating.
         */
        public List<ExportsBean> getExports() {
            return exports;
        }

        public String getFileId() {
            return fileId;
        }

        public String getHopeTime() {
            return hopeTime;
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

        public int getPayStatusId() {
            return payStatusId;
        }

        public int getPayWay() {
            return payWay;
        }

        public String getPid() {
            return pid;
        }

        public String getRepContent() {
            return repContent;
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
         * Stores the BigDecimal without rounding or rescaling, so the scale given here is the one
         * equals sees later.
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

        public void setExamsiteName(String examsiteName) {
            this.examsiteName = examsiteName;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show in this bean. For
         * Java serialization the list object itself must be serializable, as an ArrayList is, or
         * writing the bean throws NotSerializableException.
         */
        public void setExports(List<ExportsBean> exports) {
            this.exports = exports;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setHopeTime(String hopeTime) {
            this.hopeTime = hopeTime;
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

        public void setPayStatusId(int payStatusId) {
            this.payStatusId = payStatusId;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRepContent(String repContent) {
            this.repContent = repContent;
        }

        public void setRoleFlag(int roleFlag) {
            this.roleFlag = roleFlag;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * One entry of the exports list. Its fileId is kept apart from the outer record's fileId,
         * and the two need not match.
         */
        public static class ExportsBean implements Serializable {

            /**
             * No serialVersionUID is declared here either, and each entry is written as part of
             * its parent record's exports list, so a field change here also breaks reading older
             * serialized records.
             */
            private String titleName;
            private String deptName;
            /**
             * The same BigDecimal rule as amount applies here: compare prices with compareTo, not
             * equals.
             */
            private BigDecimal price;
            private String fileId;
            private String doctorName;
            /**
             * doctorId and doctorName are set separately, and nothing ties one to the other.
             */
            private String doctorId;

            public String getDeptName() {
                return deptName;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getFileId() {
                return fileId;
            }

            /**
             * Returns null when setPrice was never called, so arithmetic on the result needs a
             * null check first.
             */
            public BigDecimal getPrice() {
                return price;
            }

            public String getTitleName() {
                return titleName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            /**
             * Stores the value with its scale unchanged. For example, prices set as 10.0 and 10.00
             * stay unequal under equals.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }
        }
    }
}
