/*
 * Carries the state handed to a picture and video viewer: the record and file ids, the selected
 * position, the list of items, and flags that switch viewer behaviour. Only fields with getters
 * and setters, no logic. Implementing Serializable lets the whole object pass through Java
 * serialization. That works only if the runtime list and every PicOrVideoItemBean in it are
 * serializable too; otherwise writing it throws NotSerializableException.
 */
package com.rallefen.hmpatient.picturevideoviewer.bean;

import java.io.Serializable;
import java.util.List;

public class PicOrVideoBean implements Serializable {
    private String conRecId;
    private String currentFileId;
    private String mscUniqueId;
    /**
     * The boolean accessors drop the "is" prefix, so bean-style tools see the properties netLocal,
     * netWork and returnAllDeleteData rather than the field names.
     */
    private boolean isNetLocal;
    private boolean isNetWork;
    /**
     * Nothing here checks this against the list size, and it defaults to 0.
     */
    private int selectIndex;
    private List<PicOrVideoItemBean> picOrVideoList;
    private boolean isReturnAllDeleteData;
    private boolean canDownLoad;
    private String serviceTypeId;

    public String getConRecId() {
        return conRecId;
    }

    public String getCurrentFileId() {
        return currentFileId;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public List<PicOrVideoItemBean> getPicOrVideoList() {
        return picOrVideoList;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public boolean isCanDownLoad() {
        return canDownLoad;
    }

    public boolean isNetLocal() {
        return isNetLocal;
    }

    public boolean isNetWork() {
        return isNetWork;
    }

    public boolean isReturnAllDeleteData() {
        return isReturnAllDeleteData;
    }

    public void setCanDownLoad(boolean canDownLoad) {
        this.canDownLoad = canDownLoad;
    }

    public void setConRecId(String conRecId) {
        this.conRecId = conRecId;
    }

    public void setCurrentFileId(String currentFileId) {
        this.currentFileId = currentFileId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    public void setNetLocal(boolean netLocal) {
        isNetLocal = netLocal;
    }

    public void setNetWork(boolean netWork) {
        isNetWork = netWork;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getPicOrVideoList.
     */
    public void setPicOrVideoList(List<PicOrVideoItemBean> picOrVideoList) {
        this.picOrVideoList = picOrVideoList;
    }

    public void setReturnAllDeleteData(boolean returnAllDeleteData) {
        isReturnAllDeleteData = returnAllDeleteData;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }
}
