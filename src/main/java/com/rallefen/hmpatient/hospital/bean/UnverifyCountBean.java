/*
 * Holds the parsed count of pending applications in totalCount, filled by RallefenParser per the
 * HttpResponse annotation. An unset count reads 0, the same as a real zero.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 等待验证的医生申请数
 */
@HttpResponse(parser = RallefenParser.class)
public class UnverifyCountBean extends ReturnBase {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
