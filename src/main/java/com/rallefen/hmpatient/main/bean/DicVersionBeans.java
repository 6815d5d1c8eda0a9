package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils builds this through RallefenParser; versions stays null when nothing sets it.
 */
@HttpResponse(parser = RallefenParser.class)
public class DicVersionBeans extends ReturnBase {
    public ArrayList<DicVersionList> versions;

}
