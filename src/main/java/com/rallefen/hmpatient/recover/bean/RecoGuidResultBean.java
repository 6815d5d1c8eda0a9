/*
 * Carries the ids and amount returned for one guidance record, read through RallefenParser by way
 * of the xUtils HttpResponse annotation, on top of ReturnBase. The three id fields use the same
 * names as in RecoGuidRecs and RecoGuidDetail, so values can be matched across those classes with
 * equals.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Answer to a saved rehabilitation booking: the bill to pay for it.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecoGuidResultBean extends ReturnBase implements Serializable {
    private String guidRecId;
    private String saleOrderId;
    private String billId;
    /**
     * Exact BigDecimal, null if never set; for display, toPlainString avoids exponent form, for
     * example new BigDecimal("1E+2").toPlainString() gives "100" where toString gives "1E+2".
     */
    private BigDecimal amount;

    public String getGuidRecId() {
        return guidRecId;
    }

    public void setGuidRecId(String guidRecId) {
        this.guidRecId = guidRecId;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(String saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
