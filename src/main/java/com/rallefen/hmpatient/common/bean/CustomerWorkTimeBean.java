package com.rallefen.hmpatient.common.bean;

import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

/**
 * Whether customer service is at work now (isWork 1), with the working hours to show otherwise.
 */
@HttpResponse(parser = RallefenParser.class)
public class CustomerWorkTimeBean extends ReturnBase implements Serializable {
    private int isWork;
    private String workTimeDesc;

    public int getIsWork() {
        return isWork;
    }

    public void setIsWork(int isWork) {
        this.isWork = isWork;
    }

    public String getWorkTimeDesc() {
        return workTimeDesc;
    }

    public void setWorkTimeDesc(String workTimeDesc) {
        this.workTimeDesc = workTimeDesc;
    }
}
