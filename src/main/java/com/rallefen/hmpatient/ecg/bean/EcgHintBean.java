package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/** The hint shown on the collection screen, as HTML. */
@HttpResponse(parser = RallefenParser.class)
public class EcgHintBean extends ReturnBase {
    private String desc;

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}
