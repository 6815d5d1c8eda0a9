/*
 * Carries the reply to a save request: a status code and two record ids, read and written through
 * plain accessors on top of ReturnBase's fields.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Parsed by RallefenParser. fgaStatus reads 0 when the response omits it, and the two ids stay null.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecoSaveBean extends ReturnBase {
    /**
     * Because this is an int, an absent value cannot be told apart from a real 0.
     */
    private int fgaStatus;
    private String guidRecId;
    private String registId;

    public int getFgaStatus() {
        return fgaStatus;
    }

    public String getGuidRecId() {
        return guidRecId;
    }

    public String getRegistId() {
        return registId;
    }

    public void setFgaStatus(int fgaStatus) {
        this.fgaStatus = fgaStatus;
    }

    public void setGuidRecId(String guidRecId) {
        this.guidRecId = guidRecId;
    }

    public void setRegistId(String registId) {
        this.registId = registId;
    }
}
