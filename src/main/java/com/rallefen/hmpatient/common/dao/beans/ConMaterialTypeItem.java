/*
 * Serializable holder for one material type record, with a getter and setter for each field.
 * Nothing here checks values, so whoever fills the object must keep the link between a row's
 * parentTypeId and another row's materialTypeId.
 */
package com.rallefen.hmpatient.common.dao.beans;

import java.io.Serializable;

/**
 * 资料类型（本地字典表 T_HA_DIC_MATERIAL_TYPE 的一行）：kindId 1 是大类，2 是其下的小类（parentTypeId 指向大类）
 */
public class ConMaterialTypeItem implements Serializable {
    private String materialTypeId;
    private String materialTypeCode;
    private String materialTypeName;
    private String parentTypeId;
    /**
     * A primitive int, so a record whose kind was never set reads as 0, which is neither of the
     * two kinds the record is described with.
     */
    private int kindId;

    public String getMaterialTypeId() {
        return materialTypeId;
    }

    public void setMaterialTypeId(String materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public String getMaterialTypeCode() {
        return materialTypeCode;
    }

    public void setMaterialTypeCode(String materialTypeCode) {
        this.materialTypeCode = materialTypeCode;
    }

    public String getMaterialTypeName() {
        return materialTypeName;
    }

    public void setMaterialTypeName(String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    public String getParentTypeId() {
        return parentTypeId;
    }

    public void setParentTypeId(String parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

}
