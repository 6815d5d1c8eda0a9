/*
 * A plain bean for one bill line: goods name, exact unit price and count, each with a getter and
 * setter, and Serializable so it can travel inside a serialized bill.
 */
package com.rallefen.hmpatient.bill.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line item of a bill.
 */
public class BillScript implements Serializable {
    private String goodName;
    private BigDecimal price;
    private int quantity;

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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
