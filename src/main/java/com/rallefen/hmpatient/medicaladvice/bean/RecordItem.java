/*
 * Plain holder for one entry in the consultation record list: a first time, the consultation mode
 * as both a code and a display name, a description, an advice, and an id string that
 * RecordDetailItem also carries. The number fields start at 0 and the strings start null until
 * set.
 */
package com.rallefen.hmpatient.medicaladvice.bean;

public class RecordItem {

    private long firstTime;
    /**
     * This code and consuModeName are set separately, so nothing here keeps them in agreement.
     */
    private int consuMode;
    private String consuModeName;
    private String descText;
    private String desconMainId;
    private String medcAdvice;

    public int getConsuMode() {
        return consuMode;
    }

    public String getConsuModeName() {
        return consuModeName;
    }

    public String getDescText() {
        return descText;
    }

    public String getDesconMainId() {
        return desconMainId;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public String getMedcAdvice() {
        return medcAdvice;
    }

    public void setConsuMode(int consuMode) {
        this.consuMode = consuMode;
    }

    public void setConsuModeName(String consuModeName) {
        this.consuModeName = consuModeName;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setDesconMainId(String desconMainId) {
        this.desconMainId = desconMainId;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setMedcAdvice(String medcAdvice) {
        this.medcAdvice = medcAdvice;
    }
}
