/*
 * Holds one saved address, made up of its text, the addrX/addrY coordinate strings, the
 * addrmangeId, a default flag and positAddr. AddressBean carries a list of these and
 * AddressItemBean carries one. Each getter and setter reads or assigns its field directly, with no
 * checks.
 */
package com.rallefen.hmpatient.healthcare.bean;

public class AddressItem {
    private String addr;
    private String addrX;
    private String addrY;
    private String addrmangeId;
    /**
     * Because this is an int, it reads 0 until it is set, while the String fields read null.
     */
    private int isDefault;
    private String positAddr;

    public String getAddr() {
        return addr;
    }

    public String getAddrX() {
        return addrX;
    }

    public String getAddrY() {
        return addrY;
    }

    public String getAddrmangeId() {
        return addrmangeId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getPositAddr() {
        return positAddr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrX(String addrX) {
        this.addrX = addrX;
    }

    public void setAddrY(String addrY) {
        this.addrY = addrY;
    }

    public void setAddrmangeId(String addrmangeId) {
        this.addrmangeId = addrmangeId;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setPositAddr(String positAddr) {
        this.positAddr = positAddr;
    }
}
