/*
 * Carries one text, serviceDesc, from an HTTP response parsed by RallefenParser through the xUtils
 * HttpResponse annotation; nothing is added to ReturnBase but this field and its accessors.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

@HttpResponse(parser = RallefenParser.class)
public class RecoExplainBean extends ReturnBase implements Serializable {
    /**
     * Null until setServiceDesc runs.
     */
    private String serviceDesc;

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }
}
