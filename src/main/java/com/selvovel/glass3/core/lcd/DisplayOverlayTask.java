/*
 * Renders a virtual presentation display into an RGBA ImageReader and forwards each frame two
 * ways. The first is a byte copy to the DisplayFrameManager registered as frame callback. The
 * second is a direct ByteBuffer passed through a static two-slot queue to a "TransferDisplay"
 * thread that sends it to the LCD. The task thread is started in the constructor, and its looper
 * runs the image and display callbacks. startTransfer builds the reader, the transfer thread and
 * the display, and stopTransfer tears them down. Buffers circulate: the transfer thread returns
 * sent buffers to bufferQueue, and processImage takes them back before allocating new ones.
 */
package com.selvovel.glass3.core.lcd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glxss.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplayOverlayTask extends BaseDisplayTask {
    private static final String LOG_TAG = DisplayOverlayTask.class.getSimpleName();

    private int width;
    private int height;
    private int dpi;
    private DisplayManager displayManager;
    private VirtualDisplay virtualDisplay;
    private volatile ImageReader imageReader;
    private Handler handler;
    /**
     * Static, so all instances share this queue. Capacity 2 makes queueBuffer drop frames while
     * the sender is behind.
     */
    static ArrayBlockingQueue<ByteBuffer> sharedFrameQueue = new ArrayBlockingQueue<>(2);
    /**
     * Holds buffers already sent to the LCD so processImage can refill them instead of allocating
     * direct memory for every frame.
     */
    ArrayBlockingQueue<ByteBuffer> bufferQueue = new ArrayBlockingQueue<>(2);
    private boolean stopped = false;
    Thread transferThread = null;
    private int displayIndex;
    private LCD lcd;
    /**
     * Fair read/write lock: draining images takes the read side, and closing the reader takes the
     * write side, so a reader is never closed while an image is being copied.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
    private byte[] frameBuffer;
    private byte[] yuvCopy;// 用于投屏

    public DisplayOverlayTask(int viewIndex, LCD screenMirror, int width, int height, int dpi) {
        super(LOG_TAG);
        this.displayIndex = viewIndex;
        lcd = screenMirror;
        this.width = width;
        this.height = height;
        this.dpi = dpi;

        // The thread must be started before getLooper so the handler gets this thread's looper.
        start();
        handler = new Handler(getLooper());
    }

    /**
     * Reports true only while the reader, the display and the DisplayManager all exist.
     */
    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null && displayManager != null;
    }

    public synchronized int startTransfer(Context context) {
        displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        return startVirtualDisplay();
    }

    public synchronized int stopTransfer() {
        return releaseResources();
    }

    /**
     * Quick unlocked exit, then a re-check under the write lock, because both onStopped and
     * releaseResources call this.
     */
    private void releaseImageReader() {
        if (imageReader == null) {
            return;
        }
        try {
            writeLock.lock();
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * stopped is set before the reader closes so in-flight image callbacks and the transfer thread
     * stop forwarding. Returns the released display's id, or -1 when none existed.
     */
    private int releaseResources() {
        unregisterFrameCallback();
        stopped = true;

        int displayId = -1;
        releaseImageReader();
        if (virtualDisplay != null) {
            displayId= virtualDisplay.getDisplay().getDisplayId();
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (transferThread != null && !transferThread.isInterrupted()) {
            // Interrupting breaks the transfer thread out of take, which ends its loop.
            transferThread.interrupt();
            transferThread = null;
        }

        return displayId;
    }

    @SuppressLint("WrongConstant")
    private int startVirtualDisplay() {
        try {
            releaseImageReader();
            sharedFrameQueue.clear();
            bufferQueue.clear();
            stopped = false;
            transferThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!DisplayOverlayTask.this.isInterrupted()) {
                        ByteBuffer tmp;
                        try {
                            tmp = sharedFrameQueue.take();
                        } catch (InterruptedException e) {
                            // Interruption from releaseResources is the normal way out of this
                            // loop. An exception from transferScreen also ends it.
                            break;
                        }
                        try {
                            // Frames taken while stopped or not running are not sent and not
                            // returned to bufferQueue, so processImage allocates replacements.
                            if (lcd != null && !stopped && isRunning()) {
                                lcd.transferScreen(3, width, height, tmp);
                                bufferQueue.offer(tmp);
                            }
                        }  catch (Exception e) {
                            LogUtil.e(LOG_TAG, e);
                            break;
                        }
                    }

                    // On exit the task's looper is quit and the handler dropped, which ends image
                    // and display callbacks that post to it.
                    if (handler != null) {
                        handler.getLooper().quitSafely();
                        handler = null;
                    }
                    sharedFrameQueue.clear();
                    bufferQueue.clear();
                }
            }, "TransferDisplay");
            transferThread.start();

            try {
                writeLock.lock();
                // Two images at most, which also bounds the acquire loop in drainImages.
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                FrameImageListener listener = new FrameImageListener(this);
                imageReader.setOnImageAvailableListener(listener, handler);
            } finally {
                writeLock.unlock();
            }

            virtualDisplay = displayManager.createVirtualDisplay(
                    LOG_TAG + displayIndex, width, height, dpi,
                    imageReader.getSurface(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    new VirtualDisplay.Callback() {
                        @Override
                        public void onPaused() {

                        }

                        @Override
                        public void onResumed() {

                        }

                        @Override
                        public void onStopped() {
                            // When the system stops the display, the reader is closed, and the
                            // isRunning checks then stop all forwarding.
                            releaseImageReader();
                        }
                    }, handler);
        } catch (Exception exception) {
            LogUtil.e(LOG_TAG, "DisplayOverlayException", exception);
            // releaseResources sets virtualDisplay to null, so the return below yields -1 after
            // any failure.
            releaseResources();
        }

        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    private static class FrameImageListener implements ImageReader.OnImageAvailableListener {
        DisplayOverlayTask owner;

        public FrameImageListener(DisplayOverlayTask owner) {
            this.owner = owner;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Ignores frames that arrive after stop or before every resource exists.
            if (owner == null || owner.stopped || !owner.isRunning()) {
                return;
            }
            owner.drainImages(reader);
        }
    }

    /**
     * The read lock is taken before the null check and released on both branches.
     * acquireLatestImage returns the newest image and closes older ones, so a later pass gets null
     * unless a new image has arrived. Exceptions while draining are discarded.
     */
    private void drainImages(ImageReader reader) {
        readLock.lock();
        if (reader != null) {
            try {
                for (int i = 0; i < reader.getMaxImages(); i++) {
                    Image image = null;
                    try {
                        image = reader.acquireLatestImage();
                        if (image != null)
                            processImage(image);
                    } finally {
                        if (image != null)
                            image.close();
                    }
                }
            } catch (Exception exception) {
            } finally {
                readLock.unlock();
            }
        } else {
            readLock.unlock();
        }
    }

    private void processImage(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer displayBuffer = image.getPlanes()[0].getBuffer();
        DisplayFrameManager frameManager = (DisplayFrameManager) getFrameCallback();
        if (frameManager != null && frameManager.isFrameCallbackReady()) {
            // Allocated once from the first image's size and reused, for example 640x400 gives
            // 1,024,000 bytes. The same array goes to onFrame every time.
            if (frameBuffer == null) {
                frameBuffer = new byte[width * height * 4];
            }
            ((Buffer) displayBuffer).clear();
            displayBuffer.get(frameBuffer);
            frameManager.onFrame(frameBuffer);
        }
        if (lcd != null) {
            ((Buffer) displayBuffer).clear();
            int byteSize  = displayBuffer.remaining();
            // Reallocated only when the plane size changes.
            if (yuvCopy == null || yuvCopy.length != displayBuffer.remaining()) {
                yuvCopy = new byte[byteSize];
            }
            // A buffer returned by the transfer thread is reused. If none is waiting, a new direct
            // buffer of the plane's size is allocated.
            ByteBuffer readyBuffer = bufferQueue.poll();
            if (readyBuffer == null) {
                readyBuffer = ByteBuffer.allocateDirect(byteSize);
            }
            ((Buffer) readyBuffer).clear();
            displayBuffer.get(yuvCopy);
            readyBuffer.put(yuvCopy);
            queueBuffer(readyBuffer);
        }
    }

    /**
     * The buffer is discarded once stopped or the reader is gone. offer drops it when two are
     * already queued.
     */
    void queueBuffer(ByteBuffer buf) {
        if (stopped || imageReader == null) {
            return;
        }
        sharedFrameQueue.offer(buf);
    }
}
