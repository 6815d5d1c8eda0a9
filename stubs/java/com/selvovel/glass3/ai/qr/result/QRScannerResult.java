// Stand-in for the glasses SDK's QR scanner: one code found in a frame, its place and its content.
package com.selvovel.glass3.ai.qr.result;

import android.graphics.Rect;

import com.google.zxing.Result;

public class QRScannerResult {
    public Rect rect;
    public Result result;
}
