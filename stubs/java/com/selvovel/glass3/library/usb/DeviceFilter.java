// Stand-in for the glasses SDK library: which USB devices a monitor reports, read from an XML
// resource of <usb-device vendor-id="" product-id=""/> entries (0 or absent matches any).
package com.selvovel.glass3.library.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {
    public final int vendorId;
    public final int productId;

    public DeviceFilter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public boolean matches(UsbDevice device) {
        return (vendorId == 0 || vendorId == device.getVendorId())
                && (productId == 0 || productId == device.getProductId());
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int xmlId) {
        List<DeviceFilter> list = new ArrayList<>();
        try (XmlResourceParser p = context.getResources().getXml(xmlId)) {
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "usb-device".equals(p.getName())) {
                    list.add(new DeviceFilter(p.getAttributeIntValue(null, "vendor-id", 0),
                            p.getAttributeIntValue(null, "product-id", 0)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad device filter " + xmlId, e);
        }
        return list;
    }
}
