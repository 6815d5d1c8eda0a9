/*
 * Holds a doctor-profile response: one DocInfo with the doctor's organisation, department and
 * profile text, plus description strings for general, telephone and video services. DocInfo nests
 * a list of Service entries, each with a type id, type name, price and time. Both nested classes
 * are non-static inner classes that implement Serializable, so a DocInfo needs an enclosing
 * DocInfoBean and a Service needs an enclosing DocInfo. Apart from the price formatting in
 * Service, the classes only store and return values.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response bean for a doctor's profile and service descriptions, built by RallefenParser through the
 * xUtils HttpResponse annotation.
 */
@HttpResponse(parser = RallefenParser.class)
public class DocInfoBean extends ReturnBase {
    /**
     * The profile part of the response, which stays null until setDocInfo is called.
     */
    private DocInfo docInfo;
    /**
     * Three description strings declared together; they are independent of DocInfo and of each
     * other.
     */
    private String serviceDesc, telServiceDesc, videoServiceDesc;

    public DocInfo getDocInfo() {
        return docInfo;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getTelServiceDesc() {
        return telServiceDesc;
    }

    public String getVideoServiceDesc() {
        return videoServiceDesc;
    }

    public void setDocInfo(DocInfo docInfo) {
        this.docInfo = docInfo;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public void setTelServiceDesc(String telServiceDesc) {
        this.telServiceDesc = telServiceDesc;
    }

    public void setVideoServiceDesc(String videoServiceDesc) {
        this.videoServiceDesc = videoServiceDesc;
    }

    /**
     * An inner, non-static class: each instance carries a hidden reference to its enclosing
     * DocInfoBean, and outside code must create it through one.
     */
    public class DocInfo implements Serializable {
        private String busdeptId;//业务部门id
        private String busdeptName;//业务部门名称
        private String deptId;//科室id
        private String deptName;//科室名称
        private String docProfile;//简介
        private String doctorId;//医生id
        private String doctorName;//医生名称
        private String fileId;//医生头像附件id
        private String goodAt;//擅长
        private String orgId;//医院id
        private String orgName;//医院名称
        /**
         * Each entry describes one service the doctor offers. The getter returns this same list
         * object, so changes made by a caller are seen by the bean.
         */
        private ArrayList<Service> serviceList;//医生提供的服务
        private String sex;//性别
        private String titleName;//职称

        public String getBusdeptId() {
            return busdeptId;
        }

        public String getBusdeptName() {
            return busdeptName;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDocProfile() {
            return docProfile;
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

        public String getGoodAt() {
            return goodAt;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public ArrayList<Service> getServiceList() {
            return serviceList;
        }

        public String getSex() {
            return sex;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setBusdeptId(String busdeptId) {
            this.busdeptId = busdeptId;
        }

        public void setBusdeptName(String busdeptName) {
            this.busdeptName = busdeptName;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDocProfile(String docProfile) {
            this.docProfile = docProfile;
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

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setServiceList(ArrayList<Service> serviceList) {
            this.serviceList = serviceList;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        /**
         * Also an inner class, one level deeper, so each Service is tied to a DocInfo instance.
         */
        public class Service implements Serializable {
            private String feeId;//业务ID
            /**
             * A primitive int, so it reads 0 when never set.
             */
            private int inhosServicetypeId;//服务类型ID
            private String inhosServicetypeName;//服务类型名
            /**
             * Stored as a BigDecimal so that the two-decimal string from getRealPrice is exact,
             * with no floating-point drift.
             */
            private BigDecimal realPrice;//金额
            /**
             * Kept as the raw string; this class does no parsing or formatting of it.
             */
            private String receTime;//时间

            public String getFeeId() {
                return feeId;
            }

            public int getInhosServicetypeId() {
                return inhosServicetypeId;
            }

            public String getInhosServicetypeName() {
                return inhosServicetypeName;
            }

            /**
             * Returns the amount with exactly two decimals: 12.5 gives "12.50" and null gives
             * "0.00". A null value is replaced by zero and stored back. Extra decimals are rounded
             * half up, so a value like 12.345 gives "12.35".
             */
            public String getRealPrice() {
                if (realPrice == null)
                    realPrice = BigDecimal.ZERO;//金额可能为空
                return realPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }

            public String getReceTime() {
                return receTime;
            }

            public void setFeeId(String feeId) {
                this.feeId = feeId;
            }

            public void setInhosServicetypeId(int inhosServicetypeId) {
                this.inhosServicetypeId = inhosServicetypeId;
            }

            public void setInhosServicetypeName(String inhosServicetypeName) {
                this.inhosServicetypeName = inhosServicetypeName;
            }

            /**
             * Stores the raw BigDecimal, null included; only the getter formats the value, and it
             * turns null into zero.
             */
            public void setRealPrice(BigDecimal realPrice) {
                this.realPrice = realPrice;
            }

            public void setReceTime(String receTime) {
                this.receTime = receTime;
            }
        }
    }
}
