// Stand-in for the glasses SDK's QR scanner: the codes found in one frame and the frame itself.
package com.selvovel.glass3.ai.qr.result;

import java.util.ArrayList;

public class ParsedQRResult {
    public final ArrayList<int[]> rects = new ArrayList<>();
    public byte[] frameBuffer;
}
