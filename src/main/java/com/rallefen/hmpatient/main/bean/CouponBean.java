package com.rallefen.hmpatient.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The coupons handed out at login with the title, link and picture used to share them.
 */
public class CouponBean implements Serializable {
    private String title;
    private String shareUrl;
    private String imgUrl;
    private List<com.rallefen.hmpatient.coupon.bean.CouponBean> couponList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
