// Stand-in for the glasses platform SDK: keeps whether a device-management app bans other apps'
// connections to the glasses.
package com.selvovel.glass3.platform.receiver;

public class SelvoVelPlatformBroadcastReceiver {
    private static volatile boolean banConnection;

    public static void changeBanConnectionFlag(boolean ban) {
        banConnection = ban;
    }
}
