package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** A doctor's card: who, where, and what they are good at. */
@HttpResponse(parser = RallefenParser.class)
public class DoctorDetailBean extends ReturnBase {
    private DocBean doc;

    public DocBean getDoc() { return doc; }

    public static class DocBean implements Serializable {
        private String doctorId;
        private String doctorName;
        private String sex;
        private String titleName;
        private String orgId;
        private String orgName;
        private String deptId;
        private String deptName;
        private String fileId;
        private String goodAt;
        private String docProfile;
        public String getDoctorId() { return doctorId; }
        public String getDoctorName() { return doctorName; }
        public String getSex() { return sex; }
        public String getTitleName() { return titleName; }
        public String getOrgId() { return orgId; }
        public String getOrgName() { return orgName; }
        public String getDeptId() { return deptId; }
        public String getDeptName() { return deptName; }
        public String getFileId() { return fileId; }
        public String getGoodAt() { return goodAt; }
        public String getDocProfile() { return docProfile; }
    }
}
