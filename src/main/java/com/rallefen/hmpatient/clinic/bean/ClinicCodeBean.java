/*
 * Response body that RallefenParser fills through the xUtils HttpResponse annotation. It adds a
 * single string, regNo, to ReturnBase with a plain getter and setter.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 门诊挂号码
 */
@HttpResponse(parser = RallefenParser.class)
public class ClinicCodeBean extends ReturnBase {
    private String regNo;

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

}
