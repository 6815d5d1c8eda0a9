/*
 * Wraps the reference-report reply: @HttpResponse has xUtils parse it with RallefenParser into
 * this ReturnBase subclass. Its conBeanBaoGao holds one ConBeanBaoGaoBean with a status, the
 * report content and a report id, all as Strings.
 */
package com.rallefen.hmpatient.consultation.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取参考报告
 */

@HttpResponse(parser = RallefenParser.class)
public class ConsulationReportBean extends ReturnBase {

    /**
     * conBeanBaoGao : {"conStatusId":"4","repContent":"111","repId":"R102164"}
     */

    public ConBeanBaoGaoBean conBeanBaoGao;

    public ConBeanBaoGaoBean getConBeanBaoGao() {
        return conBeanBaoGao;
    }

    public void setConBeanBaoGao(ConBeanBaoGaoBean conBeanBaoGao) {
        this.conBeanBaoGao = conBeanBaoGao;
    }

    /**
     * Its fields are public and also have getters and setters, so both routes read and write the
     * same value.
     */
    public static class ConBeanBaoGaoBean {
        /**
         * conStatusId : 4
         * repContent : 111
         * repId : R102164
         */

        public String conStatusId;
        public String repContent;
        public String repId;

        /**
         * conStatusId is a String here, matching the quoted "4" in the sample, while other beans
         * in this package store it as an int.
         */
        public String getConStatusId() {
            return conStatusId;
        }

        public String getRepContent() {
            return repContent;
        }

        public String getRepId() {
            return repId;
        }

        public void setConStatusId(String conStatusId) {
            this.conStatusId = conStatusId;
        }

        public void setRepContent(String repContent) {
            this.repContent = repContent;
        }

        public void setRepId(String repId) {
            this.repId = repId;
        }
    }
}
