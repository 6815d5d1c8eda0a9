/*
 * Carries the full detail of one guidance record and its registration from an HTTP response,
 * parsed by RallefenParser through the xUtils HttpResponse annotation. The outer bean holds two
 * separate objects. recoGuid holds the booking, doctor, meeting, payment and result fields plus
 * two nested lists. recoRegist holds the registration's organisation, department, doctor, stay
 * times and diagnosis. Some names appear in both parts (orgName, deptName, doctorName, curDiag),
 * and nothing here keeps them equal.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class RecoGuidDetailBean extends ReturnBase implements Serializable {
    /**
     * Each part stays null until its setter runs, so callers must check both before reading fields
     * from either.
     */
    private RecoGuidDetail recoGuid;
    private RecoRegistBean recoRegist;

    public RecoGuidDetail getRecoGuid() {
        return recoGuid;
    }

    public void setRecoGuid(RecoGuidDetail recoGuid) {
        this.recoGuid = recoGuid;
    }

    public RecoRegistBean getRecoRegist() {
        return recoRegist;
    }

    public void setRecoRegist(RecoRegistBean recoRegist) {
        this.recoRegist = recoRegist;
    }

    /**
     * All eight fields are Strings, times included, so no date parsing or validation happens here
     * and comparing inhosTime with outTime is a text comparison.
     */
    public static class RecoRegistBean implements Serializable {
        private String registDate;
        private String orgName;
        private String deptName;
        private String doctorName;
        /**
         * Only a status name is held here; unlike RecoGuidDetail's guidStatus and guidStatusName,
         * there is no numeric code beside it.
         */
        private String inhosStatusName;
        private String inhosTime;
        private String outTime;
        /**
         * Separate from RecoGuidDetail.curDiag; the two can differ, since neither setter touches
         * the other.
         */
        private String curDiag;

        public String getRegistDate() {
            return registDate;
        }

        public void setRegistDate(String registDate) {
            this.registDate = registDate;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getInhosStatusName() {
            return inhosStatusName;
        }

        public void setInhosStatusName(String inhosStatusName) {
            this.inhosStatusName = inhosStatusName;
        }

        public String getInhosTime() {
            return inhosTime;
        }

        public void setInhosTime(String inhosTime) {
            this.inhosTime = inhosTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public String getCurDiag() {
            return curDiag;
        }

        public void setCurDiag(String curDiag) {
            this.curDiag = curDiag;
        }
    }

    /**
     * Shares many field names with RecoGuidRecs but has no common base with it, so a change to one
     * class is not reflected in the other. RecoGuidRecs has registId, which this class lacks. This
     * class adds patient details, doctorId, isChange, realAmount, payment and video times, and the
     * cancel list.
     */
    public static class RecoGuidDetail implements Serializable {
        /**
         * Three distinct string ids for the same record; RecoGuidResultBean uses the same three
         * names, so values can be matched across the classes with equals.
         */
        private String guidRecId;
        private String billId;
        private String saleOrderId;
        /**
         * An int code that reads 0 until setApplyStatus runs, so 0 cannot be told apart from a
         * value never set.
         */
        private int applyStatus;
        private String applyTime;
        private String appuserTime;
        /**
         * A bare int code; this class pairs it with no name field.
         */
        private int appuserType;
        private String memberName;
        private String sex;
        /**
         * Text, not a number, so any arithmetic on the age needs parsing first.
         */
        private String ageStr;
        /**
         * A String, so a leading 0 or + is kept.
         */
        private String telNo;
        private String mrNo;
        private String remarks;
        private String curDiag;
        private String orgName;
        private String deptName;
        private String doctorId;
        private String doctorName;
        private String titleName;
        private String docFileId;
        private String imUserId;
        /**
         * guidStatus and guidStatusName are set separately and nothing here keeps them in step; an
         * unset code reads 0 while the name stays null.
         */
        private int guidStatus;
        private String guidStatusName;
        /**
         * The same id and name pairing as the guid status, with no check that the two match.
         */
        private int inhosServicetypeId;
        private String inhosServicetypeName;
        /**
         * An int flag rather than a boolean; it reads 0 until setIsChange runs.
         */
        private int isChange;
        private String meetingNo;
        /**
         * Held as a plain String and, as a field of a Serializable class, written out with every
         * other field when the object is serialized.
         */
        private String meetingPw;
        /**
         * Both amounts are exact BigDecimal values and null if never set; compare them with
         * compareTo, since equals also compares scale: new BigDecimal("1.0").equals(new
         * BigDecimal("1.00")) is false while compareTo returns 0.
         */
        private BigDecimal orderAmount;
        private BigDecimal realAmount;
        private String payTime;
        /**
         * videoTime, endTime and nextTime are raw strings; nothing here parses or orders them.
         */
        private String videoTime;
        private String endTime;
        private String expertSuggest;
        private String nextTime;
        /**
         * Element type RecoLibraries is also used by RecoGuidRecs; the list is null until set and
         * the getter returns the stored list.
         */
        private List<RecoLibraries> recoLibraries;
        /**
         * Entries keep the order the setter received; nothing here sorts them by cancleProTime.
         */
        private List<CancelListBean> cancelList;

        public String getGuidRecId() {
            return guidRecId;
        }

        public void setGuidRecId(String guidRecId) {
            this.guidRecId = guidRecId;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public void setSaleOrderId(String saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getAppuserTime() {
            return appuserTime;
        }

        public void setAppuserTime(String appuserTime) {
            this.appuserTime = appuserTime;
        }

        public int getAppuserType() {
            return appuserType;
        }

        public void setAppuserType(int appuserType) {
            this.appuserType = appuserType;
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

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public String getMrNo() {
            return mrNo;
        }

        public void setMrNo(String mrNo) {
            this.mrNo = mrNo;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCurDiag() {
            return curDiag;
        }

        public void setCurDiag(String curDiag) {
            this.curDiag = curDiag;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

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

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
        }

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public int getGuidStatus() {
            return guidStatus;
        }

        public void setGuidStatus(int guidStatus) {
            this.guidStatus = guidStatus;
        }

        public String getGuidStatusName() {
            return guidStatusName;
        }

        public void setGuidStatusName(String guidStatusName) {
            this.guidStatusName = guidStatusName;
        }

        public int getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public void setInhosServicetypeId(int inhosServicetypeId) {
            this.inhosServicetypeId = inhosServicetypeId;
        }

        public String getInhosServicetypeName() {
            return inhosServicetypeName;
        }

        public void setInhosServicetypeName(String inhosServicetypeName) {
            this.inhosServicetypeName = inhosServicetypeName;
        }

        public int getIsChange() {
            return isChange;
        }

        public void setIsChange(int isChange) {
            this.isChange = isChange;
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

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public BigDecimal getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(BigDecimal realAmount) {
            this.realAmount = realAmount;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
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

        public String getNextTime() {
            return nextTime;
        }

        public void setNextTime(String nextTime) {
            this.nextTime = nextTime;
        }

        public List<RecoLibraries> getRecoLibraries() {
            return recoLibraries;
        }

        public void setRecoLibraries(List<RecoLibraries> recoLibraries) {
            this.recoLibraries = recoLibraries;
        }

        public List<CancelListBean> getCancelList() {
            return cancelList;
        }

        public void setCancelList(List<CancelListBean> cancelList) {
            this.cancelList = cancelList;
        }

        /** One cancel request of the booking and its processing message. */
        public static class CancelListBean implements Serializable {
            /**
             * Raw string, so ordering by it is text ordering; null until setCancleProTime runs.
             */
            private String cancleProTime;
            private String desc;

            public String getCancleProTime() {
                return cancleProTime;
            }

            public void setCancleProTime(String cancleProTime) {
                this.cancleProTime = cancleProTime;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
