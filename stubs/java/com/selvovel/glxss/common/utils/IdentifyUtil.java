// Stand-in for the glasses SDK's common module: one id made from a device id and a service id.
package com.selvovel.glxss.common.utils;

public class IdentifyUtil {
    public static int createIdentifyHashCode(int deviceId, int serviceId) {
        return 31 * deviceId + serviceId;
    }

    public static String createIdentify(int deviceId, int serviceId) {
        return deviceId + "_" + serviceId;
    }
}
