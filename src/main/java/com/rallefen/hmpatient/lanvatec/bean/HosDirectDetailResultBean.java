/*
 * Response body mapped by RallefenParser, as @HttpResponse names it; beside the ReturnBase status
 * fields it holds a list of Integer values in fileInfo.
 */
package com.rallefen.hmpatient.lanvatec.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser= RallefenParser.class)
public class HosDirectDetailResultBean extends ReturnBase {
    private List<Integer> fileInfo;

    public List<Integer> getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(List<Integer> fileInfo) {
        this.fileInfo = fileInfo;
    }
}
