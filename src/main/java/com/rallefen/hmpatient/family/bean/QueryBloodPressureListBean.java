/*
 * Maps a reply holding a list of blood pressure readings; the outer bean keeps the list, and each
 * nested entry stores three measured values, a measure time, a notice text and a numeric result
 * status alongside its name.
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
public class QueryBloodPressureListBean extends ReturnBase {


    /**
     * Stays null until set, so check it before iterating; the setter keeps the caller's list
     * itself rather than a copy.
     */
    private List<BloodPressureListBean> bloodPressureList;

    public List<BloodPressureListBean> getBloodPressureList() {
        return bloodPressureList;
    }

    public void setBloodPressureList(List<BloodPressureListBean> bloodPressureList) {
        this.bloodPressureList = bloodPressureList;
    }

    /**
     * spValue, dpValue and hrValue are Strings with no parsing here; Integer.parseInt on the text
     * 120 gives 120, but null or empty text throws NumberFormatException.
     */
    public static class BloodPressureListBean {

        private String dpValue;
        private String expNotice;
        private String hrValue;
        private String measureTime;
        /**
         * Held as an int and 0 by Java default, unlike the other fields, which stay null until
         * set.
         */
        private int resultStatus;
        private String resultStatusName;
        private String spValue;

        public String getDpValue() {
            return dpValue;
        }

        public String getExpNotice() {
            return expNotice;
        }

        public String getHrValue() {
            return hrValue;
        }

        public String getMeasureTime() {
            return measureTime;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public String getResultStatusName() {
            return resultStatusName;
        }

        public String getSpValue() {
            return spValue;
        }

        public void setDpValue(String dpValue) {
            this.dpValue = dpValue;
        }

        public void setExpNotice(String expNotice) {
            this.expNotice = expNotice;
        }

        public void setHrValue(String hrValue) {
            this.hrValue = hrValue;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public void setResultStatusName(String resultStatusName) {
            this.resultStatusName = resultStatusName;
        }

        public void setSpValue(String spValue) {
            this.spValue = spValue;
        }
    }
}
