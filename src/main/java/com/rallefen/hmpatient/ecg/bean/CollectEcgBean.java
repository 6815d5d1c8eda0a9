package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser. The only field added to ReturnBase is ecgRecId.
 */
@HttpResponse(parser= RallefenParser.class)
public class CollectEcgBean extends ReturnBase {

    private String ecgRecId;

    public String getEcgRecId() {
        return ecgRecId;
    }

    public void setEcgRecId(String ecgRecId) {
        this.ecgRecId = ecgRecId;
    }
}
