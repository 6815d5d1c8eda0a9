/*
 * Response body that RallefenParser fills through the xUtils HttpResponse annotation. It adds one
 * integer flag to ReturnBase, with a plain getter and setter.
 */
package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Record state: flag 1 means the record was deleted.
 */
@HttpResponse(parser = RallefenParser.class)
public class StatusBean extends ReturnBase {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
