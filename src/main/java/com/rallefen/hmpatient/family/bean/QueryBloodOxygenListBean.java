/*
 * Maps a reply holding a list of blood oxygen readings: the outer bean keeps the list, and each
 * nested entry holds one reading's values, a measure time, a notice text and a result status with
 * its name.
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
public class QueryBloodOxygenListBean extends ReturnBase {

    /**
     * Null until the parser or a caller sets it; the getter hands back the stored list itself, so
     * changes made through it show to every holder of this bean.
     */
    private List<BloodOxygenListBean> bloodOxygenList;

    public List<BloodOxygenListBean> getBloodOxygenList() {
        return bloodOxygenList;
    }

    public void setBloodOxygenList(List<BloodOxygenListBean> bloodOxygenList) {
        this.bloodOxygenList = bloodOxygenList;
    }

    /**
     * Every reading value here is a String as received; nothing converts or checks it, so boValue
     * and pulserateValue must be parsed before any numeric use.
     */
    public static class BloodOxygenListBean {

        private String boValue;
        private String expNotice;
        private String measureTime;
        private String pulserateValue;
        /**
         * The only int field, so Java gives it 0 until it is set; the matching text sits
         * separately in resultStatusName.
         */
        private int resultStatus;
        private String resultStatusName;

        public String getBoValue() {
            return boValue;
        }

        public String getExpNotice() {
            return expNotice;
        }

        public String getMeasureTime() {
            return measureTime;
        }

        public String getPulserateValue() {
            return pulserateValue;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public String getResultStatusName() {
            return resultStatusName;
        }

        public void setBoValue(String boValue) {
            this.boValue = boValue;
        }

        public void setExpNotice(String expNotice) {
            this.expNotice = expNotice;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public void setPulserateValue(String pulserateValue) {
            this.pulserateValue = pulserateValue;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public void setResultStatusName(String resultStatusName) {
            this.resultStatusName = resultStatusName;
        }
    }
}
