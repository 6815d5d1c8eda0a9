/*
 * Carries id and name pairs for organisations and departments from an HTTP response, read through
 * RallefenParser by way of the xUtils HttpResponse annotation, on top of what ReturnBase holds.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Organisations (orgs) or the departments of one organisation (datas).
 */
@HttpResponse(parser = RallefenParser.class)
public class OrgReturnBean extends ReturnBase implements Serializable {
    /**
     * Each list stays null until its setter runs, so code reading only one of them must null-check
     * it; the getters return the stored list itself.
     */
    private List<OrgBean> orgs;
    private List<DepartBean> datas;

    public List<OrgBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgBean> orgs) {
        this.orgs = orgs;
    }

    public List<DepartBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DepartBean> datas) {
        this.datas = datas;
    }

    public static class OrgBean implements Serializable {
        /**
         * orgId is a String, so two ids must be compared with equals, not ==, which tests object
         * identity.
         */
        private String orgId;
        private String orgName;

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }

    public static class DepartBean implements Serializable {
        /**
         * deptId follows the same rule as orgId: compare with equals, and expect null until
         * setDeptId runs.
         */
        private String deptId;
        private String deptName;

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }
}
