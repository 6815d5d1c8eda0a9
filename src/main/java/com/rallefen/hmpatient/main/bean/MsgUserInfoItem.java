package com.rallefen.hmpatient.main.bean;

/**
 * A chat peer's name and picture as kept in the user's database.
 */
public class MsgUserInfoItem {
    private String identify;
    private String userName;
    private String faceId;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }
}
