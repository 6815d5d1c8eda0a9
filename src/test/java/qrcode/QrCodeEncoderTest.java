/*
 * Robolectric test that encodes a URL with Chinese text through QrCodeEncoder.encodeQrBitmap at
 * size 260. It checks the bitmap is square and holds only transparent or opaque black pixels. It
 * then copies the black pixels onto white paper with a margin and decodes the result with ZXing's
 * QRCodeReader as UTF-8, expecting the same string back.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;

/** The About screen's QR code: what it encodes reads back the same, Chinese text included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeEncoderTest {

    @Test
    public void encodedBitmapDecodesToTheSameText() throws Exception {
        String content = "https://127.0.0.1/app/download?from=关于";
        Bitmap bitmap = QrCodeEncoder.encodeQrBitmap(content, 260);
        assertEquals(bitmap.getWidth(), bitmap.getHeight());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Unset modules stay transparent and set ones are opaque black.
        for (int p : pixels) assertTrue(p == 0 || p == 0xff000000);
        // Transparent pixels read as white paper with a quiet zone around the code.
        int pad = 40;
        // Paper is (w + 80) by (h + 80). Code pixel (x, y) lands at (x + 40, y + 40), so code
        // pixel (0, 0) goes to index 40 * (w + 80) + 40.
        int[] paper = new int[(w + 2 * pad) * (h + 2 * pad)];
        java.util.Arrays.fill(paper, 0xffffffff);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] == 0xff000000) paper[(y + pad) * (w + 2 * pad) + x + pad] = 0xff000000;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The decoder is told UTF-8 so the Chinese query text comes back unchanged.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // RGBLuminanceSource reads the ARGB ints row by row, and HybridBinarizer turns them into
        // black and white. decode throws when no code is found.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, paper))), hints).getText();
        assertEquals(content, decoded);
    }
}
