/*
 * Builds NV21 preview frames in memory and feeds them straight to MCaputreActivity.onPreviewFrame,
 * with a camera whose preview size matches the frame. A blank frame must leave the scanner
 * running. A frame carrying a QR code must finish it with RESULT_OK and the code's text under
 * SCAN_RESULT.
 */
package com.rallefen.hmpatient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallefen.hmpatient.common.activity.MCaputreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QR scanner that the hospital and rehabilitation lists open to add a doctor: camera frames in, the code's text out. */
@RunWith(RobolectricTestRunner.class)
public class MCaputreActivityTest {
    private static final int W = 240, H = 240;

    /** A preview frame (NV21: the luminance plane, then the colour plane) that shows the text as a QR code, or blank. */
    private static byte[] frame(String text) throws Exception {
        // 240 × 240 luminance bytes (57600) plus half as many colour bytes (28800): 86400 in all.
        byte[] yuv = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 0xEB);
        if (text != null) {
            // Encodes the text into a W by H matrix with one entry per pixel, so it maps straight
            // onto the luminance plane.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    // Dark modules and the light background get two different luminance values;
                    // row y starts at offset y * W.
                    yuv[y * W + x] = (byte) (m.get(x, y) ? 0x10 : 0xEB);
                }
            }
        }
        // Fills the colour plane, from W * H to the end, with one value in every byte.
        java.util.Arrays.fill(yuv, W * H, yuv.length, (byte) 0x80);
        return yuv;
    }

    @Test
    public void aFrameWithACodeHandsItsTextBack() throws Exception {
        MCaputreActivity a = Robolectric.buildActivity(MCaputreActivity.class,
                new Intent().putExtra("extra.title", "扫描二维码")).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        // Sets the preview size to the frame's own size, so a frame read with the camera's
        // parameters has the right dimensions.
        p.setPreviewSize(W, H);
        camera.setParameters(p);

        a.onPreviewFrame(frame(null), camera);
        assertFalse("no code, scanning goes on", a.isFinishing());

        a.onPreviewFrame(frame("https://localhost/doc?code=abc"), camera);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("https://localhost/doc?code=abc", shadowOf(a).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
