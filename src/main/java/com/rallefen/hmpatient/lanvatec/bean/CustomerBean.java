package com.rallefen.hmpatient.lanvatec.bean;

import java.io.Serializable;

/**
 * 客服账号
 */
public class CustomerBean implements Serializable {
    private String userAccount;
    private String fileId;
    private String nickName;
    private String paramValue;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

}
