/*
 * Wraps a native parser of QR network output in a process-wide singleton. Its handle is created on
 * the first getInstance call and freed by destroy or finalization. Every parse and threshold call
 * takes the same lock and rechecks the handle, so after destroy those calls become no-ops instead
 * of using a freed handle. The YUV path gets a list of int[] boxes, and the V2 path also returns a
 * JPEG frame.
 */
package com.selvovel.glass3.ai.qr;

import com.selvovel.glass3.ai.qr.result.ParsedQRResult;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class QrScannerResultParser {
    public static final String TAG = QrScannerResultParser.class.getSimpleName();

    static {
        // Loaded once when the class initializes, before any native method can run.
        System.loadLibrary("selvovel_qr_scanner");
    }

    private long nativeHandle;
    /**
     * Guards nativeHandle so destroy cannot clear it while a native call is using it.
     */
    ReentrantLock lock = new ReentrantLock(false);

    private QrScannerResultParser() {
    }

    private static final QrScannerResultParser instance = new QrScannerResultParser();

    public static QrScannerResultParser getInstance() {
        // Double-checked creation: the handle is created only if it is still 0 after taking the
        // lock, so concurrent first calls create a single handle; after destroy, the next
        // getInstance creates a new one.
        if (instance.nativeHandle == 0) {
            instance.lock.lock();
            if (instance.nativeHandle == 0) {
                instance.nativeHandle = nativeCreate(251);
            }
            instance.lock.unlock();
        }
        return instance;
    }


    public void setVersion(int version) {
    }

    public void destroy() {
        // The handle is cleared under the lock, which waits for any running native call, and the
        // native object is freed afterwards outside the lock.
        long handle = nativeHandle;
        if (handle != 0) {
            this.lock.lock();
            this.nativeHandle = 0;
            this.lock.unlock();
            nativeDestroy(handle);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public ArrayList<int[]> parserQRScannerNetResult(byte[] bytes, int width, int height) {
        final ArrayList<int[]> result = new ArrayList<>();
        if (nativeHandle == 0) {
            return result;
        }
        this.lock.lock();
        try {
            // Rechecked under the lock because destroy may have zeroed it after the unlocked
            // check.
            if (nativeHandle == 0) {
                return result;
            }
            // Native code appends the boxes to result; on an exception the list is returned with
            // whatever it already held.
            nativeQrScannerNet(nativeHandle, bytes, bytes.length, width, height, result);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            this.lock.unlock();
        }
        return result;
    }

    public void parserQRScannerNetResultV2(byte[] bytes, int width, int height, ParsedQRResult result) {
        this.lock.lock();
        try {
            long handle = this.nativeHandle;
            if (handle == 0) {
                return;
            }
            // Boxes go into result.rects, and the returned JPEG bytes become frameBuffer, which
            // stays untouched when the handle is 0.
            byte[] jpeg = nativeParseQrScannerResultV2(handle, bytes, width, height, result.rects);
            result.frameBuffer = jpeg;
        } finally {
            this.lock.unlock();
        }
    }


    public synchronized void setThreshold(int type, float value) {
        this.lock.lock();
        try {
            if (this.nativeHandle != 0) {
                nativeSetThreshold(this.nativeHandle, type, value);
            }
        } finally {
            this.lock.unlock();
        }
    }

    private final native static long nativeCreate(int version);

    private final native static void nativeDestroy(long handle);

    private final native static void nativeQrScannerNet(long handle, byte[] bytes, int length, int width, int height, ArrayList<int[]> result);

    private final native static void nativeSetThreshold(long handle, int type, float value);

    private final native static byte[] nativeParseQrScannerResultV2(long handle, byte[] bytes, int width, int height, ArrayList<int[]> result);
}
