package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/** The address of the ECG teaching video; empty when there is none. */
@HttpResponse(parser = RallefenParser.class)
public class TeachVideoBean extends ReturnBase {
    private String url;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
