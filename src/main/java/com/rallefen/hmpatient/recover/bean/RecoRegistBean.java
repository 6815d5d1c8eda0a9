/*
 * Wraps one RecoRegists record as a server reply type, which xUtils builds through the
 * RallefenParser named in the annotation, on top of ReturnBase.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

@HttpResponse(parser = RallefenParser.class)
public class RecoRegistBean extends ReturnBase implements Serializable {
    /**
     * Null until set, or until the parser fills it from a reply.
     */
    private RecoRegists recoRegist;

    public RecoRegists getRecoRegist() {
        return recoRegist;
    }

    public void setRecoRegist(RecoRegists recoRegist) {
        this.recoRegist = recoRegist;
    }
}
