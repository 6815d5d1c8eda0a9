/*
 * Carries the answer to a payment status query: whether payment went through, the bill it refers
 * to, the text and links used to share the result, and the coupons granted. The @HttpResponse
 * annotation makes xUtils build it through RallefenParser, and being Serializable lets the whole
 * answer go into an Intent or Bundle extra.
 */
package com.rallefen.hmpatient.bill.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Answer to a payment status query; passed on to the pay success screens, which share its coupons.
 */
@HttpResponse(parser = RallefenParser.class)
public class OrderStatus extends ReturnBase implements Serializable {
    /**
     * A boolean here, unlike the text payStatus of ConsultChargeItem; it is false until set, so a
     * missing value reads as unpaid.
     */
    private boolean payStatus;
    private String billId;
    private String title;
    private String shareDesc;
    private String shareUrl;
    private String imgUrl;
    /**
     * It is null when unset, and the getter hands back this same list.
     */
    private List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList;

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<com.rallefen.hmpatient.coupon.bean.CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList) {
        this.couponList = couponList;
    }
}
