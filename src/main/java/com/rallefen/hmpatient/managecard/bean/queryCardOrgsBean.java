package com.rallefen.hmpatient.managecard.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The hospitals a member's card is bound at, each with the id of the card there.
 */
@HttpResponse(parser = RallefenParser.class)
public class queryCardOrgsBean extends ReturnBase {
    private List<OrgsBean> orgs;
    public List<OrgsBean> getOrgs() { return orgs; }
    public void setOrgs(List<OrgsBean> orgs) { this.orgs = orgs; }

    public static class OrgsBean {
        private int cardId;
        private String orgId;
        private String orgCode;
        private String orgName;
        public int getCardId() { return cardId; }
        public void setCardId(int cardId) { this.cardId = cardId; }
        public String getOrgId() { return orgId; }
        public void setOrgId(String orgId) { this.orgId = orgId; }
        public String getOrgCode() { return orgCode; }
        public void setOrgCode(String orgCode) { this.orgCode = orgCode; }
        public String getOrgName() { return orgName; }
        public void setOrgName(String orgName) { this.orgName = orgName; }
    }
}
