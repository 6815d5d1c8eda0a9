/*
 * Maps a reply carrying a list of WrExpertsBean records, each a flat set of scalar fields with no
 * logic beyond get and set. The parser named in the annotation fills the object through the
 * setters, and the app reads it through the getters.
 */
package com.rallefen.hmpatient.remoteroom.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response body parsed by RallefenParser; fields the parser does not fill keep their Java defaults
 * (null, 0, false).
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryWRExpertsBean extends ReturnBase {

    private List<WrExpertsBean> wrExperts;

    public List<WrExpertsBean> getWrExperts() {
        // Returns the stored list itself, not a copy, so entries added or removed through it
        // change this bean.
        return wrExperts;
    }

    public void setWrExperts(List<WrExpertsBean> wrExperts) {
        this.wrExperts = wrExperts;
    }

    public static class WrExpertsBean {

        private int checkNum;
        private String createDate;
        private String guidContent;
        private String guidId;
        private boolean isZk;
        private String repTime;

        public int getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(int checkNum) {
            this.checkNum = checkNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getGuidContent() {
            return guidContent;
        }

        public void setGuidContent(String guidContent) {
            this.guidContent = guidContent;
        }

        public String getGuidId() {
            return guidId;
        }

        public void setGuidId(String guidId) {
            this.guidId = guidId;
        }

        /**
         * The accessor pair isZk/setZk makes the bean property zk while the field is named isZk,
         * so a mapper working through properties and one working through fields look for different
         * keys.
         */
        public boolean isZk() {
            return isZk;
        }

        public void setZk(boolean isZk) {
            this.isZk = isZk;
        }

        public String getRepTime() {
            return repTime;
        }

        public void setRepTime(String repTime) {
            this.repTime = repTime;
        }
    }
}
