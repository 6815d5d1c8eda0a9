/*
 * Holds one String, consuDesc, which stays null when unset, behind a plain getter and setter.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class TelConsulBean extends ReturnBase {
    private String consuDesc;

    public String getConsuDesc() {
        return consuDesc;
    }

    public void setConsuDesc(String consuDesc) {
        this.consuDesc = consuDesc;
    }
}
