/*
 * Response with a list of imaging study entries, which xUtils builds through RallefenParser as the
 * HttpResponse annotation names it. Each entry is a MedvideoBean of plain text fields and a count,
 * without logic.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 影像检查列表
 */
@HttpResponse(parser = RallefenParser.class)
public class MedVideoListBean extends ReturnBase {
    /**
     * Null when the response carried no list.
     */
    private ArrayList<MedvideoBean> medvideos;

    public ArrayList<MedvideoBean> getMedvideos() {
        return medvideos;
    }

    public void setMedvideos(ArrayList<MedvideoBean> medvideos) {
        this.medvideos = medvideos;
    }


    /**
     * Serializable, so a single entry can be passed to another screen through an Intent.
     */
    public static class MedvideoBean implements Serializable {
        private String modality;
        private String studyDesc;
        /**
         * Date and time are kept as the text received; nothing here parses them.
         */
        private String studyDate;
        private String studyTime;
        /**
         * 0 when absent.
         */
        private int seriesCount;

        public String getModality() {
            return modality;
        }

        public void setModality(String modality) {
            this.modality = modality;
        }

        public String getStudyDesc() {
            return studyDesc;
        }

        public void setStudyDesc(String studyDesc) {
            this.studyDesc = studyDesc;
        }

        public String getStudyDate() {
            return studyDate;
        }

        public void setStudyDate(String studyDate) {
            this.studyDate = studyDate;
        }

        public String getStudyTime() {
            return studyTime;
        }

        public void setStudyTime(String studyTime) {
            this.studyTime = studyTime;
        }

        public int getSeriesCount() {
            return seriesCount;
        }

        public void setSeriesCount(int seriesCount) {
            this.seriesCount = seriesCount;
        }

    }
}
