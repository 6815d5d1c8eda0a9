/*
 * Holds one promotion's id, name and price, with plain getters and setters. Being Serializable, it
 * can travel in an Intent or Bundle.
 */
package com.rallefen.hmpatient.coupon.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A special-price promotion offered for a bill.
 */
public class SpecilaOffers implements Serializable {
    private String promotionId;
    private String promotionName;
    /**
     * BigDecimal keeps money exact; null until set.
     */
    private BigDecimal price;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
