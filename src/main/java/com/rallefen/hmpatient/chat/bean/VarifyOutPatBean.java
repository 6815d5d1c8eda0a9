package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;

/**
 * result: whether the outpatient visit the reminder is about is still valid.
 */
public class VarifyOutPatBean extends ReturnBase {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
