/*
 * Holds the parsed list of applications awaiting a doctor, filled by RallefenParser per the
 * HttpResponse annotation into innhoses, one Innhoses per application. Each entry pairs an
 * applyStatus code with its applyStatusName text. The entry type is Serializable while the outer
 * bean is not.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 等待医生验证的住院申请
 */
@HttpResponse(parser = RallefenParser.class)
public class WaitVerfyBean extends ReturnBase {
    /**
     * Null until set, and declared as ArrayList, which the setter requires.
     */
    private ArrayList<Innhoses> innhoses;

    public ArrayList<Innhoses> getInnhoses() {
        return innhoses;
    }

    public void setInnhoses(ArrayList<Innhoses> innhoses) {
        this.innhoses = innhoses;
    }


    /**
     * inhosRecId is the only key, and inhosTime arrives as an unparsed string. Sorting by
     * inhosTime compares strings, which matches time order only if every value uses one
     * fixed-width format; "9:00" sorts after "10:00" because '9' is greater than '1'.
     */
    public static class Innhoses implements Serializable {
        private String inhosRecId;
        private String docFileId;
        private String doctorName;
        private String titleName;
        private String orgName;
        private String deptName;
        private String memberName;
        private String inhosTime;
        /**
         * An int that reads 0 when unset. Branch on this code rather than on applyStatusName,
         * since nothing keeps the two in step.
         */
        private int applyStatus;
        private String applyStatusName;

        public String getInhosRecId() {
            return inhosRecId;
        }

        public void setInhosRecId(String inhosRecId) {
            this.inhosRecId = inhosRecId;
        }

        public String getDocFileId() {
            return docFileId;
        }

        public void setDocFileId(String docFileId) {
            this.docFileId = docFileId;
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

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getInhosTime() {
            return inhosTime;
        }

        public void setInhosTime(String inhosTime) {
            this.inhosTime = inhosTime;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getApplyStatusName() {
            return applyStatusName;
        }

        public void setApplyStatusName(String applyStatusName) {
            this.applyStatusName = applyStatusName;
        }

    }
}
