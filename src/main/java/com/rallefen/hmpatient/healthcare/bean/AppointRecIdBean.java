/*
 * Adds one String on top of ReturnBase, with a plain getter and setter. The parser fills it, and
 * nothing here checks or changes the id.
 */
package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser that returns only the appointRecId string.
 */
@HttpResponse(parser = RallefenParser.class)
public class AppointRecIdBean extends ReturnBase {
    private String appointRecId;

    public String getAppointRecId() {
        return appointRecId;
    }

    public void setAppointRecId(String appointRecId) {
        this.appointRecId = appointRecId;
    }
}
