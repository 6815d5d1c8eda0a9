/*
 * Holds the parsed answer for choosing services, filled by RallefenParser per the HttpResponse
 * annotation: docInfo describes one doctor and recs lists the items on offer. Each RecsBean
 * carries its own checked flag and quantity, so a selection can be kept on the items themselves.
 * The outer bean is not Serializable, while both nested types are.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务包：医生信息与可选的住院服务项目
 */
@HttpResponse(parser = RallefenParser.class)
public class ChooseServiceBean extends ReturnBase {
    /**
     * Null until set; the answer holds a single doctor, not a list.
     */
    private DocInfoBean docInfo;
    private List<RecsBean> recs;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public List<RecsBean> getRecs() {
        return recs;
    }

    public void setRecs(List<RecsBean> recs) {
        this.recs = recs;
    }


    /**
     * Serializable and made only of strings, so it can travel on its own even though the outer
     * answer cannot.
     */
    public static class DocInfoBean implements Serializable {
        private String docName;
        private String deptName;
        private String jobTitle;
        private String orgName;
        private String imageId;

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

    }

    /**
     * Not the same class as OrgsAndDeptsBean.RecsBean, which has the same simple name and is
     * nested in the same package. Code that uses both has to qualify each with its outer class.
     */
    public static class RecsBean implements Serializable {
        /**
         * An int that reads 0 when unset. Items can be grouped by comparing this id, while
         * inhosServicetypeName is a separate string that nothing here keeps in step with it.
         */
        private int inhosServicetypeId;
        private String inhosServicetypeName;
        private String feeId;
        private String feeName;
        /**
         * BigDecimal keeps decimal prices exact: 0.10 times a quantity of 3 gives 0.30, where
         * double arithmetic gives 0.30000000000000004. It stays null if unset, so arithmetic on it
         * needs a null check first.
         */
        private BigDecimal price;
        private int quantity;
        /**
         * False until set. It is not transient, so an item that is serialized and passed on keeps
         * its selection.
         */
        private boolean checked;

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

        public String getFeeId() {
            return feeId;
        }

        public void setFeeId(String feeId) {
            this.feeId = feeId;
        }

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }
}
