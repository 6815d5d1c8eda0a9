package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser. The appointRec field is reached through getAppoint and
 * setAppoint, not through accessors matching its name.
 */
@HttpResponse(parser = RallefenParser.class)
public class ReserveDetailBean extends ReturnBase {

    private ReserveDetailItem appointRec;

    public ReserveDetailItem getAppoint() {
        return this.appointRec;
    }

    public void setAppoint(ReserveDetailItem appointRec) {
        this.appointRec = appointRec;
    }
}
