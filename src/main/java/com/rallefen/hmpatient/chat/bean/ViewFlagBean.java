/*
 * Response body that RallefenParser fills, adding a single integer viewFlag to ReturnBase. No
 * constants or checks constrain its value.
 */
package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class ViewFlagBean extends ReturnBase {
    private int viewFlag;

    public int getViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(int viewFlag) {
        this.viewFlag = viewFlag;
    }
}
