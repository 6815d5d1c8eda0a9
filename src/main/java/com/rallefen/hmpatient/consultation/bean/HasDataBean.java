/*
 * Holds three int flags from a ReturnBase reply that xUtils parses with RallefenParser:
 * materialFlag, dicomFlag and ecgFlag. Other classes reach them only through the getters and
 * setters, and each is 0 until set, while the sample shows 1.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class HasDataBean extends ReturnBase {

    /**
     * materialFlag : 1
     * dicomFlag : 1
     * ecgFlag : 1
     */

    private int materialFlag;
    private int dicomFlag;
    private int ecgFlag;

    public int getDicomFlag() {
        return dicomFlag;
    }

    public int getEcgFlag() {
        return ecgFlag;
    }

    public int getMaterialFlag() {
        return materialFlag;
    }

    public void setDicomFlag(int dicomFlag) {
        this.dicomFlag = dicomFlag;
    }

    public void setEcgFlag(int ecgFlag) {
        this.ecgFlag = ecgFlag;
    }

    public void setMaterialFlag(int materialFlag) {
        this.materialFlag = materialFlag;
    }
}
