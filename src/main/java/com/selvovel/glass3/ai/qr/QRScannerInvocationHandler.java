/*
 * Sits between the AI client and a result listener as a dynamic-proxy handler. Calls to
 * onFrameAvailable that carry a DetectResult are intercepted, and every other call is forwarded
 * unchanged. For a result with code 0, decodeFrame picks a path from the client's parameter type:
 * JPEG output for LaffeParameter, YUV output otherwise. It asks the shared native parser for
 * candidate boxes, crops each box from a frame bitmap and decodes the crop with ZXing's
 * QRCodeReader. The listener receives the filled QRDetectResult, or a shared empty result on
 * failure. Frame size, format, the cached YUV buffer and the frame bitmap live in fields and are
 * reused across frames.
 */
package com.selvovel.glass3.ai.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;

import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.LaffeDataIOFormat;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvovel.glass3.ai.qr.result.ParsedQRResult;
import com.selvovel.glass3.ai.qr.result.QRDetectResult;
import com.selvovel.glass3.ai.qr.result.QRScannerResult;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 包裹IOnLaffeResultAvailableListener,对出参进行解析
 * 生成QRDetectResult新对象,替换code和datas
 */
public class QRScannerInvocationHandler implements InvocationHandler {
    private final static String TAG = QRScannerInvocationHandler.class.getSimpleName();

    private IQRScannerClient client;
    private IOnLaffeResultAvailableListener listener;
    private QRCodeReader qrReader;
    /**
     * Shared fallback sent to the listener on failure or on a nonzero code; its code and empty
     * datas are also copied into decoded results to clear their payload.
     */
    private QRDetectResult emptyResult;
    private QrScannerResultParser resultParser;
    /**
     * Holds the copied I420 part of the input in keep-frame mode, and is reallocated only when the
     * w*h*3/2 length changes.
     */
    private byte[] cachedFrame;
    /**
     * Image the boxes are cropped from; in format 2 it is decoded from the JPEG each frame, and in
     * format 1 it is refilled from YUV and reused while its size matches.
     */
    Bitmap frameBitmap = null;

    public QRScannerInvocationHandler(IQRScannerClient client, IOnLaffeResultAvailableListener listener) {
        this.client = client;
        this.listener = listener;
        this.qrReader = new QRCodeReader();

        this.emptyResult = new QRDetectResult();
        this.emptyResult.code = 0;
        this.emptyResult.datas = new byte[]{};
        this.resultParser = QrScannerResultParser.getInstance();
        AiBaseParameter param = client.getParameter();
        // These assignments run after the field initializers below, so the 3840x2160 defaults are
        // replaced by the client's camera frame size.
        frameWidth = param.getCameraFrameSize().width;
        frameHeight = param.getCameraFrameSize().heigth;
    }

    //帧数据宽高
    private int frameWidth = 3840;
    private int frameHeight = 2160;
    //帧数据格式
    private int frameFormat = 1; //1 yuv, 2 jpeg

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only onFrameAvailable with a DetectResult first argument is rewritten; a null or empty
        // args array falls through to the forwarding branch.
        if ("onFrameAvailable".equals(method.getName())
                && (args != null && args.length > 0)
                && args[0] instanceof DetectResult) {
            QRDetectResult resultPost;
            QRDetectResult temp = new QRDetectResult();
            temp.copyFrom((DetectResult) args[0]);

            // Only code 0 is decoded; any other code, or any exception thrown out of decodeFrame,
            // sends the shared emptyResult instead.
            if (temp.code == 0) {
                try {
                    decodeFrame(temp);
                    resultPost = temp;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    resultPost = this.emptyResult;
                }
            } else {
                resultPost = this.emptyResult;
            }

            // A failure inside the listener is logged or dropped, and the proxy call then returns
            // null rather than propagating it.
            try {
                return method.invoke(listener, resultPost);
            } catch (Exception e) {
                LogUtil.w(TAG, e);
            } catch (Throwable ignored) {
                // errors raised by the listener are swallowed
            }
            return null;
        } else {
            return method.invoke(listener, args);
        }
    }

    private void decodeFrame(QRDetectResult data) {
        AiBaseParameter param = client.getParameter();
        int w = frameWidth;
        int h = frameHeight;
        frameFormat = 1;
        boolean isKeepCameraFrame = false;

        // The parameter type selects the layout. PreProcessLaffeParameter keeps YUV format 1, uses
        // the network input size as w/h and keeps the camera frame only when the frame source is 2
        // and the keep flag is set. LaffeParameter switches to JPEG format 2 and refreshes the
        // stored camera size. Any other type keeps format 1 with the stored size.
        if (param instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter prePara = (PreProcessLaffeParameter) param;
            isKeepCameraFrame = (prePara.getNetConfigData().getLaffeFrameSrc() == 2) && prePara.getNetConfigData().isKeepCameraFrame();

            LaffeDataIOFormat inputFormat = prePara.getPreProcessLaffePara().getInputFormatData();
            h = inputFormat.getHeight();
            w = inputFormat.getWidth();
        } else if (param instanceof LaffeParameter) {
            isKeepCameraFrame = ((LaffeParameter) param).isKeepSourceFrame();
            frameFormat = 2;
            frameWidth = param.getCameraFrameSize().width;
            frameHeight = param.getCameraFrameSize().heigth;
        }

        if (frameFormat == 2) {
            final ParsedQRResult parsedData = new ParsedQRResult();
            // The native parser fills parsedData.rects with boxes and returns the JPEG frame in
            // frameBuffer; the JPEG is passed on through data.frameBuffer even when no boxes are
            // found.
            resultParser.parserQRScannerNetResultV2(data.datas, frameWidth, frameHeight, parsedData);
            final ArrayList<int[]> list = parsedData.rects;
            final byte[] jpegData = parsedData.frameBuffer;

            data.framePixelFormat= 2;
            data.frameBuffer=jpegData;

            frameBitmap = jpegData != null ? BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length) : null;
            if (list.isEmpty()) {
                return;
            }

            for (int[] rect : list) {
                QRScannerResult result = new QRScannerResult();
                // Each entry is read as left, top, right, bottom.
                final Rect boundRect = new Rect(rect[0], rect[1], rect[2], rect[3]);
                result.rect = boundRect;
                // Without a usable bitmap the box is reported undecoded.
                if (frameBitmap == null || frameBitmap.isRecycled()) {
                    data.list.add(result);
                    continue;
                }
                if (boundRect.width() > 0) {
                    long start = SystemClock.elapsedRealtime();
                    Bitmap qBitmap = null;
                    int left = boundRect.left;
                    // The crop origin moves one pixel up and left unless it is already 0, while
                    // width and height stay the same; box (10,20,110,120) is cropped at (9,19) as
                    // 100x100.
                    if (left != 0) left--;
                    int top = boundRect.top;
                    if (top != 0) top--;
                    try {
                        qBitmap = Bitmap.createBitmap(frameBitmap, left, top, boundRect.width(), boundRect.height());

                        if (qBitmap != null) {
                            // Crops wider than 150 px are shrunk proportionally before decoding; a
                            // 300 px crop gets scale 0.5 and becomes 150 px wide.
                            if (qBitmap.getWidth() > 150) {
                                qBitmap = scaleBitmap(qBitmap, 150f / qBitmap.getWidth());
                            }
                            LuminanceSource source = new BitmapLuminanceSource(qBitmap);

                            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                            Result codeResult = qrReader.decode(bitmap);
                            result.result = codeResult;
                        }
                    } catch (NotFoundException e) {
                        data.code = emptyResult.code;
                        data.datas = emptyResult.datas;
                    } catch (Exception e) {
                        data.code = emptyResult.code;
                        data.datas = emptyResult.datas;
                    } finally {
                        // Boxes that fail to decode are dropped, while zero-width boxes are kept.
                        // datas is emptied on every pass so the listener gets only the list. The
                        // crop is recycled because only frameBitmap outlives the loop.
                        if (result.result != null) {
                            data.list.add(result);
                        }
                        data.datas = emptyResult.datas;
                        if (qBitmap != null && !qBitmap.isRecycled()) {
                            qBitmap.recycle();
                        }
                    }
                } else {
                    data.list.add(result);
                }
            }

        } else if (frameFormat == 1) {
            ArrayList<int[]> list;
            byte[] yuv;
            if (isKeepCameraFrame) {
                // In keep-frame mode datas holds an I420 frame of w*h*3/2 bytes followed by the
                // network output. At 1920x1080 that prefix is 3110400 bytes, and only the bytes
                // after it go to the parser.
                int length = w * h * 3 >> 1;
                if (cachedFrame == null || cachedFrame.length != length) {
                    cachedFrame = new byte[length];
                }
                System.arraycopy(data.datas, 0, cachedFrame, 0, length);

                //1.解析yuv为bitmap
                byte[] rgba = YuvUtils.nativeI420ToRGBA(cachedFrame,w, h);
                // The ARGB_8888 bitmap is reused while its size matches, so each frame only
                // refills its pixels.
                if (frameBitmap == null || frameBitmap.isRecycled()
                        || frameBitmap.getWidth() != w || frameBitmap.getHeight() != h) {
                    frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
                byte[] b = new byte[data.datas.length - length];
                System.arraycopy(data.datas, length, b, 0, data.datas.length - length);
                list = resultParser.parserQRScannerNetResult(b, w, h);

            } else {
                // Without a kept frame, all of datas is network output, and crops come from
                // whatever frameBitmap already holds.
                list = resultParser.parserQRScannerNetResult(data.datas, w, h);
            }

            if (list.isEmpty()) {
                return;
            }

            for (int[] rect : list) {
                QRScannerResult result = new QRScannerResult();
                final Rect boundRect = new Rect(rect[0], rect[1], rect[2], rect[3]);
                result.rect = boundRect;
                if (frameBitmap == null || frameBitmap.isRecycled()) {
                    data.list.add(result);
                    continue;
                }
                if (boundRect.width() > 0) {
                    long start = System.currentTimeMillis();
                    int left = boundRect.left;
                    if (left != 0) left--;
                    int top = boundRect.top;
                    if (top != 0) top--;
                    // Here the crop is made outside the try, so a box beyond the bitmap makes
                    // createBitmap throw up to invoke, which then sends emptyResult.
                    Bitmap qBitmap = Bitmap.createBitmap(frameBitmap, left, top, boundRect.width(), boundRect.height());
                    try {
                        LuminanceSource source = new BitmapLuminanceSource(qBitmap);

                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        Result codeResult = qrReader.decode(bitmap);
                        result.result = codeResult;
                    } catch (Exception e) {
                        data.code = emptyResult.code;
                        data.datas = emptyResult.datas;
                    } finally {
                        if (result.result != null) {
                            data.list.add(result);
                        }
                        data.datas = emptyResult.datas;
                        if (qBitmap != null && !qBitmap.isRecycled()) {
                            qBitmap.recycle();
                        }
                    }
                } else {
                    data.list.add(result);
                }
            }

        }
    }

    /**
     * Returns a scaled copy and recycles the source, except when createBitmap hands back the
     * source object itself; a null bitmap gives null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Bitmap dstBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        matrix.preScale(scale, scale);
        dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (dstBitmap.equals(bitmap)) {
            return dstBitmap;
        }
        bitmap.recycle();
        return dstBitmap;
    }

}
