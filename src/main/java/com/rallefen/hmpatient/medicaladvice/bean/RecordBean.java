package com.rallefen.hmpatient.medicaladvice.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response type for the consultation record list, parsed through RallefenParser. consultions stays
 * null unless the response sets it.
 */
@HttpResponse(parser = RallefenParser.class)
public class RecordBean extends ReturnBase {

    private ArrayList<RecordItem> consultions;

    public ArrayList<RecordItem> getConsultions() {
        return consultions;
    }

    public void setConsultions(ArrayList<RecordItem> consultions) {
        this.consultions = consultions;
    }
}
