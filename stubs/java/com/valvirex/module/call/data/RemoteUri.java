// Stand-in for the NemoSDK video-call SDK: addresses of call participants.
package com.valvirex.module.call.data;

public class RemoteUri {
    public static String generateUri(String id, String deviceType) {
        return id + "@" + deviceType;
    }
}
