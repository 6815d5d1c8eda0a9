package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Single-item response parsed by RallefenParser. serviceitem stays null until it is set.
 */
@HttpResponse(parser = RallefenParser.class)
public class ServiceItemBean extends ReturnBase {

    private ServiceItem serviceitem;

    public ServiceItem getServiceitem() {
        return serviceitem;
    }

    public void setServiceitem(ServiceItem serviceitem) {
        this.serviceitem = serviceitem;
    }
}
