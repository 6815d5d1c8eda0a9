/*
 * Response with a list of rental records, built by xUtils through RallefenParser. Each record
 * holds text fields, a status code and two amounts, and exposes them only through getters.
 */
package com.rallefen.hmpatient.ecg.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.math.BigDecimal;
import java.util.List;

/** The patient's device rentals. leaseStatus: 1 waiting (can be cancelled), 2 in use, 3 and 4 ended. */
@HttpResponse(parser = RallefenParser.class)
public class RentListBean extends ReturnBase {
    /**
     * Null when the response has no list.
     */
    private List<LeaseRecsBean> leaseRecs;

    public List<LeaseRecsBean> getLeaseRecs() { return leaseRecs; }

    public void setLeaseRecs(List<LeaseRecsBean> leaseRecs) { this.leaseRecs = leaseRecs; }

    /**
     * It declares only getters, so anything filling it must write the fields directly rather than
     * call setters.
     */
    public static class LeaseRecsBean {
        /**
         * Dates and the lease length are kept as the text received, not parsed.
         */
        private String leaseRecId, orderId, billId, leaseDate, returnDate, leaseStatusName, doctorName,
                orgName, serialNo, devicelistName, leaseLengthStr;
        /**
         * An absent value reads as 0, which is none of the codes listed above.
         */
        private int leaseStatus;
        /**
         * Null when absent; unlike other beans, the getters here do not turn null into zero.
         */
        private BigDecimal realAmount, pkgRealPrice;

        public String getLeaseRecId() { return leaseRecId; }
        public String getOrderId() { return orderId; }
        public String getBillId() { return billId; }
        public String getLeaseDate() { return leaseDate; }
        public String getReturnDate() { return returnDate; }
        public String getLeaseStatusName() { return leaseStatusName; }
        public String getDoctorName() { return doctorName; }
        public String getOrgName() { return orgName; }
        public String getSerialNo() { return serialNo; }
        public String getDevicelistName() { return devicelistName; }
        public String getLeaseLengthStr() { return leaseLengthStr; }
        public int getLeaseStatus() { return leaseStatus; }
        public BigDecimal getRealAmount() { return realAmount; }
        public BigDecimal getPkgRealPrice() { return pkgRealPrice; }
    }
}
