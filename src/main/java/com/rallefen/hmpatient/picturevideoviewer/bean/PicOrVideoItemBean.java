package com.rallefen.hmpatient.picturevideoviewer.bean;

import java.io.Serializable;

/**
 * One page of the picture and video viewer. fileType 1 is a picture, other values a video; an
 * empty filePath marks a remote file loaded by fileId.
 */
public class PicOrVideoItemBean implements Serializable {
    public String fileId;
    public String filePath;
    public String title1;
    public String title2;
    public String time;
    public String materialId;
    public int fileType;
    public int fileLength;
    public int isBr;
    public int index;
    private String mscUniqueId;

    public String getFileId() {
        return fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }
}
