/*
 * Builds a UsbDevice through UsbDevice.Builder with the fixed vendor id 11785, the caller's device
 * path and product id, and fixed strings everywhere else. Test devices therefore differ only by
 * path and product id.
 */
package com.selvovel.glass3;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

/** A pair of glasses as the USB service describes it. */
public final class TestGlasses {
    /**
     * Only the static factory is meant to be used.
     */
    private TestGlasses() {
    }

    public static UsbDevice usbDevice(String name, int productId) {
        return new UsbDevice.Builder(name, 11785, productId, 0, 0, 0, "m", "p", "1",
                new UsbConfiguration[0], "sn", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "sn";
                    }
                });
    }
}
