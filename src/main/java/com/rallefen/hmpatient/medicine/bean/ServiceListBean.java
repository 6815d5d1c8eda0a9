package com.rallefen.hmpatient.medicine.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response bean read by RallefenParser. customers stays null unless the parser or setCustomers fills
 * it, so callers must check before iterating.
 */
@HttpResponse(parser = RallefenParser.class)
public class ServiceListBean extends ReturnBase {

    /** 客服电话 */
    private String csPhone;

    private ArrayList<ServiceListItem> customers; // 用户专属客服信息

    public String getCsPhone() {
        return csPhone;
    }

    public ArrayList<ServiceListItem> getCustomers() {
        return customers;
    }

    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }

    public void setCustomers(ArrayList<ServiceListItem> customers) {
        this.customers = customers;
    }
}
