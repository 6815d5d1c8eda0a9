// Stand-in for the glasses SDK library (com.selvovel.glass3.library): one ability of a device.
package com.selvovel.glass3.library;

public interface IDeviceAbility {
    int getServiceId();

    void release();
}
