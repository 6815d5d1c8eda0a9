package com.rallefen.hmpatient.chat.bean;

/**
 * The IM account of the logged-in user: id and signature used to sign in to the chat server.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void clear() {
        id = null;
        userSig = null;
    }
}
