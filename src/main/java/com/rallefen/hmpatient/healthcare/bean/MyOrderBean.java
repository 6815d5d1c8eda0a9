/*
 * Holds one order entry as returned in the appoints list of MyOrderResultBean. It extends
 * ReturnBase, so each entry also carries the base fields. It has no @HttpResponse parser of its
 * own, so it is filled as part of the enclosing response. Each getter and setter reads or assigns
 * its field directly.
 */
package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;

public class MyOrderBean extends ReturnBase {

    private String applicDate;

    private String appointRecId;

    /**
     * Holds an int status code next to its appointStatusName text. Nothing here keeps the two
     * consistent, and a value that was never set reads 0.
     */
    private int appointStatus;

    private String appointStatusName;

    private String appointTime;

    private String billId;

    /**
     * This is an int flag, so it reads 0 when it was not set, the same as payWay.
     */
    private int ifRefuaud;

    private String mid;

    private int payWay;

    private String saleOrderId;

    /**
     * This is a double, unlike the BigDecimal fees in AppointRecItem, so sums can pick up binary
     * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004. Round or format the value before
     * showing or comparing it.
     */
    private double serviceMoney;

    private String serviceitemId;

    private String serviceitemName;

    public String getApplicDate() {
        return this.applicDate;
    }

    public String getAppointRecId() {
        return this.appointRecId;
    }

    public int getAppointStatus() {
        return this.appointStatus;
    }

    public String getAppointStatusName() {
        return this.appointStatusName;
    }

    public String getAppointTime() {
        return this.appointTime;
    }

    public String getBillId() {
        return this.billId;
    }

    public int getIfRefuaud() {
        return this.ifRefuaud;
    }

    public String getMid() {
        return this.mid;
    }

    public int getPayWay() {
        return this.payWay;
    }

    public String getSaleOrderId() {
        return this.saleOrderId;
    }

    /**
     * Returns the raw double, so any rounding is left to the caller.
     */
    public double getServiceMoney() {
        return this.serviceMoney;
    }

    public String getServiceitemId() {
        return this.serviceitemId;
    }

    public String getServiceitemName() {
        return this.serviceitemName;
    }

    public void setApplicDate(String applicDate) {
        this.applicDate = applicDate;
    }

    public void setAppointRecId(String appointRecId) {
        this.appointRecId = appointRecId;
    }

    public void setAppointStatus(int appointStatus) {
        this.appointStatus = appointStatus;
    }

    public void setAppointStatusName(String appointStatusName) {
        this.appointStatusName = appointStatusName;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setIfRefuaud(int ifRefuaud) {
        this.ifRefuaud = ifRefuaud;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setSaleOrderId(String saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public void setServiceMoney(double serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public void setServiceitemId(String serviceitemId) {
        this.serviceitemId = serviceitemId;
    }

    public void setServiceitemName(String serviceitemName) {
        this.serviceitemName = serviceitemName;
    }
}
