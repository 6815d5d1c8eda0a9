/*
 * Holds a bill as plain getter and setter pairs: a description, an exact amount due and its line
 * items, each item carried by the nested BillScriptsBean. Every member is Serializable, so the
 * whole bill can go through Java serialization, provided the list's own class is serializable too.
 */
package com.rallefen.hmpatient.bill.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The bill of a payment: its description, amount due and line items.
 */
public class BillItem implements Serializable {
    private String billDesc;
    /**
     * BigDecimal keeps money exact; it is null until set.
     */
    private BigDecimal dueAmount;
    private List<BillScriptsBean> billScripts;

    public String getBillDesc() {
        return billDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public BigDecimal getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        this.dueAmount = dueAmount;
    }

    public List<BillScriptsBean> getBillScripts() {
        return billScripts;
    }

    public void setBillScripts(List<BillScriptsBean> billScripts) {
        this.billScripts = billScripts;
    }

    /**
     * Has the same three fields as BillScript but is a separate type, so the two do not convert
     * into each other.
     */
    public static class BillScriptsBean implements Serializable {
        private String goodName;
        private BigDecimal price;
        private int quantity; // the backend's name; OrderPayActivity2 reads it through getQuanlity()

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getQuanlity() {
            return quantity;
        }

        public void setQuanlity(int quantity) {
            this.quantity = quantity;
        }
    }
}
