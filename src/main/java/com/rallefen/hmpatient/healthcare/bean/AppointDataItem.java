/*
 * Serializable, so a list of these can travel as an Intent extra. UploadEvidenceActivity reads
 * such a list from "data" and maps rereqType "1" to "4" onto its image slots, loading each fileId
 * there.
 */
package com.rallefen.hmpatient.healthcare.bean;

import java.io.Serializable;

public class AppointDataItem implements Serializable {
    private String fileId;
    private String rereqName;
    private String rereqType;

    public String getFileId() {
        return fileId;
    }

    public String getRereqName() {
        return rereqName;
    }

    public String getRereqType() {
        return rereqType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setRereqName(String rereqName) {
        this.rereqName = rereqName;
    }

    public void setRereqType(String rereqType) {
        this.rereqType = rereqType;
    }
}
