/*
 * Holds the parsed answer of hospital and department lists, filled by RallefenParser per the
 * HttpResponse annotation into three lists: orgs of OrgsBean, and recs and busdepts of RecsBean.
 * Each list is null until set. A department here carries no org id, so nothing in this type ties a
 * department to a hospital.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 医院与科室列表（筛选医生用）
 */
@HttpResponse(parser = RallefenParser.class)
public class OrgsAndDeptsBean extends ReturnBase {
    private ArrayList<OrgsBean> orgs;
    /**
     * recs and busdepts share one element type, so items can move between them without conversion.
     * Both are declared as ArrayList, which the setters require.
     */
    private ArrayList<RecsBean> recs;
    private ArrayList<RecsBean> busdepts;

    public ArrayList<OrgsBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(ArrayList<OrgsBean> orgs) {
        this.orgs = orgs;
    }

    public ArrayList<RecsBean> getRecs() {
        return recs;
    }

    public void setRecs(ArrayList<RecsBean> recs) {
        this.recs = recs;
    }

    public ArrayList<RecsBean> getBusdepts() {
        return busdepts;
    }

    public void setBusdepts(ArrayList<RecsBean> busdepts) {
        this.busdepts = busdepts;
    }


    /**
     * orgId and orgCode are separate strings, and nothing here ties one to the other.
     */
    public static class OrgsBean implements Serializable {
        private String orgId;
        private String orgCode;
        private String orgName;

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

    }

    /**
     * Holds only busdeptId and busdeptName as strings. Comparing by busdeptId keeps two
     * departments that share a name apart.
     */
    public static class RecsBean implements Serializable {
        private String busdeptId;
        private String busdeptName;

        public String getBusdeptId() {
            return busdeptId;
        }

        public void setBusdeptId(String busdeptId) {
            this.busdeptId = busdeptId;
        }

        public String getBusdeptName() {
            return busdeptName;
        }

        public void setBusdeptName(String busdeptName) {
            this.busdeptName = busdeptName;
        }

    }
}
