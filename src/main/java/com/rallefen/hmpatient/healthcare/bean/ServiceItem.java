/*
 * Describes one service item returned in a response, holding its text fields, two file ids, a
 * price, two int rates and a list of ConsumablesItem. Every getter returns its stored value
 * directly. Unlike the nested amounts in ReserveDetailItem, serviceitemPrice has no zero fallback,
 * so it can read as null.
 */
package com.rallefen.hmpatient.healthcare.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务项目实体
 */
@HttpResponse(parser = RallefenParser.class)
public class ServiceItem extends ReturnBase {
    /**
     * Response entity read by RallefenParser, as the class annotation declares. It also inherits the
     * fields of ReturnBase.
     */
    private String serviceitemId;
    private String serviceitemName;
    private String serviceitemDesc;
    private String serviceitemExp;
    /**
     * The field is named serviceitemCont, but its accessors are named getServiceitemCon and
     * setServiceitemCon, so anything that looks the property up by name has to use the matching
     * spelling.
     */
    private String serviceitemCont;//服务内容
    private String matters;//注意事项
    private String listFileId;
    private String detailFileId;
    /**
     * Stays null until it is set, and getServiceitemPrice passes that null through. Arithmetic on
     * the result needs a null check.
     */
    private BigDecimal serviceitemPrice;
    private int wswfRate;
    private int yswfRate;
    /**
     * Declared as the concrete type ArrayList, so setMaterials accepts only an ArrayList, and the
     * getter returns the stored instance, or null when none was set.
     */
    private ArrayList<ConsumablesItem> materials;

    public String getDetailFileId() {
        return detailFileId;
    }

    public void setDetailFileId(String detailFileId) {
        this.detailFileId = detailFileId;
    }

    public String getListFileId() {
        return listFileId;
    }

    public void setListFileId(String listFileId) {
        this.listFileId = listFileId;
    }

    public ArrayList<ConsumablesItem> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<ConsumablesItem> materials) {
        this.materials = materials;
    }

    public String getServiceitemId() {
        return serviceitemId;
    }

    public void setServiceitemId(String serviceitemId) {
        this.serviceitemId = serviceitemId;
    }

    public String getServiceitemName() {
        return serviceitemName;
    }

    public void setServiceitemName(String serviceitemName) {
        this.serviceitemName = serviceitemName;
    }

    public String getServiceitemDesc() {
        return serviceitemDesc;
    }

    public void setServiceitemDesc(String serviceitemDesc) {
        this.serviceitemDesc = serviceitemDesc;
    }

    public String getServiceitemExp() {
        return serviceitemExp;
    }

    public void setServiceitemExp(String serviceitemExp) {
        this.serviceitemExp = serviceitemExp;
    }

    /**
     * Reads serviceitemCont, even though the method name drops the final t.
     */
    public String getServiceitemCon() {
        return serviceitemCont;
    }

    public void setServiceitemCon(String serviceitemCon) {
        this.serviceitemCont = serviceitemCon;
    }

    public String getMatters() {
        return matters;
    }

    public void setMatters(String matters) {
        this.matters = matters;
    }

    public BigDecimal getServiceitemPrice() {
        return serviceitemPrice;
    }

    public void setServiceitemPrice(BigDecimal serviceitemPrice) {
        this.serviceitemPrice = serviceitemPrice;
    }

    /**
     * Ints default to 0, so a response without these values reads as a rate of 0.
     */
    public int getWswfRate() {
        return wswfRate;
    }

    public void setWswfRate(int wswfRate) {
        this.wswfRate = wswfRate;
    }

    public int getYswfRate() {
        return yswfRate;
    }

    public void setYswfRate(int yswfRate) {
        this.yswfRate = yswfRate;
    }

}
