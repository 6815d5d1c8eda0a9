/*
 * Holds an unpaid count and a list of ServiceBean entries; both are plain stored references with
 * no checks.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class PermissionBean extends ReturnBase {

    private int outpatUnpayCount;
    private List<ServiceBean> serviceList;

    public int getOutpatUnpayCount() {
        return outpatUnpayCount;
    }

    public void setOutpatUnpayCount(int outpatUnpayCount) {
        this.outpatUnpayCount = outpatUnpayCount;
    }

    public List<ServiceBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceBean> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to an enclosing
     * PermissionBean and must be created as outer.new ServiceBean(); its constructor takes that
     * outer instance as a hidden parameter.
     */
    public class ServiceBean {
        private int openStatus;
        private int serviceTypeId;

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public int getServiceTypeId() {
            return serviceTypeId;
        }

        public void setServiceTypeId(int serviceTypeId) {
            this.serviceTypeId = serviceTypeId;
        }
    }
}
