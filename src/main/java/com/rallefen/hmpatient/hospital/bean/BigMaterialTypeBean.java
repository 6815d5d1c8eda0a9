/*
 * Groups MaterialTypeBean entries under one id and name; the list starts empty so addXlList can
 * append before any setter runs.
 */
package com.rallefen.hmpatient.hospital.bean;

import java.util.ArrayList;
import java.util.List;

public class BigMaterialTypeBean {

    private String bigId;
    private String bigMtName;
    private List<MaterialTypeBean> xlList = new ArrayList<MaterialTypeBean>();

    public void addXlList(MaterialTypeBean bean) {
        xlList.add(bean);
    }


    public String getBigId() {
        return bigId;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    public String getBigMtName() {
        return bigMtName;
    }

    public void setBigMtName(String bigMtName) {
        this.bigMtName = bigMtName;
    }

    public List<MaterialTypeBean> getXlList() {
        return xlList;
    }

    /**
     * Replaces the list outright; passing null makes later addXlList calls throw
     * NullPointerException.
     */
    public void setXlList(List<MaterialTypeBean> xlList) {
        this.xlList = xlList;
    }
}
