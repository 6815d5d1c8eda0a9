/*
 * Holds a WeChat coupon's BigDecimal amount, collect id and coupon number. Unlike CouponBean and
 * NewCouponItem, it does not implement Serializable, so it cannot go into an Intent or Bundle as a
 * Serializable extra.
 */
package com.rallefen.hmpatient.coupon.bean;

import java.math.BigDecimal;

/**
 * 微信抵用券
 */
public class WechatCoupon {

    private BigDecimal amount;
    private String couponCollectId;
    private String couponNo;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCouponCollectId() {
        return couponCollectId;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCouponCollectId(String couponCollectId) {
        this.couponCollectId = couponCollectId;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
}
