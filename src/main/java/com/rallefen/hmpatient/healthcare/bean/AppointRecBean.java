package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser that carries one appointment record in appointRec.
 */
@HttpResponse(parser = RallefenParser.class)
public class AppointRecBean extends ReturnBase {
    private AppointRecItem appointRec;

    public AppointRecItem getAppointRec() {
        return appointRec;
    }

    public void setAppointRec(AppointRecItem appointRec) {
        this.appointRec = appointRec;
    }
}
