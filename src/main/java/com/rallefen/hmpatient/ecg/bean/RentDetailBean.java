/*
 * Carries one device lease record reply, built by the RallefenParser named in the annotation, with
 * all detail inside the nested LeaseRecBean. Money values are BigDecimal; ids, dates and
 * descriptions are strings; flags and statuses are ints. All of them are stored and returned
 * without conversion. Unlike ServerPackBean's price getters, the BigDecimal getters here return
 * null when a value was never set, so callers check before doing arithmetic.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class RentDetailBean extends ReturnBase {
    /**
     * The field is named rentRec while its accessor pair uses the name LeaseRec, so keep both
     * names in view when searching or renaming.
     */
    private LeaseRecBean rentRec;

    /**
     * Returns null until setLeaseRec runs.
     */
    public LeaseRecBean getLeaseRec() { return rentRec; }

    public void setLeaseRec(LeaseRecBean rentRec) { this.rentRec = rentRec; }

    /**
     * Plain holder in which no field is derived from another. For example, leaseLengthStr is set
     * on its own rather than computed from leaseDate and returnDate.
     */
    public static class LeaseRecBean {
        /**
         * BigDecimal keeps exact decimal amounts, so 0.10 plus 0.20 gives exactly 0.30, which
         * double would not.
         */
        private BigDecimal amount;// 余额支付
        private BigDecimal deductAmount;// 服务包支付
        /**
         * pkgRealPrice has no default, so a missing value stays null.
         */
        private BigDecimal pkgRealPrice;
        private BigDecimal refundAmount;//退款金额

        private String ageStr;
        /**
         * billId, deviceId, orderId and leaseRecId are opaque strings; nothing here checks or
         * links them.
         */
        private String billId;// 租借费用账单id
        private String buySendDesc;
        private String deptName;
        private String desc;
        private String deviceId;
        private String devicelistName;//产品型号
        private String doctorName;// 医生名字
        private String ecgUseRule;// 心电使用说明
        /**
         * firstFlag, overdue and useFlag are ints passed through unchecked, and each reads 0 when
         * unset.
         */
        private int firstFlag;
        private String giveSendDesc;

        /**
         * leaseDate and returnDate stay strings, so comparing or subtracting them needs parsing by
         * the caller.
         */
        private String leaseDate;// 租借时间
        private String leaseLengthStr;//租借时间格式化版本
        private String leaseRecId;// 租借记录id
        /**
         * Int status with leaseStatusName beside it. The two are set separately, so nothing keeps
         * them in agreement.
         */
        private int leaseStatus;

        private String leaseStatusName;// 租借状态
        private String memFileId;
        private String memberName;
        private String mid;

        private String orderId;
        private String orgName;
        private int overdue;

        private String pid;
        private String returnAmountDesc;
        private String returnDate;// 归还时间

        private String serialNo;// 序列号
        private String sex;// 病人性别
        /**
         * Kept as text, so leading zeros and symbols survive.
         */
        private String telNo;// 病人号码
        private int useFlag;

        public String getAgeStr() {
            return ageStr;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        /**
         * Reads backTime, which is declared at the end of the class; Java lets methods use a field
         * declared below them.
         */
        public String getBackTime() {
            return backTime;
        }

        public String getBillId() {
            return billId;
        }

        public String getBuySendDesc() {
            return buySendDesc;
        }

        public BigDecimal getDeductAmount() {
            return deductAmount;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns deviceDeposit as stored, or null if it was never set.
         */
        public BigDecimal getDeviceDeposit() {
            return deviceDeposit;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDevicelistName() {
            return devicelistName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getEcgUseRule() {
            return ecgUseRule;
        }

        public int getFirstFlag() {
            return firstFlag;
        }

        public String getGiveSendDesc() {
            return giveSendDesc;
        }

        public String getLeaseDate() {
            return leaseDate;
        }

        public String getLeaseLengthStr() {
            return leaseLengthStr;
        }

        public String getLeaseRecId() {
            return leaseRecId;
        }

        public int getLeaseStatus() {
            return leaseStatus;
        }

        public String getLeaseStatusName() {
            return leaseStatusName;
        }

        public String getMemFileId() {
            return memFileId;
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

        public String getOrgName() {
            return orgName;
        }

        /**
         * Returns 0 when unset, which cannot be told apart from an explicit 0.
         */
        public int getOverdue() {
            return overdue;
        }

        public String getPid() {
            return pid;
        }

        public BigDecimal getPkgRealPrice() {
            return pkgRealPrice;
        }

        /**
         * Null when unset, like the other money getters here.
         */
        public BigDecimal getRefundAmount() {
            return refundAmount;
        }

        public String getReturnAmountDesc() {
            return returnAmountDesc;
        }

        /**
         * returnDate and backTime are separate fields with separate accessors; nothing copies one
         * to the other.
         */
        public String getReturnDate() {
            return returnDate;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getSex() {
            return sex;
        }

        public String getTelNo() {
            return telNo;
        }

        public int getUseFlag() {
            return useFlag;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        /**
         * Stores the reference it is given. BigDecimal is immutable, so the stored amount cannot
         * change afterwards.
         */
        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        /**
         * Stores backTime only and leaves returnDate untouched.
         */
        public void setBackTime(String backTime) {
            this.backTime = backTime;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setBuySendDesc(String buySendDesc) {
            this.buySendDesc = buySendDesc;
        }

        public void setDeductAmount(BigDecimal deductAmount) {
            this.deductAmount = deductAmount;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Accepts null and stores it as given.
         */
        public void setDeviceDeposit(BigDecimal deviceDeposit) {
            this.deviceDeposit = deviceDeposit;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDevicelistName(String devicelistName) {
            this.devicelistName = devicelistName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setEcgUseRule(String ecgUseRule) {
            this.ecgUseRule = ecgUseRule;
        }

        public void setFirstFlag(int firstFlag) {
            this.firstFlag = firstFlag;
        }

        public void setGiveSendDesc(String giveSendDesc) {
            this.giveSendDesc = giveSendDesc;
        }

        public void setLeaseDate(String leaseDate) {
            this.leaseDate = leaseDate;
        }

        public void setLeaseLengthStr(String leaseLengthStr) {
            this.leaseLengthStr = leaseLengthStr;
        }

        public void setLeaseRecId(String leaseRecId) {
            this.leaseRecId = leaseRecId;
        }

        public void setLeaseStatus(int leaseStatus) {
            this.leaseStatus = leaseStatus;
        }

        public void setLeaseStatusName(String leaseStatusName) {
            this.leaseStatusName = leaseStatusName;
        }

        public void setMemFileId(String memFileId) {
            this.memFileId = memFileId;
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

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setOverdue(int overdue) {
            this.overdue = overdue;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPkgRealPrice(BigDecimal pkgRealPrice) {
            this.pkgRealPrice = pkgRealPrice;
        }

        /**
         * Overwrites without checks, so a negative amount is stored as given.
         */
        public void setRefundAmount(BigDecimal refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setReturnAmountDesc(String returnAmountDesc) {
            this.returnAmountDesc = returnAmountDesc;
        }

        public void setReturnDate(String returnDate) {
            this.returnDate = returnDate;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        /**
         * Like the other setters, it stores the int unchanged.
         */
        public void setUseFlag(int useFlag) {
            this.useFlag = useFlag;
        }

        /**
         * Declared after the accessors, which field order inside a class does not affect. Both
         * fields start null.
         */
        private BigDecimal deviceDeposit;
        private String backTime;// 归还时间

    }

}
