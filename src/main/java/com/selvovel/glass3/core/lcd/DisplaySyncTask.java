/*
 * Mirrors the screen captured through a MediaProjection to the LCD. startTransfer stores the
 * projection, and startCapture creates a two-image RGBA ImageReader whose SyncImageListener runs
 * on the task's looper. It then registers ProjectionCallback and creates a public virtual display.
 * Each image is scaled to 640x400, copied to a ready DisplayFrameManager and sent to the LCD.
 * stopTransfer stops the projection, whose onStop releases the display, the reader and the looper
 * and then notifies stopMonitor. stopCapture waits up to 50 ms for that notice. lock is shared
 * with the listener so closing the reader never overlaps frame processing.
 */
package com.selvovel.glass3.core.lcd;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplaySyncTask extends BaseDisplayTask {
    private static final String LOG_TAG = DisplaySyncTask.class.getSimpleName();

    private int width;
    private int height;
    private MediaProjection mediaProjection;
    private int id;
    private VirtualDisplay virtualDisplay;
    private int dpi;
    private volatile ImageReader imageReader;
    private ProjectionCallback projectionCallback;
    private Handler handler;
    private LCD lcd;
    private final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Stays -1 until a display is created, and keeps its last value after release, so stopCapture
     * can still return it.
     */
    private int displayId = -1;
    private Object stopMonitor = new Object();
    /**
     * Used only for the elapsed-time log line.
     */
    private long stopStartTime = 0;
    private SyncImageListener imageListener;

    public DisplaySyncTask(int id, LCD screenMirror, int width, int height, int dpi) {
        super(LOG_TAG);
        this.id = id;
        this.lcd = screenMirror;
        this.width = width;
        this.height = height;
        this.dpi = dpi;

        start();
        handler = new Handler(getLooper());
    }

    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null && mediaProjection != null;
    }

    public synchronized int startTransfer(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        return startCapture();
    }

    public synchronized int stopTransfer() {
        return stopCapture();
    }

    private int stopCapture() {
        LogUtil.i(LOG_TAG, "call stopSyncTransfer");
        stopStartTime =  System.currentTimeMillis();
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        // wait briefly for the projection callback to finish releasing
        synchronized (stopMonitor) {
            try {
                // Returns on onStop's notify or after 50 ms, whichever comes first. Teardown
                // continues either way, and an interrupt is ignored.
                stopMonitor.wait(50);
            } catch (InterruptedException e) {

            }
        }
        quitSafely();
        LogUtil.i(LOG_TAG, "release SyncScreen" + (System.currentTimeMillis() - stopStartTime));
        return displayId;
    }

    @SuppressLint("WrongConstant")
    private int startCapture() {
        projectionCallback = new ProjectionCallback(this);

        try {
            lock.lock();

            try {
                // Created under lock, which the listener also takes, so a frame can't be processed
                // while the reader is being set up.
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                imageListener = new SyncImageListener(this, lcd, imageReader, lock);
                imageReader.setOnImageAvailableListener(imageListener, handler);
            } finally {
                lock.unlock();
            }

            // Registered before the display is created, so onStop can release it.
            mediaProjection.registerCallback(projectionCallback, null);

            int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    LOG_TAG + id,
                    width, height,
                    dpi, flags,
                    imageReader.getSurface(),
                    null,
                    null);

            // Saved here because onStop releases the display and sets virtualDisplay to null
            // before stopCapture reads the id.
            displayId = virtualDisplay.getDisplay().getDisplayId();

            LogUtil.i(LOG_TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "CaptureRecord Thead Exception ", e);
            // The reader is closed directly because onStop may never run if the projection was not
            // set up.
            if (imageListener != null) {
                imageListener.releaseReader();
                imageListener = null;
            }
            stopCapture();
        }

        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    static class ProjectionCallback extends MediaProjection.Callback {
        DisplaySyncTask owner;

        ProjectionCallback(DisplaySyncTask owner) {
            this.owner = owner;
        }

        @Override
        public void onStop() {
            LogUtil.d(LOG_TAG, "MediaProjection.Callback->onStop");
            if (owner == null) {
                return;
            }

            // Unregisters itself and clears the projection before releasing the display and the
            // reader, so a second stop finds nothing to stop.
            owner.mediaProjection.unregisterCallback(owner.projectionCallback);
            owner.mediaProjection = null;
            if (owner.virtualDisplay != null) {
                owner.virtualDisplay.release();
                owner.virtualDisplay = null;
            }
            if (owner.imageListener != null) {
                owner.imageListener.releaseReader();
                owner.imageListener = null;
            }
            if (owner.handler != null) {
                // Quitting the looper ends further image callbacks posted to handler.
                owner.handler.getLooper().quitSafely();
            }
            synchronized (owner.stopMonitor) {
                // Wakes stopCapture so it can finish before its 50 ms wait expires.
                owner.stopMonitor.notify();
            }
        }
    }

    private static class SyncImageListener implements ImageReader.OnImageAvailableListener {
        private ImageReader imageReader;
        ReentrantLock lock;
        ByteBuffer scaledBuffer;
        DisplaySyncTask owner;
        private boolean closed = false;
        private LCD lcd;
        private byte[] frameBytes;
        private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        private ArrayBlockingQueue<ByteBuffer> scaledHeapBuffers = new ArrayBlockingQueue<>(1);

        public SyncImageListener(DisplaySyncTask owner, LCD lcd, ImageReader imageReader, ReentrantLock lock) {
            this.owner = owner;
            this.lcd = lcd;
            this.imageReader = imageReader;
            this.lock = lock;
            // 40*16*1600 = 1,024,000 bytes = 640*400*4, exactly one scaled RGBA frame.
            scaledBuffer = ByteBuffer.allocateDirect(40 * 16 * 1600);
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            // This unlocked check skips work quickly. processLatestImage checks closed again while
            // holding lock.
            if (closed) {
                return;
            }
            processLatestImage(reader);
        }

        private void releaseReader() {
            // closed is set before taking the lock so new callbacks return early while the reader
            // is closing.
            closed = true;

            if (imageReader != null) {
                lock.lock();
                try {
                    if (imageReader != null) {
                        imageReader.close();
                        imageReader = null;
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

        /**
         * Does nothing when lcd is null, which also skips the frame-manager copy. Otherwise the
         * copy is made only when the manager is ready, and the LCD always receives the frame.
         */
        private void dispatchFrame(ByteBuffer displayBuffer) {
            if (lcd != null) {
                DisplayFrameManager frameManager = (DisplayFrameManager) owner.getFrameCallback();
                if (frameManager != null && frameManager.isFrameCallbackReady()) {
                    if (frameBytes == null) {
                        frameBytes = new byte[640 * 400 * 4];
                    }
                    ((Buffer) displayBuffer).clear();
                    displayBuffer.get(frameBytes);
                    frameManager.onFrame(frameBytes);
                }
                ((Buffer) displayBuffer).clear();
                lcd.transferScreen(3, 640, 400, displayBuffer);
            }
        }

        private void processLatestImage(ImageReader reader) {
            // lock is held across acquire, scale and dispatch, so releaseReader waits until the
            // current frame is done.
            lock.lock();
            Image image = null;
            try {
                if (reader != null && !closed) {
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        ByteBuffer displayBuffer = image.getPlanes()[0].getBuffer();
                        ((Buffer) scaledBuffer).clear();
                        // scale the captured frame down to the 640x400 LCD size
                        YuvUtils.nativeARGBScale2(displayBuffer, width, height, scaledBuffer, 640, 400, 3);
                        dispatchFrame(scaledBuffer);
                    }
                }
            } finally {
                // The image goes back to the reader's two-image pool even when scaling or sending
                // throws.
                if (image != null)
                    image.close();
                lock.unlock();
            }
        }
    }
}
