// Stand-in for the glasses platform SDK: keeps whether a device-management app bans other apps'
// connections to the glasses.
package com.selvovel.glass3.platform.receiver;

public class SelvoVelPlatformBroadcastReceiver {
    public static void changeBanConnectionFlag(boolean ban) {
    }
}
