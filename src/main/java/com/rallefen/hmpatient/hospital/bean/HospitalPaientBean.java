/*
 * Models a response carrying a contact list and a separate totalCount, with each ContactsBean
 * holding one contact's organisation, department, doctor, member, status and count fields. All
 * members are plain get/set pairs; nothing here validates or derives values, so any checks belong
 * to the callers.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response body parsed by RallefenParser through the xUtils HttpResponse annotation.
 */
@HttpResponse(parser = RallefenParser.class)
public class HospitalPaientBean extends ReturnBase {

    /**
     * Set independently of contacts, so it need not equal contacts.size(); nothing here keeps the
     * two in step.
     */
    private int totalCount;
    /**
     * Null until setContacts or the parser fills it; getContacts returns the list itself, not a
     * copy.
     */
    private List<ContactsBean> contacts;

    public List<ContactsBean> getContacts() {
        return contacts;
    }


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * Static, so it can be created without a HospitalPaientBean instance. Identifiers and names
     * are Strings, while status, flag and count fields are ints that read 0 until set.
     */
    public static class ContactsBean {
        /**
         * Stored as a String alongside pid and imUserId; none of these identifiers is parsed or
         * checked here.
         */
        private String inhosContactId;
        private String pid;//联系人Id
        private String imUserId;
        private String inhosDate;//入院日期
        private String orgName;//机构名称
        private String orgId;//机构Id
        private String deptId;//科室编号
        private String deptName;//科室名
        private String docFileId;//医生档案编号
        private String doctorId;//医生编号
        private String doctorName;//主管医生姓名
        private String memberName;//家人姓名
        /**
         * Kept beside titleName as a separate field; the setters never sync an id with its name.
         */
        private String titleId;
        private String titleName;//职称
        /**
         * An int code with inhosStatusName as a separate string; nothing here maps one to the
         * other, so both must be set for them to agree.
         */
        private int inhosStatus;//住院状态
        private String inhosStatusName;//住院状态名称
        /**
         * An int rather than a boolean, so readers compare against the listed values; an unset
         * field reads 0.
         */
        private int hasNotice;//是否有通知书,1:有通知,0:无通知
        /**
         * These counters are plain ints with no lower bound enforced; a negative value is stored
         * as given.
         */
        private int phoneCount;//电话数
        private int picCount;//图片数
        private int videoCount;//视频数
        /**
         * An int status with no paired name field and no label in this class.
         */
        private int servicepakStatus;
        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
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

        public int getHasNotice() {
            return hasNotice;
        }

        public void setHasNotice(int hasNotice) {
            this.hasNotice = hasNotice;
        }

        public String getImUserId() {
            return imUserId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public String getInhosContactId() {
            return inhosContactId;
        }

        public void setInhosContactId(String inhosContactId) {
            this.inhosContactId = inhosContactId;
        }

        public String getInhosDate() {
            return inhosDate;
        }

        public void setInhosDate(String inhosDate) {
            this.inhosDate = inhosDate;
        }

        public int getInhosStatus() {
            return inhosStatus;
        }

        public void setInhosStatus(int inhosStatus) {
            this.inhosStatus = inhosStatus;
        }

        public String getInhosStatusName() {
            return inhosStatusName;
        }

        public void setInhosStatusName(String inhosStatusName) {
            this.inhosStatusName = inhosStatusName;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public int getPhoneCount() {
            return phoneCount;
        }

        public void setPhoneCount(int phoneCount) {
            this.phoneCount = phoneCount;
        }

        public int getPicCount() {
            return picCount;
        }

        public void setPicCount(int picCount) {
            this.picCount = picCount;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getServicepakStatus() {
            return servicepakStatus;
        }

        public void setServicepakStatus(int servicepakStatus) {
            this.servicepakStatus = servicepakStatus;
        }

        public String getTitleId() {
            return titleId;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }
    }
}
