// Stand-in for the glasses SDK library (com.selvovel.glass3.library): an attached pair of glasses.
package com.selvovel.glass3.library;

import android.hardware.usb.UsbDevice;

public interface IGlassDevice {
    int getDeviceId();

    UsbDevice getUsbDevice();
}
