package com.rallefen.hmpatient.common.bean;

import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;

/**
 * Answer to the static page check: the package to download (sfmId, empty when up to date) and its version.
 */
@HttpResponse(parser = RallefenParser.class)
public class RequestHtmlBean extends ReturnBase implements Serializable {
    private String sfmId;
    private String versionNo;

    public String getSfmId() {
        return sfmId;
    }

    public void setSfmId(String sfmId) {
        this.sfmId = sfmId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
