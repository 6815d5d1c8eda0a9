package com.rallefen.hmpatient.chat.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Payload of a custom IM message: t is the message code, d its key-value data.
 */
public class CustomMsgJson implements Serializable {
    private int t;
    private Map<String, String> d;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public Map<String, String> getD() {
        return d;
    }

    public void setD(Map<String, String> d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "CustomMsgJson{t=" + t + ", d=" + d + "}";
    }
}
