/*
 * Holds the parsed answer of the medical record list, filled by RallefenParser per the
 * HttpResponse annotation into medRecs, one MedRecsBean per record. Each record pairs a numeric
 * recStatus with its text recStatusName. applyTime arrives as an unparsed string.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * One page of a patient's medical records of one service type.
 */
@HttpResponse(parser = RallefenParser.class)
public class VisitRecordBean extends ReturnBase {
    /**
     * Null until set. Records keep the order in which they were parsed, since nothing here sorts
     * them.
     */
    private List<MedRecsBean> medRecs;
    public List<MedRecsBean> getMedRecs() { return medRecs; }
    public void setMedRecs(List<MedRecsBean> medRecs) { this.medRecs = medRecs; }

    public static class MedRecsBean {
        private String recId;
        private String applyTime;
        private String recStatusName;
        /**
         * Reads 0 when unset. Code that branches on status should test this int; recStatusName is
         * text that nothing here keeps in step with it.
         */
        private int recStatus;
        private String orgName;
        private String deptName;
        private String doctorName;
        private String curDiag;
        public String getRecId() { return recId; }
        public void setRecId(String recId) { this.recId = recId; }
        public String getApplyTime() { return applyTime; }
        public void setApplyTime(String applyTime) { this.applyTime = applyTime; }
        public String getRecStatusName() { return recStatusName; }
        public void setRecStatusName(String recStatusName) { this.recStatusName = recStatusName; }
        public int getRecStatus() { return recStatus; }
        public void setRecStatus(int recStatus) { this.recStatus = recStatus; }
        public String getOrgName() { return orgName; }
        public void setOrgName(String orgName) { this.orgName = orgName; }
        public String getDeptName() { return deptName; }
        public void setDeptName(String deptName) { this.deptName = deptName; }
        public String getDoctorName() { return doctorName; }
        public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
        public String getCurDiag() { return curDiag; }
        public void setCurDiag(String curDiag) { this.curDiag = curDiag; }
    }
}
