package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * result: whether the outpatient visit the reminder is about is still valid.
 */
@HttpResponse(parser = RallefenParser.class)
public class VarifyOutPatBean extends ReturnBase {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
