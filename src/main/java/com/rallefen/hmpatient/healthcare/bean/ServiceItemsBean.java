package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * List response parsed by RallefenParser. serviceitems stays null until set, and the getter returns
 * it without copying.
 */
@HttpResponse(parser = RallefenParser.class)
public class ServiceItemsBean extends ReturnBase{

    private List<ServiceItem> serviceitems;

    public List<ServiceItem> getServiceitems() {
        return serviceitems;
    }

    public void setServiceitems(List<ServiceItem> serviceitems) {
        this.serviceitems = serviceitems;
    }
}
