package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser that carries the address list in tdAddrs.
 */
@HttpResponse(parser = RallefenParser.class)
public class AddressBean extends ReturnBase {
    private List<AddressItem> tdAddrs;

    public List<AddressItem> getTdAddrs() {
        return tdAddrs;
    }

    public void setTdAddrs(List<AddressItem> tdAddrs) {
        this.tdAddrs = tdAddrs;
    }
}
