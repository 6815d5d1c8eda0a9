/*
 * Hospital guide response mapped by RallefenParser; it adds a list of HosDirectBean entries, read
 * through getOrgs, to the ReturnBase status fields.
 */
package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 医院指南返回bean
 */
@HttpResponse(parser= RallefenParser.class)
public class HosDirectResultBean extends ReturnBase {

    private List<HosDirectBean> orgs;

    public List<HosDirectBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<HosDirectBean> orgs) {
        this.orgs = orgs;
    }
}
