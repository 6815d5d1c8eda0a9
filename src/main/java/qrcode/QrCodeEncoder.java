/*
 * Encodes a string as a square QR code bitmap with black modules and transparent background.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成类
 */
public final class QrCodeEncoder {

    /**
     * Propagates WriterException from QRCodeWriter.encode, for example when the content cannot fit
     * in a QR code.
     */
    public static Bitmap encodeQrBitmap(String content, int QR_WIDTH) throws WriterException {
        String QR_URL = content;
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A zero margin removes the quiet-zone border, so the code fills the bitmap edge to edge.
        hst.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(QR_URL,
                BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组（一直横着排）
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
            }

        }
        //新建图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //设置图片的像素
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
