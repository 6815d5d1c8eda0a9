/*
 * Mutable serializable holder for one extra key/value pair, a start action string and a boolean
 * flag. Each field is read and written only through its own getter and setter, with no validation.
 */
package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;

public class VideoCallBean implements Serializable {

    private String extraKey;
    private String extraValue;
    /**
     * Starts false until setData is called; isData() returns whatever was last stored.
     */
    private boolean isData = false;
    private String startAction;

    public String getExtraKey() {
        return extraKey;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getStartAction() {
        return startAction;
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setStartAction(String startAction) {
        this.startAction = startAction;
    }
}
