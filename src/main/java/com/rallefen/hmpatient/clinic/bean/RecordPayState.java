/*
 * Holds a response carrying only two int codes, payStatusId and visitStatus, filled by xUtils
 * through the parser in @HttpResponse; both read 0 until their setters run.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class RecordPayState extends ReturnBase {

    private int payStatusId;
    private int visitStatus;

    public int getPayStatusId() {
        return payStatusId;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    public void setPayStatusId(int payStatusId) {
        this.payStatusId = payStatusId;
    }

    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }
}
