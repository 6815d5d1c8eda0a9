package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class QrCodeBean extends ReturnBase {
    /**
     * Public field filled through RallefenParser; null when nothing sets it.
     */
    public String qrCodeStr;
}
