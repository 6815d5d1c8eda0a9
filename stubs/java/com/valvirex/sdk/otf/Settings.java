// Stand-in for the NemoSDK video-call SDK (not served by any registry): the settings handed to init.
package com.valvirex.sdk.otf;

public class Settings {
    private final String extId;
    private final String clientId;
    private final String clientSecret;
    private String privateCloudAddress;

    public Settings(String extId, String clientId, String clientSecret) {
        this.extId = extId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void setPrivateCloudAddress(String address) {
        this.privateCloudAddress = address;
    }

    public String getExtId() {
        return extId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }
}
