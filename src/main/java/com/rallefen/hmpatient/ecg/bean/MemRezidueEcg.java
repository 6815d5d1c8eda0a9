/*
 * Holds the remaining ECG count of a membership period together with desc and indate strings, as
 * parsed by the RallefenParser named in the annotation.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Description: 会员期剩余心电
 */
@HttpResponse(parser=RallefenParser.class)
public class MemRezidueEcg extends ReturnBase {
    private String desc;
    /**
     * An int, so an unset count reads 0, the same as none left.
     */
    private int rezidueCount;
    private String indate;

    public String getDesc() {
        return desc;
    }

    public String getIndate() {
        return indate;
    }

    public int getRezidueCount() {
        return rezidueCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public void setRezidueCount(int rezidueCount) {
        this.rezidueCount = rezidueCount;
    }
}
