/*
 * Response body that RallefenParser fills into ReturnBase plus a service type string, its numeric
 * id and count, three boolean flags and a list of NewCouponItem. It only stores what the parser
 * sets. No field is derived from another, so, for example, hasService and a count of 0 are not
 * kept consistent here.
 */
package com.rallefen.hmpatient.common.bean;

import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import com.rallefen.hmpatient.coupon.bean.NewCouponItem;
import java.util.ArrayList;

/**
 * The member's remaining in-hospital services of one type and the time coupons that could open one.
 */
@HttpResponse(parser = RallefenParser.class)
public class RequestChargesBean extends ReturnBase implements Serializable {
    private String serviceType;
    private int inhosServicetypeId;
    /**
     * An unset count reads as 0, the same as a sent 0.
     */
    private int inhosServicetypeCount;
    /**
     * This flag and the two below default to false when not set.
     */
    private boolean openMT;
    private boolean delete;
    private boolean hasService;
    /**
     * Null unless set; getTimeCoupons returns this same list, not a copy.
     */
    private ArrayList<NewCouponItem> timeCoupons;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getInhosServicetypeId() {
        return inhosServicetypeId;
    }

    public void setInhosServicetypeId(int inhosServicetypeId) {
        this.inhosServicetypeId = inhosServicetypeId;
    }

    public int getInhosServicetypeCount() {
        return inhosServicetypeCount;
    }

    public void setInhosServicetypeCount(int inhosServicetypeCount) {
        this.inhosServicetypeCount = inhosServicetypeCount;
    }

    public boolean isOpenMT() {
        return openMT;
    }

    public void setOpenMT(boolean openMT) {
        this.openMT = openMT;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isHasService() {
        return hasService;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public ArrayList<NewCouponItem> getTimeCoupons() {
        return timeCoupons;
    }

    public void setTimeCoupons(ArrayList<NewCouponItem> timeCoupons) {
        this.timeCoupons = timeCoupons;
    }
}
