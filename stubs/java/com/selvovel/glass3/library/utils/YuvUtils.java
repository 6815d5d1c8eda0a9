// Stand-in for the glasses SDK library's image conversions (native there), in plain Java.
package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

public class YuvUtils {
    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Four-byte pixels scaled to tw x th (nearest neighbour). */
    public static byte[] nativeARGBScale(byte[] src, int w, int h, int tw, int th, int filter) {
        ByteBuffer dst = ByteBuffer.allocate(tw * th * 4);
        nativeARGBScale2(ByteBuffer.wrap(src), w, h, dst, tw, th, filter);
        return dst.array();
    }

    public static int nativeARGBScale2(ByteBuffer src, int w, int h, ByteBuffer dst, int tw, int th, int filter) {
        if (src == null || dst == null || dst.capacity() < tw * th * 4 || src.capacity() < w * h * 4) return -1;
        for (int y = 0; y < th; y++) {
            int sy = y * h / th;
            for (int x = 0; x < tw; x++) {
                int s = (sy * w + x * w / tw) * 4, d = (y * tw + x) * 4;
                for (int k = 0; k < 4; k++) dst.put(d + k, src.get(s + k));
            }
        }
        return 0;
    }

    /** I420 (Y plane, then U and V at half size) to RGBA. */
    public static byte[] nativeI420ToRGBA(byte[] yuv, int w, int h) {
        byte[] out = new byte[w * h * 4];
        int uOff = w * h, vOff = uOff + (w / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int Y = (yuv[y * w + x] & 0xff) - 16;
                int c = (y / 2) * (w / 2) + x / 2;
                int U = (yuv[uOff + c] & 0xff) - 128, V = (yuv[vOff + c] & 0xff) - 128;
                int i = (y * w + x) * 4;
                out[i] = (byte) clamp((298 * Y + 409 * V + 128) >> 8);
                out[i + 1] = (byte) clamp((298 * Y - 100 * U - 208 * V + 128) >> 8);
                out[i + 2] = (byte) clamp((298 * Y + 516 * U + 128) >> 8);
                out[i + 3] = (byte) 0xff;
            }
        }
        return out;
    }

    /** RGBA to I420; orientation (0, 90, 180, 270) turns the picture clockwise. */
    public static byte[] nativeRGBAToI420(int w, int h, byte[] rgba, int orientation) {
        boolean swap = orientation == 90 || orientation == 270;
        int ow = swap ? h : w, oh = swap ? w : h;
        byte[] out = new byte[ow * oh * 3 / 2];
        int uOff = ow * oh, vOff = uOff + (ow / 2) * (oh / 2);
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                int sx, sy;
                switch (orientation) {
                    case 90: sx = y; sy = h - 1 - x; break;
                    case 180: sx = w - 1 - x; sy = h - 1 - y; break;
                    case 270: sx = w - 1 - y; sy = x; break;
                    default: sx = x; sy = y;
                }
                int i = (sy * w + sx) * 4;
                int r = rgba[i] & 0xff, g = rgba[i + 1] & 0xff, b = rgba[i + 2] & 0xff;
                out[y * ow + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (ow / 2) + x / 2;
                    out[uOff + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vOff + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /** ABGR-ordered (RGBA bytes) pixels to I420 (format 0) or NV21 (any other). */
    public static byte[] nativeABGRToYUV420(ByteBuffer rgbaBuffer, int w, int h, int pixelFormat) {
        byte[] rgba = new byte[w * h * 4];
        rgbaBuffer.get(rgba, 0, Math.min(rgba.length, rgbaBuffer.remaining()));
        byte[] i420 = nativeRGBAToI420(w, h, rgba, 0);
        if (pixelFormat == 0) return i420;
        byte[] nv21 = new byte[i420.length];
        int n = w * h, q = n / 4;
        System.arraycopy(i420, 0, nv21, 0, n);
        for (int i = 0; i < q; i++) {
            nv21[n + 2 * i] = i420[n + q + i];
            nv21[n + 2 * i + 1] = i420[n + i];
        }
        return nv21;
    }
}
