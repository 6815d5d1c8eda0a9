/*
 * Serializable holder for a text description and a hint flag, which stay at their defaults, null
 * and false, until set.
 */
package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;

public class VideoHangUpItem implements Serializable {

    private String textDesc;

    private boolean isHint;

    public String getTextDesc() {
        return textDesc;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setHint(boolean hint) {
        isHint = hint;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }
}
