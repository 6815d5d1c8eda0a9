/*
 * Holds one coupon with the same id, name, description, amount, validity and script fields as
 * CouponBean. Unlike CouponBean, it keeps couponScope and serviceTypeId as String and has no use
 * flag or checked flag. It is Serializable with no declared serialVersionUID, so changing the
 * field set changes the derived id and old serialized instances no longer read back.
 */
package com.rallefen.hmpatient.coupon.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 电子抵用券对象
 */
public class NewCouponItem implements Serializable
{

    private int couponTypeId;
    private String couponId;
    private String couponName;
    private BigDecimal amount;
    private String couponTypeDesc;
    private String couponDesc;
    private BigDecimal xamount;
    private String useStartTime;
    private String useEndTime;
    /**
     * This field and serviceTypeId are String here but int in CouponBean. Copying them into
     * CouponBean needs Integer.parseInt, which throws NumberFormatException on null or non-numeric
     * text: "3" gives 3, but "" throws.
     */
    private String couponScope;
    private String serviceTypeId;
    private String sendScriptId;

    /**
     * Adding another constructor would drop the implicit default one, so this explicit constructor
     * keeps new NewCouponItem() and reflective no-argument creation working.
     */
    public NewCouponItem() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponScope() {
        return couponScope;
    }

    public String getCouponTypeDesc() {
        return couponTypeDesc;
    }

    public int getCouponTypeId() {
        return couponTypeId;
    }

    public String getSendScriptId() {
        return sendScriptId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    public String getUseStartTime() {
        return useStartTime;
    }

    public BigDecimal getXamount() {
        return xamount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponScope(String couponScope) {
        this.couponScope = couponScope;
    }

    public void setCouponTypeDesc(String couponTypeDesc) {
        this.couponTypeDesc = couponTypeDesc;
    }

    public void setCouponTypeId(int couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public void setSendScriptId(String sendScriptId) {
        this.sendScriptId = sendScriptId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setUseEndTime(String useEndTime) {
        this.useEndTime = useEndTime;
    }

    public void setUseStartTime(String useStartTime) {
        this.useStartTime = useStartTime;
    }

    public void setXamount(BigDecimal xamount) {
        this.xamount = xamount;
    }
}
