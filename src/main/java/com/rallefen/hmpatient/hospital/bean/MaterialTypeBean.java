/*
 * Holds one id and name plus an ordered list of RecordDatasItem entries, and is itself the entry
 * type that BigMaterialTypeBean collects.
 */
package com.rallefen.hmpatient.hospital.bean;

import com.rallefen.hmpatient.family.bean.RecordDatasItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialTypeBean {

    /**
     * Starts empty so addZlList works at once; setZlList swaps the whole list, and the getter
     * returns it without copying.
     */
    private List<RecordDatasItem> zlList = new ArrayList<RecordDatasItem>();


    public void addZlList(RecordDatasItem bean) {
        zlList.add(bean);
    }

    private String smallId;
    private String mtName;


    public String getSmallId() {
        return smallId;
    }

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public String getMtName() {
        return mtName;
    }

    public void setMtName(String mtName) {
        this.mtName = mtName;
    }

    public List<RecordDatasItem> getZlList() {
        return zlList;
    }

    public void setZlList(List<RecordDatasItem> zlList) {
        this.zlList = zlList;
    }

}
