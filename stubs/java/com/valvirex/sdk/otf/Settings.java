// Stand-in for the NemoSDK video-call SDK (not served by any registry): the settings handed to init.
package com.valvirex.sdk.otf;

public class Settings {
    public Settings(String extId, String clientId, String clientSecret) {
    }

    public void setPrivateCloudAddress(String address) {
    }
}
