package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * HTTP response parsed with RallefenParser that carries a single address, the same type as each
 * entry of AddressBean's list.
 */
@HttpResponse(parser = RallefenParser.class)
public class AddressItemBean extends ReturnBase {
    private AddressItem tdAddr;

    public AddressItem getTdAddr() {
        return tdAddr;
    }

    public void setTdAddr(AddressItem tdAddr) {
        this.tdAddr = tdAddr;
    }
}
