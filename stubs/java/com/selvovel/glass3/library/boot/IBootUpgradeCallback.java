// Stand-in for the glasses SDK library: status of a firmware upgrade through the bootloader.
package com.selvovel.glass3.library.boot;

public interface IBootUpgradeCallback {
    void onBootUpgradeStatus(int code);
}
