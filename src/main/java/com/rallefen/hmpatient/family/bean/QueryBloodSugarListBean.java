/*
 * Maps a reply holding a list of blood sugar readings: the outer bean keeps the list, and each
 * nested entry has a result number, a measure time, a notice text, a tiName and a result status
 * with its name.
 */
package com.rallefen.hmpatient.family.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils HttpResponse annotation makes RallefenParser build this bean from the response; fields
 * shared by all replies come from ReturnBase.
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryBloodSugarListBean extends ReturnBase {


    /**
     * Null until set; callers iterating it should test for null as well as for an empty list.
     */
    private List<BloodSugarListBean> bloodSugarList;

    public List<BloodSugarListBean> getBloodSugarList() {
        return bloodSugarList;
    }

    public void setBloodSugarList(List<BloodSugarListBean> bloodSugarList) {
        this.bloodSugarList = bloodSugarList;
    }

    public static class BloodSugarListBean {

        private String expNotice;
        private String measureTime;
        /**
         * resultNum is a String, not a number; Double.parseDouble on the text 5.6 gives 5.6, while
         * text that is not a number throws NumberFormatException.
         */
        private String resultNum;
        /**
         * Defaults to 0 until set, as an int cannot be null.
         */
        private int resultStatus;
        private String resultStatusName;
        private String tiName;

        public String getExpNotice() {
            return expNotice;
        }

        public String getMeasureTime() {
            return measureTime;
        }

        public String getResultNum() {
            return resultNum;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public String getResultStatusName() {
            return resultStatusName;
        }

        public String getTiName() {
            return tiName;
        }

        public void setExpNotice(String expNotice) {
            this.expNotice = expNotice;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public void setResultNum(String resultNum) {
            this.resultNum = resultNum;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public void setResultStatusName(String resultStatusName) {
            this.resultStatusName = resultStatusName;
        }

        public void setTiName(String tiName) {
            this.tiName = tiName;
        }
    }
}
