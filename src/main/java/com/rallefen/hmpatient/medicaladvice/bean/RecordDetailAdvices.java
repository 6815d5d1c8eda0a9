/*
 * Plain holder for one doctor's advice in a consultation record, read field by field by the advice
 * list adapter. Every field is a String and stays null until its setter runs.
 */
package com.rallefen.hmpatient.medicaladvice.bean;

public class RecordDetailAdvices {

    /**
     * Kept as text here, while the enclosing record's own consultation time is a long; the advice
     * adapter hands it to ActivityUtils.formatTime as is.
     */
    private String conTime;
    private String demand;
    private String descText;
    private String historyPast;
    private String historyPre;
    private String doctorName;
    private String medcAdvice;

    public String getConTime() {
        return conTime;
    }

    public String getDemand() {
        return demand;
    }

    public String getDescText() {
        return descText;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHistoryPast() {
        return historyPast;
    }

    public String getHistoryPre() {
        return historyPre;
    }

    public String getMedcAdvice() {
        return medcAdvice;
    }

    public void setConTime(String conTime) {
        this.conTime = conTime;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHistoryPast(String historyPast) {
        this.historyPast = historyPast;
    }

    public void setHistoryPre(String historyPre) {
        this.historyPre = historyPre;
    }

    public void setMedcAdvice(String medcAdvice) {
        this.medcAdvice = medcAdvice;
    }
}
