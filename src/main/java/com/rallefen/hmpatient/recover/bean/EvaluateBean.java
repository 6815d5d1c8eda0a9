/*
 * Response bean that wraps a single EvaluateItem reached through getEvaluate; the item stays null
 * until setEvaluate is called.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class EvaluateBean extends ReturnBase {
    private EvaluateItem evaluate;

    public EvaluateItem getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(EvaluateItem evaluate) {
        this.evaluate = evaluate;
    }
}
