// Stand-in for the glasses SDK's common module: picture helpers.
package com.selvovel.glxss.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /** The rect of an NV21 frame as a bitmap. */
    public static Bitmap cropNv21ToBitmap(byte[] nv21, int width, int height, Rect rect) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(rect, 95, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
