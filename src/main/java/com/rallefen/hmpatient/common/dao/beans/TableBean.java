/*
 * Serializable holder for the catalogue's description of one column, with a getter and setter per
 * field. Every field, the numeric-looking ones included, is kept as a String, so each caller
 * decides how to parse it and what an empty or null value means.
 */
package com.rallefen.hmpatient.common.dao.beans;

import java.io.Serializable;

/**
 * One column of a basic-data table as the column catalogue describes it.
 */
public class TableBean implements Serializable {
    private String sdtCname;
    private String colCode;
    private String colName;
    private String dataType;
    /**
     * Held as text: parse it before comparing or doing arithmetic with it, and handle null or
     * non-numeric values yourself.
     */
    private String maxLength;
    private String accuracy;
    /**
     * Stored as the catalogue gives it; the class neither reads nor interprets this value or
     * isNull.
     */
    private String idPk;
    private String isNull;

    public String getSdtCname() {
        return sdtCname;
    }

    public void setSdtCname(String sdtCname) {
        this.sdtCname = sdtCname;
    }

    public String getColCode() {
        return colCode;
    }

    public void setColCode(String colCode) {
        this.colCode = colCode;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getIdPk() {
        return idPk;
    }

    public void setIdPk(String idPk) {
        this.idPk = idPk;
    }

    public String getIsNull() {
        return isNull;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }
}
