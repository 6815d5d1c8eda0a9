/*
 * Carries update details with every field as a public String, unlike MainPageInfo's int fields of
 * the same names; each stays null when unset.
 */
package com.rallefen.hmpatient.main.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RallefenParser.class)
public class NewVersionBeans extends ReturnBase {
    public String fileSize;
    public String forceDownload;
    public String isNewst;
    public String svnappId;
    public String updateDesc;
    public String versId;
    public String versName;
    public String versNo;


}
