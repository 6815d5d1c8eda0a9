package com.rallefen.hmpatient.medicaladvice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response type for the user-info request, parsed through RallefenParser. userInfo stays null unless
 * the response sets it.
 */
@HttpResponse(parser = RallefenParser.class)
public class MedicalUserBean extends ReturnBase {

    private MedicalUserItem userInfo;

    public MedicalUserItem getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MedicalUserItem userInfo) {
        this.userInfo = userInfo;
    }
}
