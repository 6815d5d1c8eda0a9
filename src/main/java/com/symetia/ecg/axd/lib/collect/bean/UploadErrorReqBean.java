/*
 * Carries one error report as eight string fields, each with a plain getter and setter and no
 * checks; every field is null until it is set.
 */
package com.symetia.ecg.axd.lib.collect.bean;

/**
 * 异常上报请求体
 */

public class UploadErrorReqBean {

    private String content;// 报告内容
    private String feedback_type;//反馈类型
    private String app_type;//应用类型
    private String app_version;//应用客户端版本号
    private String terminal_os;//终端操作系统版本
    private String terminal_brand;//终端品牌
    private String terminal_model;//终端型号
    private String network_type;//网络类型

    public String getApp_type() {
        return app_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getContent() {
        return content;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public String getTerminal_brand() {
        return terminal_brand;
    }

    public String getTerminal_model() {
        return terminal_model;
    }

    public String getTerminal_os() {
        return terminal_os;
    }

    /**
     * Each setter overwrites its field with the value exactly as given, so null and empty strings
     * are kept as they are.
     */
    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setTerminal_brand(String terminal_brand) {
        this.terminal_brand = terminal_brand;
    }

    public void setTerminal_model(String terminal_model) {
        this.terminal_model = terminal_model;
    }

    public void setTerminal_os(String terminal_os) {
        this.terminal_os = terminal_os;
    }

    /**
     * Overrides Object.toString so the bean prints its field values instead of its class name and
     * hash code.
     */
    @Override
    public String toString() {
        // Lists the fields in declaration order, each wrapped in single quotes, so a null field
        // prints as 'null' and an empty one as ''; quotes inside a value are not escaped.
        return "UploadErrorReqBean{" +
                "content='" + content + '\'' +
                ", feedback_type='" + feedback_type + '\'' +
                ", app_type='" + app_type + '\'' +
                ", app_version='" + app_version + '\'' +
                ", terminal_os='" + terminal_os + '\'' +
                ", terminal_brand='" + terminal_brand + '\'' +
                ", terminal_model='" + terminal_model + '\'' +
                ", network_type='" + network_type + '\'' +
                '}';
    }
}
