package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** One page of a doctor search, and how many doctors match in all. */
@HttpResponse(parser = RallefenParser.class)
public class DoctorListBean extends ReturnBase {
    private List<DocsBean> docs;
    private int totalCount;

    public List<DocsBean> getDocs() { return docs; }
    public int getTotalCount() { return totalCount; }

    public static class DocsBean implements Serializable {
        private String doctorId;
        private String doctorName;
        private String sex;
        private String titleName;
        private String orgId;
        private String orgName;
        private String deptId;
        private String deptName;
        private String fileId;
        public String getDoctorId() { return doctorId; }
        public String getDoctorName() { return doctorName; }
        public String getSex() { return sex; }
        public String getTitleName() { return titleName; }
        public String getOrgId() { return orgId; }
        public String getOrgName() { return orgName; }
        public String getDeptId() { return deptId; }
        public String getDeptName() { return deptName; }
        public String getFileId() { return fileId; }
    }
}
