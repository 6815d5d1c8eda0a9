/*
 * Immutable holder of four strings fixed by the constructor, with no setters.
 */
package com.symetia.ecg.axd.lib.collect.bean;

public class ServerMessage {

    private String ecgCardNo;
    private String appId;
    private String appSecret;
    private String ecgCardKey;

    /**
     * Parameters come in a different order from the fields: appId and appSecret come first, then
     * ecgCardNo and ecgCardKey.
     */
    public ServerMessage(String appId, String appSecret, String ecgCardNo, String ecgCardKey) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.ecgCardNo = ecgCardNo;
        this.ecgCardKey = ecgCardKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getEcgCardKey() {
        return ecgCardKey;
    }

    public String getEcgCardNo() {
        return ecgCardNo;
    }
}
