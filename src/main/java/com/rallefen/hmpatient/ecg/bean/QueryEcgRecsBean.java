/*
 * Carries a list of ECG report summaries, built by the RallefenParser named in the annotation.
 * Each ReportsBean is a plain holder with the same fields EcgRecBean.ReportBean has in common with
 * it. It adds explainUrl and lacks ecgId, perId, the role fields, and the pacemaker and phycond
 * fields.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser= RallefenParser.class)
public class QueryEcgRecsBean extends ReturnBase {

    /**
     * Null when never set and possibly empty, so callers check both before indexing. The getter
     * hands back the stored list, not a copy.
     */
    private List<ReportsBean> reports;

    public List<ReportsBean> getReports() {
        return reports;
    }

    public void setReports(List<ReportsBean> reports) {
        this.reports = reports;
    }

    /**
     * One list entry. Each getter returns its field unchanged and each setter stores its value
     * without checks.
     */
    public static class ReportsBean {

        private String ageStr;
        private String assTime;
        private String checkTime;
        /**
         * ecgRecId also appears under the same name in EcgRecBean.ReportBean and CollectEcgBean.
         */
        private String ecgRecId;
        /**
         * Int code with a separate name string. An unset code reads as Java's default 0.
         */
        private int ecgType;
        private String ecgTypeName;
        /**
         * Same pairing as ecgType: the int and emergencyName are set independently.
         */
        private int emergency;
        private String emergencyName;
        /**
         * Only this entry type carries explainUrl. It is a plain string, so nothing checks that it
         * is a well-formed URL.
         */
        private String explainUrl;
        private String memberName;
        private String pid;
        private String reportContent;
        private String uploadTime;
        private String sex;
        private String perName;
        private String mid;
        /**
         * fileId and patientFileId are ids only; nothing here loads the files.
         */
        private String fileId;
        private String patientFileId;

        public String getAgeStr() {
            return ageStr;
        }

        public String getAssTime() {
            return assTime;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public String getEcgRecId() {
            return ecgRecId;
        }

        /**
         * Returns 0 when the reply left ecgType unset.
         */
        public int getEcgType() {
            return ecgType;
        }

        public String getEcgTypeName() {
            return ecgTypeName;
        }

        public int getEmergency() {
            return emergency;
        }

        public String getEmergencyName() {
            return emergencyName;
        }

        /**
         * Null when unset, so callers opening it check that first.
         */
        public String getExplainUrl() {
            return explainUrl;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getPid() {
            return pid;
        }

        public String getReportContent() {
            return reportContent;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public String getSex() {
            return sex;
        }

        public String getPerName() {
            return perName;
        }

        public String getMid() {
            return mid;
        }

        public String getFileId() {
            return fileId;
        }

        public String getPatientFileId() {
            return patientFileId;
        }

        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setAssTime(String assTime) {
            this.assTime = assTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public void setEcgRecId(String ecgRecId) {
            this.ecgRecId = ecgRecId;
        }

        /**
         * Takes any int; no range check ties it to ecgTypeName.
         */
        public void setEcgType(int ecgType) {
            this.ecgType = ecgType;
        }

        public void setEcgTypeName(String ecgTypeName) {
            this.ecgTypeName = ecgTypeName;
        }

        public void setEmergency(int emergency) {
            this.emergency = emergency;
        }

        public void setEmergencyName(String emergencyName) {
            this.emergencyName = emergencyName;
        }

        public void setExplainUrl(String explainUrl) {
            this.explainUrl = explainUrl;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setReportContent(String reportContent) {
            this.reportContent = reportContent;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPerName(String perName) {
            this.perName = perName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * Like the other setters, it overwrites the field, so calling it with null clears the
         * value.
         */
        public void setPatientFileId(String patientFileId) {
            this.patientFileId = patientFileId;
        }
    }
}
