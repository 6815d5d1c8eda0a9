package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser; userInfo stays null when the response does not contain it.
 */
@HttpResponse(parser = RallefenParser.class)
public class CustomerResultBean extends ReturnBase{
    private CustomerBean userInfo;

    public CustomerBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CustomerBean userInfo) {
        this.userInfo = userInfo;
    }
}
