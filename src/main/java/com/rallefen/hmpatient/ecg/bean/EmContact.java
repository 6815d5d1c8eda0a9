/*
 * Carries the emergency contact reply from the RallefenParser named in the annotation: a phone
 * number and a contact name, each a plain string.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description: 急救联系人
 */
@HttpResponse(parser=RallefenParser.class)
public class EmContact extends ReturnBase {

    /**
     * Kept as text, so leading zeros and symbols survive. Nothing checks its format.
     */
    private String emTelNo;
    private String emerContact;

    public String getEmTelNo() {
        return emTelNo;
    }

    public String getEmerContact() {
        return emerContact;
    }

    public void setEmTelNo(String emTelNo) {
        this.emTelNo = emTelNo;
    }

    public void setEmerContact(String emerContact) {
        this.emerContact = emerContact;
    }
}
