/*
 * Holds one bill as sent by the server, as plain getter and setter pairs with no logic between
 * them. Status comes twice, as the text payStatus and the code payStatusId; amounts are BigDecimal
 * and times stay strings exactly as received, so nothing here parses or checks them. Its line
 * items use BillScript, and every field type is Serializable, so the bill can go through Java
 * serialization, provided the list's own class is serializable too.
 */
package com.rallefen.hmpatient.bill.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One bill of the member's bill list and bill detail. payStatusId: 1 unpaid, 2/3/6 paid states, 4/5/7 closed states.
 */
public class ConsultChargeItem implements Serializable {
    /**
     * Ids are strings, not numbers, so they keep any leading zeros or letters as sent.
     */
    private String billId;
    private String billCode;
    private String billDesc;
    private String serviceTypeId;
    private String saleOrderId;
    private String relationId;
    private String relaName;
    private String memberName;
    private String payStatus;
    /**
     * It is 0 until set, which is none of the listed states.
     */
    private int payStatusId;
    /**
     * An int code with no meanings defined here; it is 0 until set.
     */
    private int payWay;
    /**
     * No relation among these five amounts is enforced here; each is whatever was set, or null.
     */
    private BigDecimal dueAmount;
    private BigDecimal actAmount;
    private BigDecimal disAmount;
    private BigDecimal tkActAmount;
    private BigDecimal pkgRealPrice;
    /**
     * Stored as the raw text received and never parsed here, so their format is whatever was set.
     */
    private String createTime;
    private String payTime;
    private String cancleTime;
    private String refuTime;
    private String payName;
    private String receiptPeo;
    /**
     * It is null until set, and the getter returns this same list, so changes made through it show
     * in the bill.
     */
    private List<BillScript> billScripts;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(String saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getRelaName() {
        return relaName;
    }

    public void setRelaName(String relaName) {
        this.relaName = relaName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Any int is accepted; values outside those listed in the class comment are stored as given.
     */
    public int getPayStatusId() {
        return payStatusId;
    }

    public void setPayStatusId(int payStatusId) {
        this.payStatusId = payStatusId;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    /**
     * Compare amounts with compareTo rather than equals, since BigDecimal equals also checks
     * scale, so 1.0 and 1.00 differ.
     */
    public BigDecimal getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        this.dueAmount = dueAmount;
    }

    public BigDecimal getActAmount() {
        return actAmount;
    }

    public void setActAmount(BigDecimal actAmount) {
        this.actAmount = actAmount;
    }

    public BigDecimal getDisAmount() {
        return disAmount;
    }

    public void setDisAmount(BigDecimal disAmount) {
        this.disAmount = disAmount;
    }

    public BigDecimal getTkActAmount() {
        return tkActAmount;
    }

    public void setTkActAmount(BigDecimal tkActAmount) {
        this.tkActAmount = tkActAmount;
    }

    public BigDecimal getPkgRealPrice() {
        return pkgRealPrice;
    }

    public void setPkgRealPrice(BigDecimal pkgRealPrice) {
        this.pkgRealPrice = pkgRealPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCancleTime() {
        return cancleTime;
    }

    public void setCancleTime(String cancleTime) {
        this.cancleTime = cancleTime;
    }

    public String getRefuTime() {
        return refuTime;
    }

    public void setRefuTime(String refuTime) {
        this.refuTime = refuTime;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getReceiptPeo() {
        return receiptPeo;
    }

    public void setReceiptPeo(String receiptPeo) {
        this.receiptPeo = receiptPeo;
    }

    /**
     * Returns null until setBillScripts is called.
     */
    public List<BillScript> getBillScripts() {
        return billScripts;
    }

    public void setBillScripts(List<BillScript> billScripts) {
        this.billScripts = billScripts;
    }
}
