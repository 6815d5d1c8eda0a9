package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser. appoints holds the order list, with each entry a
 * MyOrderBean.
 */
@HttpResponse(parser = RallefenParser.class)
public class MyOrderResultBean extends ReturnBase {
    private List<MyOrderBean> appoints;

    public List<MyOrderBean> getAppoints() {
        return appoints;
    }

    public void setAppoints(List<MyOrderBean> appoints) {
        this.appoints = appoints;
    }
}
