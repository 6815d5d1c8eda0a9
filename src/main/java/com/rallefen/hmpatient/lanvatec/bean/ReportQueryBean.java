package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 报告查询：家庭成员列表
 */
@HttpResponse(parser = RallefenParser.class)
public class ReportQueryBean extends ReturnBase {
    private List<FamiliesBean> families;

    public List<FamiliesBean> getFamilies() {
        return families;
    }

    public void setFamilies(List<FamiliesBean> families) {
        this.families = families;
    }


    public static class FamiliesBean implements Serializable {
        private String pid;
        private String memberName;
        private String familyRelatName;
        private String fileId;
        private String idNo;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getFamilyRelatName() {
            return familyRelatName;
        }

        public void setFamilyRelatName(String familyRelatName) {
            this.familyRelatName = familyRelatName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

    }
}
