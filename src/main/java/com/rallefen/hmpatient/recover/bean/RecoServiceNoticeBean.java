package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser. serviceDesc stays null when the response does not carry it.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecoServiceNoticeBean extends ReturnBase {

    private String serviceDesc;

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }
}
