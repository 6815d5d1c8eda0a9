/*
 * Response body that RallefenParser fills into ReturnBase plus one nested RecBean holding a
 * registration id, order id, pay way, amount and bill fields. These fields repeat the billing
 * subset of ClinicListBean.RecsBean, but the two types are separate and nothing converts between
 * them.
 */
package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * 缴费提醒详情
 */
@HttpResponse(parser = RallefenParser.class)
public class QueryPayremInfoBean extends ReturnBase {
    /**
     * A single record rather than a list. It stays null when never set, so callers reading getRec
     * must handle null.
     */
    private RecBean rec;

    public RecBean getRec() {
        return rec;
    }

    public void setRec(RecBean rec) {
        this.rec = rec;
    }


    /**
     * Serializable, so the record can go into an Intent or Bundle as one value.
     */
    public static class RecBean implements Serializable {
        private String regRecId;
        private String orderId;
        private int payWay;
        /**
         * BigDecimal keeps decimal digits exact; an unset amount is null rather than 0.
         */
        private BigDecimal amount;
        private String billDesc;
        private String billId;

        public String getRegRecId() {
            return regRecId;
        }

        public void setRegRecId(String regRecId) {
            this.regRecId = regRecId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getBillDesc() {
            return billDesc;
        }

        public void setBillDesc(String billDesc) {
            this.billDesc = billDesc;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

    }
}
