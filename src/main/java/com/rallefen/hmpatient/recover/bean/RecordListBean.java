/*
 * Wraps a list of RecoRegists entries on top of ReturnBase. The getter returns the stored list
 * itself, and the setter stores whatever list it is given, null included.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class RecordListBean extends ReturnBase {

    private List<RecoRegists> recoRegists;

    public List<RecoRegists> getRecoRegists() {
        return recoRegists;
    }

    public void setRecoRegists(List<RecoRegists> recoRegists) {
        this.recoRegists = recoRegists;
    }
}
