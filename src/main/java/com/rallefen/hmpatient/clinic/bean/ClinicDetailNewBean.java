/*
 * Holds the parsed reply for one consultation's detail. The inherited ReturnBase part carries the
 * reply status, and the nested RecBean, reached through getRec, holds the visit values. Neither
 * class computes anything: each accessor reads or writes one field unchanged, so every meaning of
 * codes and formats comes from whatever filled the fields.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * RallefenParser turns the raw response into this bean through the xUtils response annotation. The
 * visit detail is carried in rec.
 */
@HttpResponse(parser = RallefenParser.class)
public class ClinicDetailNewBean extends ReturnBase {

    /**
     * Stays null until the parser or setRec fills it, so a reply without a rec leaves getRec
     * returning null and callers must check before reading visit values.
     */
    private RecBean rec;

    public RecBean getRec() {
        return rec;
    }

    /**
     * Replaces the whole record at once; passing null clears it.
     */
    public void setRec(RecBean rec) {
        this.rec = rec;
    }

    /**
     * Implements Serializable and holds only String, Integer and BigDecimal fields, which are
     * serializable too, so the whole record can travel through Java serialization such as an
     * Intent or Bundle extra; adding or removing fields changes the serial version Java computes,
     * since none is declared.
     */
    public static class RecBean implements Serializable {
        private String regRecId;//问诊就诊记录id（问诊记录id）
        private String regRecNo;//问诊编号
        private String orderId;//订单id
        private String regNo;//问诊号
        /**
         * The sex code is a String, so compare it with equals("1") rather than as a number; the
         * separate sex field is another string that nothing here keeps in step with it.
         */
        private String sexId;//0女1男
        private String sortNo;//问诊号
        private String currentRegRecNo;//排队中的问诊号
        private String billId;//发票id
        private String billDesc;//发票说明
        private String sex;
        private String docFileId;//医生照片
        private String titleName;//医生职称
        private String ageStr;//年（0-1岁按照月、1-5岁按照年月）
        private String memberName;//患者姓名
        private String fileId;//患者照片
        private String roomName;//问诊室号
        /**
         * Numeric codes use boxed Integer so an absent value stays null instead of 0; unboxing
         * one, as in getHosType() == 1, throws NullPointerException when it is null.
         */
        private Integer hosType;//医院类型
        private String regDate;//挂号日期
        private String ondutyId;//问诊对象id
        private String endTime;//问诊结束时间
        private String expertSuggest;
        private String regDocName;//医生名字
        private String applyDocName;//申请医师姓名
        private String applyOrgName;//申请医院名称
        private Integer isAllowReg;//是否允许视频问诊
        private String meetingPw;//腾讯视频问诊房间密码
        private String memFileId;//患者图像
        private String meetingNo;//腾讯视频问诊房间号
        /**
         * These flags are Integer codes rather than booleans, so test them after a null check or
         * with equals, e.g. Integer.valueOf(1).equals(getIsReturn()).
         */
        private Integer isAppuser;//是否使用智能终端
        private Integer isReturn;//是否支持设备回传 0-不支持 1-支持
        private Integer patientCount; //前面还有几个患者
        /**
         * BigDecimal keeps the order amount as an exact decimal; compare values with compareTo,
         * because equals also checks scale and treats 2.0 and 2.00 as different.
         */
        private BigDecimal amount;//订单金额
        private Integer visitStatus; // 就诊状态  4-问诊中  5-问诊结束  6-问诊取消
        private Integer payWay; // 支付方式 1-普通支付(支付宝等) 2-安诊保
        /**
         * Stored as its own string and not derived from visitStatus here; the two are set
         * independently, so changing one leaves the other as it was.
         */
        private String visitStatusName;// 就诊状态 4-待就诊  5-已就诊  6-就诊取消
        /**
         * Kept as text that can take either of two shapes, so code that parses it has to accept
         * both the form with a time after the space and the date-only form.
         */
        private String visitTime;//问诊时间，如果是当天，返回yyyy-MM-dd HH:mm，否则返回yyyy-MM-dd
        private String visitTimeStr;//时间差
        /**
         * Like the other dates and times in this record, kept as an unparsed String; no format is
         * checked when it is set.
         */
        private String cancleRegTime; //问诊取消时间

        public String getAgeStr() {
            return ageStr;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public String getApplyDocName() {
            return applyDocName;
        }

        public void setApplyDocName(String applyDocName) {
            this.applyDocName = applyDocName;
        }

        public String getApplyOrgName() {
            return applyOrgName;
        }

        public void setApplyOrgName(String applyOrgName) {
            this.applyOrgName = applyOrgName;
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

        public String getCancleRegTime() {
            return cancleRegTime;
        }

        public void setCancleRegTime(String cancleRegTime) {
            this.cancleRegTime = cancleRegTime;
        }

        public String getCurrentRegRecNo() {
            return currentRegRecNo;
        }

        public void setCurrentRegRecNo(String currentRegRecNo) {
            this.currentRegRecNo = currentRegRecNo;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getExpertSuggest() {
            return expertSuggest;
        }

        public void setExpertSuggest(String expertSuggest) {
            this.expertSuggest = expertSuggest;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public Integer getHosType() {
            return hosType;
        }

        public void setHosType(Integer hosType) {
            this.hosType = hosType;
        }

        public Integer getIsAllowReg() {
            return isAllowReg;
        }

        public void setIsAllowReg(Integer isAllowReg) {
            this.isAllowReg = isAllowReg;
        }

        public Integer getIsAppuser() {
            return isAppuser;
        }

        public void setIsAppuser(Integer isAppuser) {
            this.isAppuser = isAppuser;
        }

        public Integer getIsReturn() {
            return isReturn;
        }

        public void setIsReturn(Integer isReturn) {
            this.isReturn = isReturn;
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

        public String getMemFileId() {
            return memFileId;
        }

        public void setMemFileId(String memFileId) {
            this.memFileId = memFileId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getOndutyId() {
            return ondutyId;
        }

        public void setOndutyId(String ondutyId) {
            this.ondutyId = ondutyId;
        }

        public Integer getPatientCount() {
            return patientCount;
        }

        /**
         * Stores the count as given, null or negative included; nothing here checks it.
         */
        public void setPatientCount(Integer patientCount) {
            this.patientCount = patientCount;
        }

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        public String getRegDocName() {
            return regDocName;
        }

        public void setRegDocName(String regDocName) {
            this.regDocName = regDocName;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getRegRecId() {
            return regRecId;
        }

        public void setRegRecId(String regRecId) {
            this.regRecId = regRecId;
        }

        public String getRegRecNo() {
            return regRecNo;
        }

        public void setRegRecNo(String regRecNo) {
            this.regRecNo = regRecNo;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexId() {
            return sexId;
        }

        public void setSexId(String sexId) {
            this.sexId = sexId;
        }

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public Integer getVisitStatus() {
            return visitStatus;
        }

        /**
         * Accepts any Integer, null included; nothing here limits it to the 4, 5 and 6 codes
         * listed on the field.
         */
        public void setVisitStatus(Integer visitStatus) {
            this.visitStatus = visitStatus;
        }

        public String getVisitStatusName() {
            return visitStatusName;
        }

        public void setVisitStatusName(String visitStatusName) {
            this.visitStatusName = visitStatusName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Returns the stored reference; sharing it is harmless because BigDecimal is immutable.
         */
        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }

        public String getVisitTimeStr() {
            return visitTimeStr;
        }

        public void setVisitTimeStr(String visitTimeStr) {
            this.visitTimeStr = visitTimeStr;
        }

        public Integer getPayWay() {
            return payWay;
        }

        /**
         * Stores the code unchecked, so values other than 1 and 2, or null, pass through as given.
         */
        public void setPayWay(Integer payWay) {
            this.payWay = payWay;
        }
    }
}
