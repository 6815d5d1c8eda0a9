/*
 * Holds one coupon as a mutable Serializable record: type and service codes, id, name and
 * descriptions, two BigDecimal amounts, and validity start and end as text. It also keeps a scope,
 * a numeric use flag with its text, and a checked flag that can be toggled. Every field is a
 * primitive, String or BigDecimal, so Java serialization handles the whole object. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding, removing
 * or retyping a field breaks reading of instances serialized earlier.
 */
package com.rallefen.hmpatient.coupon.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 电子抵用券对象
 */
public class CouponBean implements Serializable{

    private int couponTypeId;//电子抵用券类型
    private String couponTypeDesc;
    private int serviceTypeId;//服务类型代码
    private String couponId;
    private String couponName;//抵用券名称
    private String couponDesc;
    /**
     * Compare amounts with compareTo rather than equals, because equals also checks scale: new
     * BigDecimal("5.0") against new BigDecimal("5.00") gives compareTo 0 but equals false. The
     * field is null until set.
     */
    private BigDecimal amount;//抵用券面额
    private BigDecimal xamount;
    /**
     * Kept as raw strings; nothing here parses them or checks that start comes before end.
     */
    private String useStartTime;//有效时间
    private String useEndTime;//有效时间
    private int couponScope;
    private String sendScriptId;
    /**
     * Set apart from useFlagStr, and no code here keeps the text in step with this number.
     */
    private int useFlag;//抵用券使用状态
    private String useFlagStr;
    /**
     * Not tied to any other field; it stays false until setChecked is called.
     */
    private boolean checked;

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

    public int getCouponScope() {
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

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    public int getUseFlag() {
        return useFlag;
    }

    public String getUseFlagStr() {
        return useFlagStr;
    }

    public String getUseStartTime() {
        return useStartTime;
    }

    public BigDecimal getXamount() {
        return xamount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public void setCouponScope(int couponScope) {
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

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setUseEndTime(String useEndTime) {
        this.useEndTime = useEndTime;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    public void setUseFlagStr(String useFlagStr) {
        this.useFlagStr = useFlagStr;
    }

    public void setUseStartTime(String useStartTime) {
        this.useStartTime = useStartTime;
    }

    public void setXamount(BigDecimal xamount) {
        this.xamount = xamount;
    }
}
