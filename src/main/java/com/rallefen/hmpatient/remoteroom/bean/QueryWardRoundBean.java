/*
 * Carries the reply for a single WardRoundBean record inside a ReturnBase subclass. That record
 * holds scalar fields, a BigDecimal amount and a list of DocsBean entries, each with its own price
 * and pay status. The parser named by the xUtils annotation builds the object through the setters,
 * and the app reads it back through the getters. No field is validated or derived between the two.
 * Both nested types implement Serializable, so a filled record and its docs can be written out as
 * one object graph.
 */
package com.rallefen.hmpatient.remoteroom.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 查询会诊详情
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryWardRoundBean extends ReturnBase {

    /**
     * Null when the reply carries no record, so check it before reading any field.
     */
    private WardRoundBean wardRound;

    public WardRoundBean getWardRound() {
        return wardRound;
    }

    public void setWardRound(WardRoundBean wardRound) {
        this.wardRound = wardRound;
    }

    /**
     * Implements Serializable with no serialVersionUID, so the JVM derives the version from the
     * class shape. Adding, removing or retyping a field changes that computed value, and data
     * serialized before the change then fails to deserialize with InvalidClassException.
     */
    public static class WardRoundBean implements Serializable {

        private String applyTime;
        private String mid;
        private String wrRecId;
        private String billId;
        private int checkNum;
        private String pid;
        /**
         * hopeTime, conTime and applyTime are kept as raw strings and nothing here parses them, so
         * comparing or sorting them goes by text, not by time.
         */
        private String hopeTime;
        private String conTime;
        private String curDiag;
        private String dlDocId;
        private String dlDocName;
        private String fileId;
        private String memberName;
        private String orderId;
        private int roleFlag;
        /**
         * These are primitive ints, so a missing wrStatusId, roleFlag, checkNum or payWay reads as
         * 0, which cannot be told apart from a 0 the server sent. wrStatusName is filled on its
         * own and is not derived from wrStatusId.
         */
        private int wrStatusId;
        private String wrStatusName;
        private String meetingNo;
        private String meetingPw;
        private String sex;
        private String ageStr;
        private int payWay;
        /**
         * Null when absent, so check it before doing arithmetic. As a BigDecimal, sums stay exact:
         * new BigDecimal("0.10").add(new BigDecimal("0.20")) is 0.30, where the same sum in double
         * gives 0.30000000000000004.
         */
        private BigDecimal amount;
        /**
         * The list object the parser supplies is what gets serialized with the record, so it must
         * itself be serializable, as ArrayList is. A null list is allowed and serializes as null.
         */
        private List<DocsBean> docs;

        public String getApplyTime() {
            return applyTime;
        }

        public String getHopeTime() {
            return hopeTime;
        }

        public void setHopeTime(String hopeTime) {
            this.hopeTime = hopeTime;
        }

        public String getDlDocName() {
            return dlDocName;
        }

        public void setDlDocName(String dlDocName) {
            this.dlDocName = dlDocName;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getWrRecId() {
            return wrRecId;
        }

        public void setWrRecId(String wrRecId) {
            this.wrRecId = wrRecId;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public int getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(int checkNum) {
            this.checkNum = checkNum;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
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

        public String getSex() {
            return sex;
        }

        public String getAgeStr() {
            return ageStr;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        /**
         * Returns the stored list, not a copy, so adding or removing entries through it changes
         * this record.
         */
        public List<DocsBean> getDocs() {
            return docs;
        }

        public void setDocs(List<DocsBean> docs) {
            this.docs = docs;
        }

        /**
         * Must stay Serializable, because writing a WardRoundBean writes each element of docs. A
         * non-serializable element would make that write throw NotSerializableException.
         */
        public static class DocsBean implements Serializable {

            private String deptName;
            private String doctorId;
            private String doctorName;
            /**
             * Independent of the record-level fileId; the two are set separately and nothing here
             * keeps them equal.
             */
            private String fileId;
            private int payStatusId;
            /**
             * price is null and payStatusId is 0 when absent, so skip null prices before summing
             * them.
             */
            private BigDecimal price;
            private String titleName;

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

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public int getPayStatusId() {
                return payStatusId;
            }

            public void setPayStatusId(int payStatusId) {
                this.payStatusId = payStatusId;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public String getTitleName() {
                return titleName;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }
        }
    }
}
