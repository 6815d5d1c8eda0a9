// Stand-in for the glasses SDK library: the identity a pair of glasses reports.
package com.selvovel.glass3.library.boot;

public class DeviceInfo {
    public String serialNumber;

    @Override
    public String toString() {
        return "DeviceInfo{serialNumber=" + serialNumber + "}";
    }
}
