/*
 * The @HttpResponse annotation makes xUtils build this type from a response through
 * RallefenParser, with the common reply fields taken from ReturnBase.
 */
package com.rallefen.hmpatient.bill.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's bills and the count of all bills that match.
 */
@HttpResponse(parser = RallefenParser.class)
public class BillListBean extends ReturnBase implements Serializable {
    private List<ConsultChargeItem> records;
    /**
     * Compare with the number of records loaded so far to tell whether more pages remain; it is
     * zero until set.
     */
    private int totalCount;

    public List<ConsultChargeItem> getRecords() {
        return records;
    }

    public void setRecords(List<ConsultChargeItem> records) {
        this.records = records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
