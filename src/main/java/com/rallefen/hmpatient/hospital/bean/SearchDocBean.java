/*
 * Holds the parsed answer of a doctor search, filled by RallefenParser per the HttpResponse
 * annotation into datas, one DocItem per doctor found. datas is null until set and is declared as
 * ArrayList. A DocItem is Serializable and holds only strings, so it can be handed on by itself.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 搜索医生结果
 */
@HttpResponse(parser = RallefenParser.class)
public class SearchDocBean extends ReturnBase {
    /**
     * Callers have to handle both null and an empty list, since nothing here turns one into the
     * other.
     */
    private ArrayList<DocItem> datas;

    public ArrayList<DocItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<DocItem> datas) {
        this.datas = datas;
    }


    /**
     * doctorId is the only identifying field. doctorName, titleName, orgName, deptName and goodAt
     * are plain text that nothing here checks.
     */
    public static class DocItem implements Serializable {
        private String doctorId;
        private String doctorName;
        private String fileId;
        private String titleName;
        private String orgName;
        private String deptName;
        private String goodAt;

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

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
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

        public String getGoodAt() {
            return goodAt;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

    }
}
