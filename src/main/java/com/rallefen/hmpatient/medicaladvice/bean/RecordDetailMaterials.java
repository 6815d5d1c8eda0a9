package com.rallefen.hmpatient.medicaladvice.bean;

import java.io.Serializable;

/**
 * 医嘱记录中的一份资料
 */
public class RecordDetailMaterials implements Serializable {
    private String materialId;
    private String fileId;
    private int fileType;
    private int fileLength;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

}
