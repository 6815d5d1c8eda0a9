/*
 * Carries a list of doctor entries from an HTTP response, parsed by RallefenParser through the
 * xUtils HttpResponse annotation, on top of ReturnBase. The outer bean only wraps docs. Each Docs
 * element holds a doctor's id, name, department, title, a file id and two free-text fields. All
 * values are plain strings, stored and returned with no checks or conversion.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class RecOrderListBean extends ReturnBase implements Serializable {
    /**
     * Null until setDocs runs; getDocs returns the stored list, not a copy.
     */
    private List<Docs> docs;

    public List<Docs> getDocs() {
        return docs;
    }

    public void setDocs(List<Docs> docs) {
        this.docs = docs;
    }

    /**
     * The name is plural, but each instance is one element of the docs list.
     */
    public static class Docs implements Serializable {
        private String doctorId;
        private String doctorName;
        private String deptName;
        private String titleName;
        /**
         * Only the id of the file is held; the file's content is not part of this bean.
         */
        private String fileId;
        private String goodAt;
        /**
         * Text, not a parsed time, so it cannot be ordered or compared as a time here.
         */
        private String visitTimeDesc;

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

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getGoodAt() {
            return goodAt;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public String getVisitTimeDesc() {
            return visitTimeDesc;
        }

        public void setVisitTimeDesc(String visitTimeDesc) {
            this.visitTimeDesc = visitTimeDesc;
        }
    }
}
