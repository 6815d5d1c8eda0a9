/*
 * Carries one coupon-query response: the bill item, a single coupon of type NewCouponItem, a list
 * of CouponBean entries, a WeChat coupon and a special-offer object. It also carries the integer
 * pay way, coupon type and used and unused counts. The class only stores and returns these values,
 * and no getter computes, copies or checks anything.
 */
package com.rallefen.hmpatient.coupon.bean;

import com.rallefen.hmpatient.bill.bean.BillItem;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Built from an HTTP response by RallefenParser, as set in the xUtils HttpResponse annotation. Every
 * field stays null or 0 when the response leaves it out.
 */
@HttpResponse(parser = RallefenParser.class)
public class CoupListBean extends ReturnBase {

    private BillItem bill;//缴费项物信息
    private NewCouponItem coupon;//电子抵用券
    /**
     * List entries are CouponBean, while coupon above is a NewCouponItem. The two classes differ
     * in the types of couponScope and serviceTypeId, which are int in one and String in the other.
     */
    private List<CouponBean> couponList;
    private int payWay;
    private int couponType;
    private SpecilaOffers specialOffer;
    private WechatCoupon wechatCoupon;
    private int useCount;
    private int unuseCount;


    public BillItem getBill() {
        return bill;
    }

    public NewCouponItem getCoupon() {
        return coupon;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getPayWay() {
        return payWay;
    }

    public SpecilaOffers getSpecialOffer() {
        return specialOffer;
    }

    public int getUnuseCount() {
        return unuseCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public WechatCoupon getWechatCoupon() {
        return wechatCoupon;
    }

    public void setBill(BillItem bill) {
        this.bill = bill;
    }

    public void setCoupon(NewCouponItem coupon) {
        this.coupon = coupon;
    }

    /**
     * Callers must pass a list that holds only CouponBean. The parameter is a raw List, so a wrong
     * element is only caught as a ClassCastException when it is read back as CouponBean.
     */
    public void setCouponList(List couponList) {
        this.couponList = couponList;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setSpecialOffer(SpecilaOffers specialOffer) {
        this.specialOffer = specialOffer;
    }

    public void setUnuseCount(int unuseCount) {
        this.unuseCount = unuseCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setWechatCoupon(WechatCoupon wechatCoupon) {
        this.wechatCoupon = wechatCoupon;
    }
}
