/*
 * Wraps the list of guidance bookings from an HTTP response, parsed by RallefenParser via the
 * xUtils HttpResponse annotation; each element is a top-level RecoGuidRecs.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class RecoGuidBean extends ReturnBase implements Serializable {
    /**
     * Null until setRecoGuidRecs runs; the getter returns the stored list, not a copy.
     */
    private List<RecoGuidRecs> recoGuidRecs;

    public List<RecoGuidRecs> getRecoGuidRecs() {
        return recoGuidRecs;
    }

    public void setRecoGuidRecs(List<RecoGuidRecs> recoGuidRecs) {
        this.recoGuidRecs = recoGuidRecs;
    }
}
