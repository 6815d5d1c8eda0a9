/*
 * Carries a list of service packages, built by the RallefenParser named in the annotation. Each
 * PkgsBean is a plain holder except for two kinds of getter: the price getters fall back to zero
 * when unset, and getXdNum turns the count into text.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser= RallefenParser.class)
public class ServerPackBean extends ReturnBase {

    /**
     * Null when never set. getPkgs returns the stored list, not a copy.
     */
    private List<PkgsBean> pkgs;

    public List<PkgsBean> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<PkgsBean> pkgs) {
        this.pkgs = pkgs;
    }

    public static class PkgsBean {

        private String billId;
        private String feeId;
        private String feeName;
        /**
         * May be stored as null. getRealPrice and getRefPrice replace null with zero, so with
         * realPrice unset and refPrice 99.00 they return 0 and 99.00.
         */
        private BigDecimal realPrice;
        private BigDecimal refPrice;
        /**
         * validNum, validUnit and validStr are set separately; nothing here builds validStr from
         * the other two.
         */
        private int validNum;
        private String validStr;
        private int validUnit;
        private int xdNum;

        public String getBillId() {
            return billId;
        }

        public String getFeeId() {
            return feeId;
        }

        public String getFeeName() {
            return feeName;
        }

        public BigDecimal getRealPrice() {
            return realPrice == null ? BigDecimal.ZERO : realPrice;
        }

        public BigDecimal getRefPrice() {
            return refPrice == null ? BigDecimal.ZERO : refPrice;
        }

        public int getValidNum() {
            return validNum;
        }

        public String getValidStr() {
            return validStr;
        }

        public int getValidUnit() {
            return validUnit;
        }

        /**
         * Turns the int into text: -1 maps to a fixed literal and anything else to its digits, so
         * 12 gives "12". The raw int has no getter, so callers cannot read -1 back.
         */
        public String getXdNum() {
            if (xdNum == -1) {
                return "无限";
            }
            return String.valueOf(xdNum);
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setFeeId(String feeId) {
            this.feeId = feeId;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public void setRealPrice(BigDecimal realPrice) {
            this.realPrice = realPrice;
        }

        public void setRefPrice(BigDecimal refPrice) {
            this.refPrice = refPrice;
        }

        public void setValidNum(int validNum) {
            this.validNum = validNum;
        }

        public void setValidStr(String validStr) {
            this.validStr = validStr;
        }

        public void setValidUnit(int validUnit) {
            this.validUnit = validUnit;
        }

        /**
         * Takes the raw int, including -1, which getXdNum renders as text.
         */
        public void setXdNum(int xdNum) {
            this.xdNum = xdNum;
        }
    }
}
