package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

/**
 * applyStatus 2: the cancel took effect at once; other values wait for the doctor.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecoCancelBean extends ReturnBase implements Serializable {
    private int applyStatus;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
