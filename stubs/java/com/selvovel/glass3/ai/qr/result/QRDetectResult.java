// Stand-in for the glasses SDK's QR scanner: a detection result with the codes found and the frame.
package com.selvovel.glass3.ai.qr.result;

import com.selvovel.glass3.ai.model.DetectResult;

import java.util.ArrayList;

public class QRDetectResult extends DetectResult {
    public final ArrayList<QRScannerResult> list = new ArrayList<>();
    /** 1 YUV, 2 JPEG. */
    public int framePixelFormat;
    public byte[] frameBuffer;

    public void copyFrom(DetectResult r) {
        datas = r.datas;
        code = r.code;
        deviceId = r.deviceId;
        serviceId = r.serviceId;
    }
}
