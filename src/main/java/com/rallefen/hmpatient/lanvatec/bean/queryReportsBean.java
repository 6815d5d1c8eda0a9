/*
 * Report query response mapped by RallefenParser: the ReturnBase status fields, the card
 * identifiers cardId, cardType and cardNo, a total count, and a list of ReportsBean entries. Each
 * entry holds a type, a name, a list id and a check time. The accessors only store and return
 * values, and no method here relates the count to the list.
 */
package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 查询检查报告
 */
@HttpResponse(parser= RallefenParser.class)
public class queryReportsBean extends ReturnBase {

    private String cardId;
    private int cardType;
    private String cardNo;
    /**
     * Kept apart from reports, so it can differ from reports.size().
     */
    private int totalCount;

    private List<ReportsBean> reports;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ReportsBean> getReports() {
        return reports;
    }

    public void setReports(List<ReportsBean> reports) {
        this.reports = reports;
    }

    /**
     * A static nested class, so the parser can create entries without an outer queryReportsBean
     * instance.
     */
    public static class ReportsBean {
        /**
         * Stored as a plain int, with reportName carrying the readable name.
         */
        private int reportType;
        private String reportName;
        private String reportListId;
        /**
         * Stored as a String, so callers must parse it if they need date arithmetic or ordering.
         */
        private String checkTime;

        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getReportListId() {
            return reportListId;
        }

        public void setReportListId(String reportListId) {
            this.reportListId = reportListId;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }
    }
}
