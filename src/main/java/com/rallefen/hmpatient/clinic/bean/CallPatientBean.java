package com.rallefen.hmpatient.clinic.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils fills this bean through RallefenParser. openWinFlag and refresh stay 0 unless a setter
 * assigns them.
 */
@HttpResponse(parser = RallefenParser.class)
public class CallPatientBean extends ReturnBase {

    private int openWinFlag;
    private int refresh;

    public int getOpenWinFlag() {
        return openWinFlag;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setOpenWinFlag(int openWinFlag) {
        this.openWinFlag = openWinFlag;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }
}
