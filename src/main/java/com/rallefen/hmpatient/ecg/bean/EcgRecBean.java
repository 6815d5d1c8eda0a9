/*
 * Carries one ECG report reply: a hint string plus a nested ReportBean, built by the
 * RallefenParser named in the annotation. Every member is a plain field with a getter and a
 * setter. Nothing here validates, converts or derives values, so callers read back exactly what
 * was set. Coded values come in pairs of an int and a name string, and each half of a pair is set
 * independently. Nothing in this class keeps the int and its name in agreement.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser= RallefenParser.class)
public class EcgRecBean extends ReturnBase {

    private String hint;
    /**
     * Null until set, so callers that read report fields check it first.
     */
    private ReportBean report;

    public String getHint() {
        return hint;
    }

    public ReportBean getReport() {
        return report;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setReport(ReportBean report) {
        this.report = report;
    }

    /**
     * Report details. Times and age are held as text and passed through unparsed, while codes such
     * as ecgType and emergency are ints stored beside their name strings.
     */
    public static class ReportBean {
        private String ageStr;
        /**
         * assTime, checkTime and uploadTime stay as strings, so ordering them or doing arithmetic
         * on them needs parsing by the caller.
         */
        private String assTime;
        private String checkTime;
        private String ecgId;
        private String ecgRecId;
        /**
         * An int, so a reply without it leaves Java's default 0, which reads the same as a real
         * code 0. ecgTypeName is set separately.
         */
        private int ecgType;
        private String ecgTypeName;
        /**
         * Same int-plus-name pattern as ecgType, with the same 0 default when unset.
         */
        private int emergency;
        private String emergencyName;
        private String memberName;
        private String pid;
        private String reportContent;
        private String uploadTime;
        private String perName;
        /**
         * mid, perId and perRole are opaque strings. perRoleName has its own setter and is not
         * derived from perRole.
         */
        private String mid;
        private String perId;
        private String perRole;
        private String perRoleName;
        private String fileId;//心电截图

        /**
         * The int default 0 applies when unset, and the matching name field is independent of it.
         */
        private int pacemakerInd;//是否有起搏器
        private String pacemakerIndName;// 是否有起搏器名字
        private String patientFileId;//本次就诊的用户头像
        private String sex;
        /**
         * As with pacemakerInd, the id and the name are separate fields, and phycondOther is a
         * third free-text field. None of the three is derived from another.
         */
        private int phycondId;// 躯体情况Id
        private String phycondName;//躯体情况名字
        private String phycondOther;//躯体情况—其他
        /**
         * Getters return the stored reference or value as is, with no null substitution, unlike
         * ServerPackBean's price getters.
         */
        public String getAgeStr() {
            return ageStr;
        }

        public String getAssTime() {
            return assTime;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public String getEcgId() {
            return ecgId;
        }

        public String getEcgRecId() {
            return ecgRecId;
        }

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

        public String getPerName() {
            return perName;
        }

        public String getMid() {
            return mid;
        }

        public String getPerId() {
            return perId;
        }

        public String getPerRole() {
            return perRole;
        }

        public String getPerRoleName() {
            return perRoleName;
        }

        /**
         * Setters overwrite without checks, so null or empty strings are stored as given.
         */
        public void setAgeStr(String ageStr) {
            this.ageStr = ageStr;
        }

        public void setAssTime(String assTime) {
            this.assTime = assTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public void setEcgId(String ecgId) {
            this.ecgId = ecgId;
        }

        public void setEcgRecId(String ecgRecId) {
            this.ecgRecId = ecgRecId;
        }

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

        public void setPerName(String perName) {
            this.perName = perName;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setPerId(String perId) {
            this.perId = perId;
        }

        public void setPerRole(String perRole) {
            this.perRole = perRole;
        }

        public void setPerRoleName(String perRoleName) {
            this.perRoleName = perRoleName;
        }
        /**
         * Returns the stored id only; nothing here loads the file it refers to.
         */
        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public int getPacemakerInd() {
            return pacemakerInd;
        }

        public void setPacemakerInd(int pacemakerInd) {
            this.pacemakerInd = pacemakerInd;
        }

        public String getPacemakerIndName() {
            return pacemakerIndName;
        }

        public void setPacemakerIndName(String pacemakerIndName) {
            this.pacemakerIndName = pacemakerIndName;
        }

        public String getPatientFileId() {
            return patientFileId;
        }

        public void setPatientFileId(String patientFileId) {
            this.patientFileId = patientFileId;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Returns the raw int, which is 0 when never set. phycondName must be read separately for
         * display.
         */
        public int getPhycondId() {
            return phycondId;
        }

        public void setPhycondId(int phycondId) {
            this.phycondId = phycondId;
        }

        public String getPhycondName() {
            return phycondName;
        }

        public void setPhycondName(String phycondName) {
            this.phycondName = phycondName;
        }

        /**
         * Free-text companion to phycondId; null when never set.
         */
        public String getPhycondOther() {
            return phycondOther;
        }

        public void setPhycondOther(String phycondOther) {
            this.phycondOther = phycondOther;
        }

    }
}
