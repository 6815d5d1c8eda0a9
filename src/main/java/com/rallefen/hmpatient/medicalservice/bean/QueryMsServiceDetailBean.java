/*
 * Holds the parsed reply of a medical-service detail query: the status fields inherited from
 * ReturnBase, one task record in MsTaskBean, and a list of service entries in MsServiceListBean,
 * each of which nests its own fee items and document references. Every type is a plain mutable
 * holder with a default constructor and one getter and setter per field; nothing is computed,
 * validated or converted here. Getters return the stored references directly, so a list handed out
 * is the same object this bean keeps, and a change made through it shows in the bean.
 */
package com.rallefen.hmpatient.medicalservice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * RallefenParser builds instances from the HTTP response through the xUtils annotation. Field and
 * accessor names must match the keys it binds to, or a value silently stays null.
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryMsServiceDetailBean extends ReturnBase {

    /**
     * Stays null if the reply carries no service list, so callers need a null check before
     * iterating; a missing list and an empty one are different states here.
     */
    private List<MsServiceListBean> msServiceList;
    /**
     * Single task record for the queried service; null when the reply has none.
     */
    private MsTaskBean msTask;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * bean.
     */
    public List<MsServiceListBean> getMsServiceList() {
        return msServiceList;
    }

    public MsTaskBean getMsTask() {
        return msTask;
    }

    /**
     * Stores the reference as given; null is accepted and later returned unchanged by the getter.
     */
    public void setMsServiceList(List<MsServiceListBean> msServiceList) {
        this.msServiceList = msServiceList;
    }

    public void setMsTask(MsTaskBean msTask) {
        this.msTask = msTask;
    }

    /**
     * Summary of one service task: whom it belongs to, which salesman handles it and its status.
     * The status is carried twice, as a numeric code and as a display name, and nothing here keeps
     * the two in step.
     */
    public static class MsTaskBean {
        /**
         * Kept as text; no date parsing or format check happens in this class.
         */
        private String createDate;

        private String medServiceTypeName;

        private String memberName;

        private String salesmanName;

        /**
         * A String keeps any leading zero or separator in the number that a numeric type would
         * drop.
         */
        private String salesmanTelno;

        /**
         * MsServiceListBean carries its own taskId as well; nothing here links the two or checks
         * that they match.
         */
        private String taskId;

        /**
         * Primitive int, so a value that is never set reads as 0 and cannot be told apart from an
         * explicit status of 0.
         */
        private int taskStatus;

        private String taskStatusName;

        public String getCreateDate() {
            return createDate;
        }

        public String getMedServiceTypeName() {
            return medServiceTypeName;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getSalesmanName() {
            return salesmanName;
        }

        public String getSalesmanTelno() {
            return salesmanTelno;
        }

        public String getTaskId() {
            return taskId;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public String getTaskStatusName() {
            return taskStatusName;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setMedServiceTypeName(String medServiceTypeName) {
            this.medServiceTypeName = medServiceTypeName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setSalesmanName(String salesmanName) {
            this.salesmanName = salesmanName;
        }

        public void setSalesmanTelno(String salesmanTelno) {
            this.salesmanTelno = salesmanTelno;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setTaskStatusName(String taskStatusName) {
            this.taskStatusName = taskStatusName;
        }
    }

    /**
     * One service entry of the task: appointment dates and times, the ordering and the serving
     * organisation, department and doctor, plus nested fee items and document references. Ids,
     * dates and times are all held as strings and passed through as text.
     */
    public static class MsServiceListBean {
        /**
         * arBeginDate and arEndDate hold a range; arBeginDateStr is a separate field set on its
         * own, with no conversion between it and arBeginDate.
         */
        private String arBeginDate;
        private String arBeginDateStr;
        private String arEndDate;
        private String busdeptId;
        private String busdeptName;
        private String deptId;
        private String doctorId;
        private String doctorName;
        /**
         * Null when no fee is bound; each item's price can itself be null, see FeeListBean.
         */
        private List<FeeListBean> feeList;
        private String hosAddr;
        private String hosType;
        private String hosTypeName;
        /**
         * Primitive int, so an absent type id reads as 0, unlike the String ids around it, which
         * stay null.
         */
        private int medserviceTypeId;
        private String medserviceTypeName;
        /**
         * The order* fields describe the ordering side and the service* fields the serving side;
         * both sets are stored independently and can hold different values.
         */
        private String orderDeptId;
        private String orderDeptName;
        private String orderDoctorName;
        private String orderOrgId;
        private String orderOrgName;
        private String orgId;
        private String serviceBeginTime;
        private String serviceDate;
        private String serviceDeptName;
        /**
         * Declared as the concrete ArrayList type, unlike feeList, so its getter and setter take
         * and return an ArrayList rather than any List.
         */
        private ArrayList<ServiceDocs> serviceDocs;
        private String serviceEndTime;
        private String serviceOrgName;
        private String servicelistId;
        private String taskId;

        public String getArBeginDate() {
            return arBeginDate;
        }

        public String getArBeginDateStr() {
            return arBeginDateStr;
        }

        public String getArEndDate() {
            return arEndDate;
        }

        public String getBusDeptId() {
            return busdeptId;
        }

        public String getBusDeptName() {
            return busdeptName;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        /**
         * Returns the live list or null, never a copy.
         */
        public List<FeeListBean> getFeeList() {
            return feeList;
        }

        public String getHosAddr() {
            return hosAddr;
        }

        public String getHosType() {
            return hosType;
        }

        public String getHosTypeName() {
            return hosTypeName;
        }

        public int getMedserviceTypeId() {
            return medserviceTypeId;
        }

        public String getMedserviceTypeName() {
            return medserviceTypeName;
        }

        public String getOrderDeptId() {
            return orderDeptId;
        }

        public String getOrderDeptName() {
            return orderDeptName;
        }

        public String getOrderDoctorName() {
            return orderDoctorName;
        }

        public String getOrderOrgId() {
            return orderOrgId;
        }

        public String getOrderOrgName() {
            return orderOrgName;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getServiceBeginTime() {
            return serviceBeginTime;
        }

        public String getServiceDate() {
            return serviceDate;
        }

        public String getServiceDeptName() {
            return serviceDeptName;
        }

        /**
         * Returns the live list or null; callers relying on ArrayList methods still need a null
         * check.
         */
        public ArrayList<ServiceDocs> getServiceDocs() {
            return serviceDocs;
        }

        public String getServiceEndTime() {
            return serviceEndTime;
        }

        public String getServiceOrgName() {
            return serviceOrgName;
        }

        public String getServicelistId() {
            return servicelistId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setArBeginDate(String arBeginDate) {
            this.arBeginDate = arBeginDate;
        }

        public void setArBeginDateStr(String arBeginDateStr) {
            this.arBeginDateStr = arBeginDateStr;
        }

        public void setArEndDate(String arEndDate) {
            this.arEndDate = arEndDate;
        }

        public void setBusDeptId(String busdeptId) {
            this.busdeptId = busdeptId;
        }

        public void setBusDeptName(String busdeptName) {
            this.busdeptName = busdeptName;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setFeeList(List<FeeListBean> feeList) {
            this.feeList = feeList;
        }

        public void setHosAddr(String hosAddr) {
            this.hosAddr = hosAddr;
        }

        public void setHosType(String hosType) {
            this.hosType = hosType;
        }

        public void setHosTypeName(String hosTypeName) {
            this.hosTypeName = hosTypeName;
        }

        public void setMedserviceTypeId(int medserviceTypeId) {
            this.medserviceTypeId = medserviceTypeId;
        }

        public void setMedserviceTypeName(String medserviceTypeName) {
            this.medserviceTypeName = medserviceTypeName;
        }

        public void setOrderDeptId(String orderDeptId) {
            this.orderDeptId = orderDeptId;
        }

        public void setOrderDeptName(String orderDeptName) {
            this.orderDeptName = orderDeptName;
        }

        public void setOrderDoctorName(String orderDoctorName) {
            this.orderDoctorName = orderDoctorName;
        }

        public void setOrderOrgId(String orderOrgId) {
            this.orderOrgId = orderOrgId;
        }

        public void setOrderOrgName(String orderOrgName) {
            this.orderOrgName = orderOrgName;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setServiceBeginTime(String serviceBeginTime) {
            this.serviceBeginTime = serviceBeginTime;
        }

        public void setServiceDate(String serviceDate) {
            this.serviceDate = serviceDate;
        }

        public void setServiceDeptName(String serviceDeptName) {
            this.serviceDeptName = serviceDeptName;
        }

        public void setServiceDocs(ArrayList<ServiceDocs> serviceDocs) {
            this.serviceDocs = serviceDocs;
        }

        public void setServiceEndTime(String serviceEndTime) {
            this.serviceEndTime = serviceEndTime;
        }

        public void setServiceOrgName(String serviceOrgName) {
            this.serviceOrgName = serviceOrgName;
        }

        public void setServicelistId(String servicelistId) {
            this.servicelistId = servicelistId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        /**
         * Reference to one document attached to the service, identified by fileId, with doctor,
         * department and organisation names stored on the document itself, independent of the
         * same-named fields of the enclosing entry.
         */
        public static class ServiceDocs {
            private String doctorName;

            private String fileId;

            private String serviceDeptName;

            private String serviceOrgName;


            public String getDoctorName() {
                return doctorName;
            }

            public String getFileId() {
                return fileId;
            }

            public String getServiceDeptName() {
                return serviceDeptName;
            }

            public String getServiceOrgName() {
                return serviceOrgName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            /**
             * The id is kept as an opaque string; no format is checked here.
             */
            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setServiceDeptName(String serviceDeptName) {
                this.serviceDeptName = serviceDeptName;
            }

            public void setServiceOrgName(String serviceOrgName) {
                this.serviceOrgName = serviceOrgName;
            }
        }

        /**
         * One fee line of a service entry: id, display name and price.
         */
        public static class FeeListBean {

            private String feeId;

            private String feeName;

            /**
             * Boxed Double, so a missing price stays null; unboxing it into a double, for example
             * when adding prices together, throws NullPointerException.
             */
            private Double realPrice;

            public String getFeeId() {
                return feeId;
            }

            public String getFeeName() {
                return feeName;
            }

            /**
             * May return null; check before any arithmetic.
             */
            public Double getRealPrice() {
                return realPrice;
            }

            public void setFeeId(String feeId) {
                this.feeId = feeId;
            }

            public void setFeeName(String feeName) {
                this.feeName = feeName;
            }

            public void setRealPrice(Double realPrice) {
                this.realPrice = realPrice;
            }
        }
    }
}
