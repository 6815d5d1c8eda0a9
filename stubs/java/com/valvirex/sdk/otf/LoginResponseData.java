// Stand-in for the NemoSDK video-call SDK: who signed in.
package com.valvirex.sdk.otf;

public class LoginResponseData {
    public LoginResponseData(String userId, String displayName) {
    }
}
