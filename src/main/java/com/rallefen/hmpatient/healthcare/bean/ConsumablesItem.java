/*
 * Holds one consumable good, made up of its name, spec, unit name and price. The fields are set
 * and read directly, with no checks.
 */
package com.rallefen.hmpatient.healthcare.bean;

import java.math.BigDecimal;

public class ConsumablesItem {
    private String goodName;
    /**
     * The price is a BigDecimal, which keeps decimal prices exact. Totals need add and multiply.
     */
    private BigDecimal realPrice;
    private String spec;
    private String unitName;

    public String getGoodName() {
        return goodName;
    }

    public BigDecimal getRealPrice() {
        return realPrice;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setRealPrice(BigDecimal realPrice) {
        this.realPrice = realPrice;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
