/*
 * Carries one consultation record as the server returns it. The outer type holds the parsed
 * record, and the nested item holds its header fields plus two lists, the attached materials and
 * the doctor advices, whose element types are the ones the record detail adapters display.
 * consultion and both lists stay null unless the response fills them, so readers must check them
 * before handing them on.
 */
package com.rallefen.hmpatient.medicaladvice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response type for a single consultation record, parsed through RallefenParser.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecordDetailBean extends ReturnBase {

    private RecordDetailItem consultion;

    public RecordDetailItem getConsultion() {
        return consultion;
    }

    public void setConsultion(RecordDetailItem consultion) {
        this.consultion = consultion;
    }

    /**
     * Static, so instances exist without an enclosing RecordDetailBean.
     */
    public static class RecordDetailItem {

        /**
         * Stored as a number here, unlike the String time on each RecordDetailAdvices entry.
         */
        private long conTime;
        private String descText;
        private String desconMainId;
        private String doctorName;
        private String famRela;
        private String memberName;
        /**
         * Same element type RecordDetailDataAdapter shows, where file type 4 gets a length
         * overlay.
         */
        private ArrayList<RecordDetailMaterials> materials;
        /**
         * Same element type RecordDetailDocAdapter lists, one row per entry.
         */
        private ArrayList<RecordDetailAdvices> advices;

        public ArrayList<RecordDetailAdvices> getAdvices() {
            return advices;
        }

        public long getConTime() {
            return conTime;
        }

        public String getDescText() {
            return descText;
        }

        public String getDesconMainId() {
            return desconMainId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getFamRela() {
            return famRela;
        }

        public ArrayList<RecordDetailMaterials> getMaterials() {
            return materials;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setAdvices(ArrayList<RecordDetailAdvices> advices) {
            this.advices = advices;
        }

        public void setConTime(long conTime) {
            this.conTime = conTime;
        }

        public void setDescText(String descText) {
            this.descText = descText;
        }

        public void setDesconMainId(String desconMainId) {
            this.desconMainId = desconMainId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setFamRela(String famRela) {
            this.famRela = famRela;
        }

        public void setMaterials(ArrayList<RecordDetailMaterials> materials) {
            this.materials = materials;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }
    }

}
