// Stand-in for the glasses SDK library: USB helper.
package com.selvovel.glass3.library.usb;

public class USBUtils {
    /** The usbfs folder of an opened device: its device name less the bus and device numbers. */
    public static String getUSBFSName(USBMonitor.UsbControlBlock block) {
        String name = block.getDeviceName();
        String[] v = name == null ? new String[0] : name.split("/");
        if (v.length < 3) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < v.length - 2; i++) sb.append('/').append(v[i]);
        return sb.toString();
    }
}
