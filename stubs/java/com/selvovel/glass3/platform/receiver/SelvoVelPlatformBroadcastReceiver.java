// Stand-in for the glasses platform SDK, where a device-management app bans other apps'
// connections to the glasses. No glasses platform runs here, so the flag goes nowhere.
package com.selvovel.glass3.platform.receiver;

public class SelvoVelPlatformBroadcastReceiver {
    public static void changeBanConnectionFlag(boolean ban) {
    }
}
