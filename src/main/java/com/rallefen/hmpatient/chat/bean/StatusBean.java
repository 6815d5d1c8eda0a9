package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;

/**
 * Record state: flag 1 means the record was deleted.
 */
public class StatusBean extends ReturnBase {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
