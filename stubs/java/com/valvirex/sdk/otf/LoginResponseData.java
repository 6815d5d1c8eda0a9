// Stand-in for the NemoSDK video-call SDK: who signed in.
package com.valvirex.sdk.otf;

public class LoginResponseData {
    private final String userId;
    private final String displayName;

    public LoginResponseData(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
