/*
 * Plain Serializable holder for one entry's name, quanlity, unit and spec, with no logic.
 */
package com.rallefen.hmpatient.healthcare.bean;

import java.io.Serializable;

/**
 * One drug or consumable of a service item.
 */
public class GoodsItem implements Serializable {
    private String feeName;
    /**
     * A bare count: unit and spec are separate strings that give it meaning. An unset quanlity
     * reads 0, the same as a real zero.
     */
    private int quanlity;
    private String unit;
    private String spec;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public int getQuanlity() {
        return quanlity;
    }

    public void setQuanlity(int quanlity) {
        this.quanlity = quanlity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
