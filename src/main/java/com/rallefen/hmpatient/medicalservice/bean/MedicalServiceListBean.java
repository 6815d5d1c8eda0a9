/*
 * Carries one list of medical service task rows taken from an HTTP response; the xUtils
 * HttpResponse annotation routes responses requested as this type through RallefenParser, and the
 * class extends ReturnBase. The outer bean only wraps msServicePage, and each MsServicePageBean is
 * one task row. Both levels implement Serializable, so the whole tree can be serialized together.
 */
package com.rallefen.hmpatient.medicalservice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class MedicalServiceListBean extends ReturnBase implements Serializable {
    /**
     * Null until setMsServicePage runs; the getter hands back this same list, not a copy, so a
     * caller that edits it changes the bean.
     */
    private List<MsServicePageBean> msServicePage;

    public List<MsServicePageBean> getMsServicePage() {
        return msServicePage;
    }

    public void setMsServicePage(List<MsServicePageBean> msServicePage) {
        this.msServicePage = msServicePage;
    }

    /**
     * Static nested, so rows can be created without an outer MedicalServiceListBean instance.
     */
    public static class MsServicePageBean implements Serializable {
        private String taskId;
        /**
         * Kept as the raw string; no date parsing or format check happens here, so sorting by it
         * is text sorting.
         */
        private String createDate;
        /**
         * taskStatus and taskStatusName are set separately and nothing here keeps them in step; an
         * unset taskStatus reads 0.
         */
        private int taskStatus;
        private String taskStatusName;
        private String medServiceTypeName;
        private String salesmanName;
        /**
         * A String keeps a leading 0 or + that a numeric type would drop.
         */
        private String salesmanTelno;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getTaskStatusName() {
            return taskStatusName;
        }

        public void setTaskStatusName(String taskStatusName) {
            this.taskStatusName = taskStatusName;
        }

        public String getMedServiceTypeName() {
            return medServiceTypeName;
        }

        public void setMedServiceTypeName(String medServiceTypeName) {
            this.medServiceTypeName = medServiceTypeName;
        }

        public String getSalesmanName() {
            return salesmanName;
        }

        public void setSalesmanName(String salesmanName) {
            this.salesmanName = salesmanName;
        }

        public String getSalesmanTelno() {
            return salesmanTelno;
        }

        public void setSalesmanTelno(String salesmanTelno) {
            this.salesmanTelno = salesmanTelno;
        }
    }
}
