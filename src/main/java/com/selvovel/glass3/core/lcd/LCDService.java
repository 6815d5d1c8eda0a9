/*
 * Runs an Android service that drives the display of USB-attached glasses: it tracks connected
 * devices, projects the phone screen to them in a sync mode (0) or an overlay mode (1), and shows
 * a connect logo or animation while nothing is projected. Devices are registered with LCDManager
 * by the local connect broadcast or the AIDL open call, and removed by the USB detach and
 * disconnect callbacks or by release, each of which queues its work through queueEvent and first
 * stops the device's current display task. Per-device state lives in sparse arrays keyed by the
 * device key: displayModes (-1 meaning nothing projected), the sync and overlay tasks, and one
 * capture callback list. A HandlerThread runs the logo drawing, the logo animation (VideoTask) and
 * a LogoTimeoutTask that switches the display off after the scheduled delay unless a projection
 * has started by then. The running flag, set in onCreate and cleared in onDestroy, gates logo
 * scheduling and the AIDL stop call.
 */
package com.selvovel.glass3.core.lcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * LcdService
 *
 */

public class LCDService extends BaseService implements EventListener {
    private static final String TAG = LCDService.class.getSimpleName();

    /**
     * Shared by every device: created on the first AIDL open, destroyed by release or onDestroy,
     * and handed to each sync or overlay task as its frame source; registerDisplayFrameCallback
     * does nothing while it is null.
     */
    DisplayFrameManager displayFrameManager;
    private final Object lock = new Object();//guards waiting for the LCD info callback
    private HandlerThread logoThread;
    private Handler handler;
    /**
     * Holds one 640x400 frame at 4 bytes per pixel (640 * 400 * 4 = 1,024,000 bytes); LogoDrawTask
     * fills it once and every VideoTask copies it into its own direct buffer.
     */
    private byte[] logoFrameBuffer = null;
    /**
     * Overlay (mode 1) tasks per device key; created on first use in startCaptureScreen2 and
     * removed when stopDisplayTask stops them.
     */
    private SparseArray<DisplayOverlayTask> overlayTasks = new SparseArray<>();
    private SparseArray<DisplaySyncTask> syncTasks = new SparseArray<>();
    /**
     * Holds 0 for sync, 1 for overlay and -1 for no projection; calls that use get(key) without a
     * default read 0 for an absent key, which stopDisplayTask treats as sync mode and, finding no
     * sync task, leaves untouched.
     */
    private SparseIntArray displayModes = new SparseIntArray();
    /**
     * At most one callback list per device: registerCaptureCallback kills and replaces it on each
     * capture start, and unregisterCaptureCallback kills and removes it.
     */
    private SparseArray<RemoteCallbackList<ICaptureScreenCallbackAIDL>> captureCallbacks = new SparseArray<>();
    /**
     * A single runnable shared by all devices; scheduleLogo overwrites its device key before each
     * post, so every pending run acts on the most recently scheduled device.
     */
    private LogoTimeoutTask timeoutTask;
    private USBMonitor usbMonitor;
    /**
     * Read and written only while holding stateLock, a fair lock, so a stop or logo request racing
     * with onDestroy sees the final state.
     */
    private boolean running = false;
    private ReentrantLock stateLock = new ReentrantLock(true);
    /**
     * Stamped into LogoTimeoutTask so a timeout posted by an earlier service instance can tell
     * that it no longer belongs to the current one.
     */
    private long startTime;
    /**
     * While true, the connect animation plays from a JPEG sequence and a short sound resource
     * instead of decoding the MP4 asset with MediaCodec.
     */
    private boolean audioOnly = true;
    /**
     * The current logo animation; scheduleLogo replaces it, while startCaptureScreen2, onDestroy
     * and the removal paths cancel it or drop its pending post.
     */
    VideoTask videoTask;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;

    /**
     * Only detach and disconnect do work; attach, connect and cancel leave device registration to
     * the connect broadcast and the AIDL open call.
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(final UsbDevice device) {
            final int productId = device.getProductId();
        }

        @Override
        public void onDettach(final UsbDevice device) {
            final int productId = device.getProductId();
            //设备断开连接
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs inside the event queued through queueEvent, so the device key is
                    // computed from the UsbDevice captured at detach time.
                    final int deviceKey = USBMonitor.getDeviceKey(device);

                    LCD lcd = LCDManager.getInstance().get(deviceKey);
                    if (lcd != null) {
                        lcd.setStatus(8);
                    }
                    // Drops a logo post that has not yet run, so it does not push a frame to a
                    // device that is being removed.
                    if (handler != null && videoTask != null) {
                        handler.removeCallbacks(videoTask);
                    }
                    if (lcd != null) {
                        // Locks on the service itself, the same monitor used by
                        // startCaptureScreen, stopCaptureScreen and the synchronized onDestroy, so
                        // a stop never interleaves with a capture start.
                        synchronized (LCDService.this) {
                            // 关闭当前屏幕
                            int currentDisplayMode = displayModes.get(deviceKey);
                            stopDisplayTask(deviceKey, currentDisplayMode);
                        }
                        LCDManager.getInstance().remove(deviceKey);
                    }
                }
            }, 0);
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock controlBlock, final boolean createNew) {

        }

        // Unlike detach, this path neither sets the status nor drops the pending logo post, and
        // removes the key from LCDManager even when no LCD was registered.
        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock controlBlock) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    final int deviceKey = USBMonitor.getDeviceKey(device);
                    if (LCDManager.getInstance().get(deviceKey) != null) {
                        synchronized (LCDService.this) {
                            // 关闭当前屏幕
                            int currentDisplayMode = displayModes.get(deviceKey);
                            stopDisplayTask(deviceKey, currentDisplayMode);
                        }
                    }
                    LCDManager.getInstance().remove(deviceKey);
                }
            }, 0);
        }

        @Override
        public void onCancel(final UsbDevice device) {
        }
    };

    /**
     * listening for the action = "com.selvovel.glass3.sdk.device.connect" & "com.selvovel.glass3.sdk.device.disConnect"
     */
    BroadcastReceiver connectReceiver = new BroadcastReceiver() {

        // Reacts only to the connect action carrying a UsbDevice extra; the device key derived
        // here is captured by the queued event below.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "action = " + action);
            final UsbDevice device = intent.getParcelableExtra("device");
            // Broadcasts without a device extra are ignored for both actions.
            if (device == null) {
                return;
            }

            final int deviceKey = USBMonitor.getDeviceKey(device);
            if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
                //设备已连接
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // 在连接设备前，清掉可能存在的定时切换logo事件
                        handler.removeCallbacks(timeoutTask);

                        LCDManager.getInstance().add(deviceKey);
                        LCD lcd = LCDManager.getInstance().get(deviceKey);
                        // Product IDs 0x71 and above get luminance version 2 and clear firstPlay,
                        // so the VideoTask posted by scheduleLogo may play the connect animation;
                        // lower IDs get version 1 and keep firstPlay as it was.
                        if (device.getProductId() >= 0x71) {
                            firstPlay = false;

                            lcd.setLuminanceVersion(2);
                        }else {
                            lcd.setLuminanceVersion(1);
                        }
                        synchronized (LCDService.this) {
                            // Shows the logo now and arms the timeout to switch the display off
                            // 30,000 ms later unless a projection has started by then.
                            scheduleLogo(deviceKey, 30000);
                        }

                    }
                }, 0);
            } else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
                //设备已断开连接

            }
        }
    };

    /**
     * Receives EventBus events after onCreate registers this listener; only ProjectionInfo is
     * handled, starting the sync transfer for its service with the supplied projection, and any
     * other type is ignored.
     */
    @Override
    public void handleEvent(Object data) {
        if (data instanceof ProjectionInfo) {
            ProjectionInfo projectionInfo = (ProjectionInfo) data;
            startSyncScreen2(projectionInfo.serviceId, projectionInfo.projection);
        }
    }

    /**
     * An intent whose action equals the AIDL interface name gets the AIDL stub; any other intent,
     * including null, gets an LCDBinder that calls into this service directly.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        if (intent != null && ILCDServiceAIDL.class.getName().equals(intent.getAction())) {
            LogUtil.i(TAG, "LCDService#onBind()");
            return binder;
        }

        return new LCDBinder(this);
    }

    /**
     * Exposes a few service operations to in-process callers; every method returns without effect
     * when parent is null.
     */
    public static class LCDBinder extends Binder {
        LCDService parent;

        LCDBinder(LCDService service) {
            this.parent = service;
        }

        public void showLogo(int serviceId) {
            LogUtil.i(TAG, " LcdService#showLogo ");
            if (parent == null) {
                return;
            }

            // The default -1 covers both a device never projected and one whose projection was
            // stopped, so the logo is shown only in those cases.
            int displayMode = parent.displayModes.get(serviceId, -1);
            if (displayMode == -1) {
                // 还没有打开任何一个投屏，显示LOGO
                parent.pulseDisplaySwitch(serviceId);
                parent.scheduleLogo(serviceId, 30000);
            }
        }

        public void startSyncScreen(int serviceId, MediaProjection projection) {
            if (parent != null) {
                parent.startSyncScreen2(serviceId, projection);
            }
        }

        public void stopCaptureScreen(int serviceId) {
            LogUtil.i(TAG, " LcdService#stopCaptureScreen ");
            if (parent == null) {
                return;
            }

            // Without a default, a device that was never projected reads 0, and stopDisplayTask
            // then finds no sync task and does nothing.
            int displayMode = parent.displayModes.get(serviceId);
            parent.stopDisplayTask(serviceId, displayMode);
            // Unlike the AIDL stopCaptureScreen, this path switches the display off straight away
            // instead of scheduling the logo.
            parent.displayModes.put(serviceId, -1);
            parent.setDisplayOff(serviceId);
            parent.unregisterCaptureCallback(serviceId);
        }
    }

    /**
     * mRequestWidth and mRequestHeight keep the size from the last startCaptureScreen and are
     * reused by registerDisplayFrameCallback; mPid keeps the product ID of the last device opened
     * and gates the calibration and backlight calls.
     */
    private ILCDServiceAIDL.Stub binder = new ILCDServiceAIDL.Stub() {
        private int mRequestWidth;
        private int mRequestHeight;
        private int mPid = 0;


        @Override
        public int getCurrentDisplayMode(int serviceId) throws RemoteException {
            return displayModes.get(serviceId, -1);
        }

        // Returns null when the last opened product ID is below 0x70 or the device is not
        // registered; otherwise the device's own calibration reply.
        @Override
        public OledInfo getDeviceParaOledCalibration(int serviceId) {
            if (mPid < 0x70){
                return null;
            }
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.syncDeviceParaOledCalibration();
            }
            return null;
        }

        // Blocks the binder thread for up to one second waiting for the device's answer; an
        // unknown device just waits out the timeout and yields null.
        @Override
        public LCDInfo getLCDInfo(int serviceId) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(serviceId);
            return fetchLCDInfo(lcd);
        }

        // Records the product ID, registers the device and starts the shared frame engine on the
        // first open; returns the device key, or 0 when a SecurityException is thrown inside the
        // try.
        @Override
        public int open(UsbDevice device) throws RemoteException {
            final int deviceId = USBMonitor.getDeviceKey(device);
            try {

                mPid = device.getProductId();
                LCDManager.getInstance().add(deviceId);
                LCD lcd = LCDManager.getInstance().get(deviceId);
                // Luminance version 2 is set only for product IDs 0x71 and above; unlike the
                // connect broadcast, this path never sets version 1.
                if (lcd != null && device.getProductId() >= 0x71) {
                    lcd.setLuminanceVersion(2);
                }
                if (displayFrameManager == null) {
                    displayFrameManager = new DisplayFrameManager(getApplicationContext());
                    displayFrameManager.startEngine();
                }

                return deviceId;
            } catch (SecurityException e) {
                LogUtil.w(TAG, e);
            }
            return 0;
        }


        // A null callback clears the frame callback; both branches use the size stored by the last
        // startCaptureScreen, and both are skipped while no engine exists.
        @Override
        public void registerDisplayFrameCallback(int serviceId, IDisplayFrameAvailable callback) throws RemoteException {
            if (callback != null && displayFrameManager != null) {
                displayFrameManager.setDisplayFrameCallback(callback,mRequestWidth,mRequestHeight);
            } else if (displayFrameManager != null) {
                displayFrameManager.setDisplayFrameCallback(null,mRequestWidth,mRequestHeight);
            }
        }

        @Override
        public void release(final int serviceId) throws RemoteException {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The engine is shared, so releasing any one device stops frame delivery for
                    // every device until the next open creates a new engine.
                    if (displayFrameManager != null) {
                        displayFrameManager.destroyEngine();
                        displayFrameManager = null;
                    }
                    final int deviceKey = serviceId;
                    LCD lcd = LCDManager.getInstance().get(deviceKey);
                    if (lcd != null) {
                        lcd.setStatus(8);
                    }
                    if (handler != null && videoTask != null) {
                        handler.removeCallbacks(videoTask);
                    }
                    if (lcd != null) {
                        synchronized (LCDService.this) {
                            // 关闭当前屏幕
                            int currentDisplayMode = displayModes.get(deviceKey);
                            stopDisplayTask(deviceKey, currentDisplayMode);
                        }
                        LCDManager.getInstance().remove(deviceKey);
                    }

                }
            }, 0);
        }

        // Returns -2 for product IDs above 0x70 and -104 when the device is not registered; with
        // mPid exactly 0x70 both this and the calibration calls pass their checks.
        @Override
        public int setBackLightAuto(int serviceId, boolean auto) throws RemoteException {
            if (mPid > 0x70){
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setBackLightAuto(auto);
            }
            return -104;
        }

        @Override
        public void setCameraPreviewOnLcdScreen(int serviceId, boolean enable) throws RemoteException {

            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                lcd.enableCameraPreviewOnLCDScreen(enable);
            }

        }


        // Returns -2 for product IDs below 0x70 and -104 when the device is not registered;
        // otherwise the device's own result.
        @Override
        public int setDeviceParaOledCalibration(int serviceId, int oledCalb_A, int oledCalb_B, int posAdjustment_x, int posAdjustment_y) {
            if (mPid < 0x70){
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setDeviceParaOledCalibration(oledCalb_A, oledCalb_B, posAdjustment_x, posAdjustment_y);
            }
            return -104;

        }

        // The first argument passed to the device is always 1; only width and height come from the
        // caller.
        @Override
        public int setDisplayPortNumber(int serviceId, int width, int height) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setDisplayPortNumber(1, width, height);
            }
            return -104;
        }

        @Override
        public int setLuminance(int serviceId, int level) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setLuminance(level);
            }
            return -104;
        }

        // The command proxy check runs first, so an uninitialised proxy yields -4 even for product
        // IDs that would otherwise get -2.
        @Override
        public int setOledCalibration(int serviceId, int oledCalb_A, int oledCalb_B, int posAdjustment_x, int posAdjustment_y) {
            CommandProxy manager = CommandProxyManager.getInstance().getCommandProxy(serviceId);
            if (manager == null || !manager.isInit()) {
                LogUtil.e("not init commandProxy");
                return -4;
            }
             if (mPid < 0x70){
                return -2;
            }
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setOledCalibration(oledCalb_A, oledCalb_B, posAdjustment_x, posAdjustment_y);
            }
            return -104;
        }

        // Returns the device's result, or -104 when the device key is not registered.
        @Override
        public int setSwitch(int serviceId, boolean on) throws RemoteException {
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd != null) {
                return lcd.setSwitch(on);
            }
            return -104;
        }

        // Removing the pending timeout first stops the logo timer from switching the display off
        // in the middle of the new projection; an unknown device returns without notifying anyone.
        @Override
        public void startCaptureScreen(int serviceId, int displayMode, ICaptureScreenCallbackAIDL callback, int width, int height) throws RemoteException {
            handler.removeCallbacks(timeoutTask);
            LCD lcd = LCDManager.getInstance().get(serviceId);
            if (lcd == null) {
                LogUtil.e(TAG, "startCaptureScreen lcd is null. displayMode = " + displayMode);
                return;
            }
            // Order matters: the old task is stopped while the old callback list still exists, so
            // its client gets onStopped, and the new list is registered before
            // startCaptureScreen2, whose prepare and start notifications read it.
            synchronized (LCDService.this) {
                int currentDisplayMode = displayModes.get(serviceId);
                stopDisplayTask(serviceId, currentDisplayMode);
                mRequestWidth = width;
                mRequestHeight = height;
                registerCaptureCallback(serviceId, callback);
                startCaptureScreen2(serviceId, displayMode, lcd,width,height);
            }
        }

        // Returns early once onDestroy has cleared running, since the handler thread has quit and
        // scheduleLogo could not post the logo.
        @Override
        public void stopCaptureScreen(int serviceId) throws RemoteException {
            stateLock.lock();
            try {
                if (!running) {
                    LogUtil.w(TAG, "LcdService has already destroyed!!!");
                    return;
                }
            } finally {
                stateLock.unlock();
            }
            // Clears the frame callback before the task stops, reusing the size stored by the last
            // startCaptureScreen.
            registerDisplayFrameCallback(serviceId,null);

            synchronized (LCDService.this) {
                int currentDisplayMode = displayModes.get(serviceId);
                stopDisplayTask(serviceId, currentDisplayMode);
                displayModes.put(serviceId, -1);//display off

                // Brings the logo back and switches the display off after 30,000 ms unless a new
                // projection starts first.
                scheduleLogo(serviceId, 30 * 1000);
                // Runs after stopDisplayTask, so the onStopped notification still reaches the
                // client before its list is killed.
                unregisterCaptureCallback(serviceId);
            }
        }

        @Override
        public void releaseAll() throws RemoteException {

        }
    };

    /**
     * Sets running before anything else, because scheduleLogo and the AIDL stop call return early
     * while it is false.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        stateLock.lock();
        try {
            running = true;
        } finally {
            stateLock.unlock();
        }

        LogUtil.i(TAG, "LCDService onCreate");
        // 640 * 400 * 4 = 1,024,000 bytes, enough for one 640x400 frame at 4 bytes per pixel.
        logoFrameBuffer = new byte[640 * 400 * 4];
        this.startTime = System.currentTimeMillis();
        timeoutTask = new LogoTimeoutTask(startTime, this);

        // start logo animation handler thread
        logoThread = new HandlerThread("LogoThread");
        logoThread.start();
        handler = new Handler(logoThread.getLooper());
        // LogoDrawTask is posted before any VideoTask can be, and the single looper runs posts in
        // order, so logoFrameBuffer is filled before any animation copies it.
        Runnable logoTask = new LogoDrawTask();
        handler.post(logoTask);

        // The connect and disConnect actions arrive through the local broadcast manager, not
        // system broadcasts, and connectReceiver handles them.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.selvovel.glass3.sdk.device.connect");
        localFilter.addAction("com.selvovel.glass3.sdk.device.disConnect");
        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(connectReceiver, localFilter);

        EventBus.getInstance().register(this);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // USB attach, detach and disconnect events are limited to devices matching the filter
        // resource.
        if(usbMonitor == null){
            usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_camera_device_filter));
            usbMonitor.register();
        }
    }

    /**
     * Synchronized on the service, so it cannot interleave with the capture start and stop blocks
     * that lock the same monitor.
     */
    @Override
    public synchronized void onDestroy() {

        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }

        // Cleared before the threads are torn down, so a late stopCaptureScreen or scheduleLogo
        // sees the service as gone and posts nothing to the quitting looper.
        stateLock.lock();
        try {
            running = false;
        } finally {
            stateLock.unlock();
        }
        if (videoTask != null) {
            videoTask.cancelThreads();
            videoTask = null;
        }
        // Drops every pending logo, animation and timeout post before the looper quits.
        handler.removeCallbacksAndMessages(null);
        logoThread.quit();
        // Writing -1 to a key that already exists does not change the array's size or order, so
        // the index loop stays valid while it updates entries.
        for (int i = 0; i < displayModes.size(); i++) {
            int displayId = displayModes.keyAt(i);
            int displayMode = displayModes.valueAt(i);
            stopDisplayTask(displayId, displayMode);
            // Only non-sync entries are switched off and reset to -1 here.
            if (displayMode != 0) {
                displayModes.put(displayId, -1);
                setDisplayOff(displayId);
            }
        }
        if (displayFrameManager != null) {
            displayFrameManager.destroyEngine();
            displayFrameManager = null;
        }
        localBroadcastManager.unregisterReceiver(connectReceiver);
        SyncScreenActivity.clear();

        EventBus.getInstance().unregister(this);
        super.onDestroy();
        if (usbMonitor != null) {
            usbMonitor.unregister();
            usbMonitor.destroy();
            usbMonitor = null;
        }
        LogUtil.w(TAG,"onDestroy");
    }

    /**
     * False means the next VideoTask may play the connect animation; every VideoTask run sets it
     * back to true.
     */
    private boolean firstPlay = true;

    /**
     * Switches the device's display off; unregistered devices are ignored.
     */
    private void setDisplayOff(int serviceId) {
        LCD lcd = LCDManager.getInstance().get(serviceId);
        if (lcd != null) {
            lcd.setSwitch(false);
        }
    }

    /**
     * Sleeps 2 ms and then switches the display on; the finally block switches it on even when the
     * sleep is interrupted, and the interrupt status is dropped.
     */
    private void pulseDisplaySwitch(int serviceId) {
        LCD lcd = LCDManager.getInstance().get(serviceId);
        if (lcd != null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // ignore
            } finally {
                lcd.setSwitch(true);
            }
        }
    }

    /**
     * 关闭投屏
     *
     * @param serviceId
     * @param displayMode
     */
    private void stopDisplayTask(int serviceId, int displayMode) {
        // Each branch first detaches the task from the frame manager and the map, then stops its
        // transfer and passes the stop status to clients through onStopped; any mode other than 0
        // or 1 does nothing.
        switch (displayMode) {
            case 0:
                // 同屏
                DisplaySyncTask syncTask = syncTasks.get(serviceId);
                if (syncTask != null) {
                    syncTask.unregisterFrameCallback();
                    syncTasks.remove(serviceId);

                    int status = syncTask.stopTransfer();
                    notifyCaptureStopped(serviceId, displayMode, status);
                    // The sync branch also stops the ScreenRecorder service; the overlay branch
                    // has no such step.
                    Intent intent = new Intent(LCDService.this, ScreenRecorder.class);
                    stopService(intent);
                }
                break;
            case 1:
                // 跨屏
                DisplayOverlayTask overlayTask = overlayTasks.get(serviceId);
                if (overlayTask != null) {
                    overlayTask.unregisterFrameCallback();
                    overlayTasks.remove(serviceId);

                    int status = overlayTask.stopTransfer();
                    notifyCaptureStopped(serviceId, displayMode, status);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Asks the device for its info and waits up to 1000 ms on a one-slot queue; returns null on
     * timeout, on interrupt, when the device is null, or when the listener delivers null.
     */
    private LCDInfo fetchLCDInfo(LCD lcd) {
        final ArrayBlockingQueue<LCDInfo> luminanceQueue =
                new ArrayBlockingQueue<LCDInfo>(1);

        if (lcd != null) {
            lcd.getLCDInfo(new SyncLCDInfoListener() {
                @Override
                public void getLCDInfo(LCDInfo lcdInfo) {

                    if (lcdInfo != null) {
                        // Clearing before offering keeps only the newest answer when the listener
                        // fires more than once within the wait.
                        luminanceQueue.clear();
                        luminanceQueue.offer(lcdInfo);
                    }
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
        }


        try {
            // poll waits on the queue itself; while the monitor on lock is held here, the
            // listener's notifyAll cannot run until the poll returns.
            synchronized (lock) {
                return luminanceQueue.poll(1000, TimeUnit.MILLISECONDS);
            }

        } catch (InterruptedException ioe) {
            LogUtil.e(TAG, ioe);
        }
        return null;
    }

    /**
     * Sends onStopped to every callback in the device's list; a device without a list is only
     * logged.
     */
    private void notifyCaptureStopped(int serviceId, int displayMode, int status) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get(serviceId);
            if (callbackList == null) {
                LogUtil.e(TAG, "captureCallbackList is null");
                return;
            }
            callbackList.beginBroadcast();
            int N = callbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                ICaptureScreenCallbackAIDL callback = callbackList.getBroadcastItem(i);
                callback.onStopped(serviceId, displayMode, status);
            }
            callbackList.finishBroadcast();
        } catch (RemoteException re) {
            LogUtil.w(TAG, re);
        }
    }

    /**
     * Switches the display on and starts the sync task that startCaptureScreen2 created for mode
     * 0; without such a task nothing starts and no onStarted is sent.
     */
    private void startSyncScreen2(int serviceId, MediaProjection projection) {
        pulseDisplaySwitch(serviceId);

        DisplaySyncTask task = syncTasks.get(serviceId);
        if (task != null) {
            // The mode 0 start status is reported here, after the projection arrives, rather than
            // in startCaptureScreen2.
            int status = task.startTransfer(projection);
            notifyCaptureStarted(serviceId, 0, status);
        }
    }

    /**
     * Starts projecting in the given display mode (0 = sync, 1 = overlay).
     * @param serviceId       serviceId
     * @param displayMode     displayMode
     * @param lcd             lcd
     * @param width           width
     * @param height          height
     */
    private void startCaptureScreen2(int serviceId, int displayMode, LCD lcd, int width, int height) {
        // Stops any running logo animation and drops its pending post so it does not draw over the
        // projection.
        if (videoTask != null) {
            videoTask.cancelThreads();
            handler.removeCallbacks(videoTask);
            videoTask = null;
        }
        pulseDisplaySwitch(serviceId);
        // Firmware info is read only to pick the overlay mode; without a command proxy it stays
        // null and the overlay branch leaves the device's display mode unchanged.
        FirmwareInfo firmwareInfo = null;
        CommandProxy manager = CommandProxyManager.getInstance().getCommandProxy(serviceId);
        if (manager != null) {
            firmwareInfo = manager.syncFirmwareInfo();
        }
        // onPrepare reaches the client before the mode-specific setup; the list must already be
        // registered, which startCaptureScreen does.
        notifyCapturePrepare(serviceId, displayMode);
        switch (displayMode) {
            case 0:
                // 同屏
                lcd.setDisplayMode(displayMode);
                DisplaySyncTask syncTask = syncTasks.get(serviceId);
                if (syncTask == null) {
                    // The sync task always uses 1280x800 regardless of the requested width and
                    // height; an existing task is reused as it is.
                    syncTask = new DisplaySyncTask(serviceId, lcd, 1280, 800, 1);
                    syncTasks.put(serviceId,syncTask);
                }
                syncTask.registerFrameCallback(displayFrameManager);

                // The sync transfer starts later, when startSyncScreen2 receives a MediaProjection
                // from LCDBinder.startSyncScreen or a ProjectionInfo event.
                Intent intent = new Intent(LCDService.this, SyncScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);

                break;
            case 1:
                // 跨屏
                if (firmwareInfo != null) {
                    // A project name containing "R10" gets device display mode 0 even for an
                    // overlay projection; any other name gets 1.
                    if (StringUtil.isNotEmpty(firmwareInfo.projectName) && firmwareInfo.projectName.contains("R10")) {
                        lcd.setDisplayMode(0);
                    } else {
                        lcd.setDisplayMode(1);
                    }
                }

                // The requested width and height apply only when the task is created; a reused
                // task keeps its first size.
                DisplayOverlayTask overlayTask = overlayTasks.get(serviceId);
                if (overlayTask == null) {
                    overlayTask = new DisplayOverlayTask(serviceId, lcd, width, height, 1);
                    overlayTasks.put(serviceId, overlayTask);
                }
                overlayTask.registerFrameCallback(displayFrameManager);
                int status = overlayTask.startTransfer(this);
                notifyCaptureStarted(serviceId, displayMode, status);
                break;
        }
        // Recorded for every mode value, so a later stop call finds the task to stop; a mode other
        // than 0 or 1 is stored without any task behind it.
        displayModes.put(serviceId, displayMode);
    }

    /**
     * Plays the connected sound once and releases the player either on completion or, as a
     * fallback, through an event queued after the clip's duration in milliseconds.
     */
    private void playConnectedSound() {
        final MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.selvovel_connected_audio);
        // compareAndSet lets only the first of the two release paths stop and release the player.
        final AtomicBoolean released = new AtomicBoolean(false);
        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (released.compareAndSet(false, true)) {
                        mp.stop();
                        mp.release();
                    }
                }
            });

            player.start();
        }finally {
            if(player != null) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (released.compareAndSet(false, true)) {
                            player.stop();
                            player.release();
                        }
                    }
                }, player.getDuration());
            }
        }
    }
    /**
     * Released and cleared in onDestroy when set.
     */
    SoundPool soundPool;
    /**
     * Does nothing once the service is stopping; a positive delay switches the display on and
     * starts a fresh logo animation, and every call re-arms the timeout. For example, a delay of
     * 30,000 shows the logo now and switches the display off 30 s later if displayModes still
     * holds -1.
     */
    private void scheduleLogo(int serviceId, long delay) {
        stateLock.lock();
        try {
            if (!running) {
                return;
            }
        } finally {
            stateLock.unlock();
        }

        if (delay > 0) {
            pulseDisplaySwitch(serviceId);

            // cancel previous logo animation
            if (videoTask != null) {
                videoTask.cancelThreads();
            }

            // The VideoTask constructor writes -1 into displayModes for this device, so the
            // timeout check sees no projection unless a capture starts before it fires.
            videoTask = new VideoTask(serviceId, logoFrameBuffer);
            handler.post(videoTask);
        }
        // A zero or negative delay skips the logo and posts only the timeout, which runs as soon
        // as the handler thread reaches it.
        timeoutTask.setDeviceKey(serviceId);
        handler.postDelayed(timeoutTask, delay);
    }

    /**
     * Each device has one client callback at a time; a new registration drops the previous client.
     */
    private void registerCaptureCallback(int serviceId, ICaptureScreenCallbackAIDL callback) {
        // a fresh list replaces any earlier one for this service
        RemoteCallbackList<ICaptureScreenCallbackAIDL> oldList = captureCallbacks.get(serviceId);
        if (oldList != null) {
            // kill unregisters every callback in the old list so it receives no further
            // notifications.
            oldList.kill();
        }
        RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = new RemoteCallbackList<>();
        captureCallbacks.put(serviceId, callbackList);
        callbackList.register(callback);
    }

    /**
     * Killing the list unregisters its callbacks; devices without a list are ignored.
     */
    private void unregisterCaptureCallback(int serviceId) {
        RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get(serviceId);
        if (callbackList != null) {
            callbackList.kill();
            captureCallbacks.remove(serviceId);
        }
    }

    /**
     * Sends onPrepare to every registered callback of the device; the list must exist, which
     * startCaptureScreen guarantees by registering before it starts.
     */
    private void notifyCapturePrepare(int serviceId, int displayMode) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get(serviceId);
            callbackList.beginBroadcast();
            int N = callbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                callbackList.getBroadcastItem(i).onPrepare(serviceId, displayMode);
            }
            callbackList.finishBroadcast();
        } catch (RemoteException re) {
            LogUtil.w(TAG, re);
        }
    }

    /**
     * Sends onStarted with the transfer status to every registered callback of the device; it
     * relies on the list registered by an earlier startCaptureScreen.
     */
    private void notifyCaptureStarted(int serviceId, int displayMode, int status) {
        try {
            RemoteCallbackList<ICaptureScreenCallbackAIDL> callbackList = captureCallbacks.get(serviceId);
            callbackList.beginBroadcast();
            int N = callbackList.getRegisteredCallbackCount();
            for (int i = 0; i < N; i++) {
                callbackList.getBroadcastItem(i).onStarted(serviceId, displayMode, status);
            }
            callbackList.finishBroadcast();
        } catch (RemoteException re) {
            LogUtil.w(TAG, re);
        }
    }

    /**
     * Switches the scheduled device's display off when the delay expires, provided the device is
     * still not projecting.
     */
    private static class LogoTimeoutTask implements Runnable {
        /**
         * Static, so it refers to the most recently constructed service; the startTime comparison
         * makes a timeout from an earlier instance do nothing, since its stamp differs from the
         * current service's.
         */
        static LCDService service;
        private long startTime;
        private int deviceKey;

        public LogoTimeoutTask(long startTime, LCDService service) {
            this.startTime = startTime;
            LogoTimeoutTask.service = service;
        }

        public void setDeviceKey(int deviceKey) {
            this.deviceKey = deviceKey;
        }

        @Override
        public void run() {
            if (service != null) {
                // check if the service has already started projection
                int displayMode = service.displayModes.get(deviceKey);
                // Both conditions must hold: the service instance matches the stamp and the
                // device's mode is -1; a device absent from displayModes reads 0 and is left on.
                if (startTime == service.startTime && displayMode == -1) {
                    // still the same service instance and no projection running
                    service.setDisplayOff(deviceKey);
                }
            }
        }
    }

    /**
     * Copies the logo into a direct buffer, optionally plays the connect animation and sound on
     * their own threads, and then sends the static logo frame to the device.
     */
    private class VideoTask implements Runnable {
        private Thread videoThread;
        private Thread audioThread;
        private ByteBuffer frameBuffer;
        private int deviceKey;
        private byte[] logoBytes;

        @Override
        public void run() {
            // frameBuffer is null only when no logo buffer was passed to the constructor.
            if (frameBuffer != null) {
                frameBuffer.put(logoBytes, 0, logoBytes.length);
            }
            LCD lcd = LCDManager.getInstance().get(deviceKey);
            // The animation plays only when USBMonitor.sFirstRequestPermission is set and
            // firstPlay is false; either way firstPlay ends up true.
            if (USBMonitor.sFirstRequestPermission && !firstPlay) {
                firstPlay = true;
                playAudioAsset("selvovel_connected_video.mp4");
                playVideoAsset(lcd, "selvovel_connected_video.mp4");
            } else {
                firstPlay = true;
            }
            // firstPlay is true on every path by this point, so the logo frame is sent whenever
            // the device is still registered.
            if (firstPlay && lcd != null) {
                lcd.transferScreen(3, 640, 400, frameBuffer);
            }
        }

        /**
         * Marks the device as not projecting, which is why scheduling the logo resets its display
         * mode to -1.
         */
        private VideoTask(int serviceId, byte[] frameBuffer) {
            deviceKey = serviceId;
            displayModes.put(deviceKey, -1);
            if (frameBuffer != null) {
                // A direct buffer of the same size as the logo bytes (1,024,000 for the 640x400
                // logo), filled on each run.
                this.frameBuffer = ByteBuffer.allocateDirect(frameBuffer.length);
                logoBytes = frameBuffer;
            }
        }

        /**
         * Interrupting ends the animation: the JPEG loop's next sleep throws, and the decode loop
         * checks the interrupt flag; the finally block of the video thread then resends the static
         * logo.
         */
        void cancelThreads() {
            if (audioThread != null && !audioThread.isInterrupted()) {
                audioThread.interrupt();
                audioThread = null;
            }
            if (videoThread != null && !videoThread.isInterrupted()) {
                videoThread.interrupt();
                videoThread = null;
            }
        }

        /**
         * 播放 视频
         *
         * @param lcd
         * @param asset
         */
        private void playVideoAsset(LCD lcd, String asset) {
            // Runs on its own thread so the handler thread is not blocked while frames are paced;
            // each frame is sent to the device in the 640x400 format.
            videoThread = new Thread(new Runnable() {
                public void run() {
                        MediaExtractor extractor = null;
                        MediaCodec codec = null;
                        AssetFileDescriptor afd = null;
                        ByteBuffer videoBuffer = null;
                        try {
                            if (audioOnly){
                                // play the connect animation from the jpg sequence
                                byte[] bytes = null;
                                // Sends 136 numbered frames (0 to 135), each paced to at least 35
                                // ms, so the sequence lasts at least 136 * 35 = 4,760 ms; an
                                // InterruptedException from the sleep leaves the loop through the
                                // outer catch.
                                for (int j = 0; j <= 135; j++){
                                    try {
                                        long start = System.currentTimeMillis();
                                        InputStream is = getAssets().open("selvovel_animations/selvovel_connected_seq_" + j + ".jpg");
                                        if (is != null){
                                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                                            if (bitmap == null){
                                                is.close();
                                                continue;
                                            }
                                            is.close();
                                            // Both buffers are sized from the first decoded bitmap
                                            // and reused, so every frame in the sequence must have
                                            // the same byte count.
                                            if (videoBuffer == null) {
                                                videoBuffer = ByteBuffer.allocateDirect(bitmap.getAllocationByteCount());
                                            }
                                            if (bytes == null) {
                                                bytes = new byte[bitmap.getAllocationByteCount()];
                                            }
                                            // A frame whose stream opens but fails to decode is
                                            // skipped; an IOException is logged and the loop moves
                                            // on to the next frame.
                                            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(bytes));

                                            if (lcd != null) {
                                                videoBuffer.clear();
                                                videoBuffer.put(bytes, 0, bytes.length);
                                                lcd.transferScreen(3, 640, 400, videoBuffer, 1);
                                            }
                                            long consume = System.currentTimeMillis() - start;

                                            // Sleeps only the remaining part of the 35 ms budget;
                                            // a frame that took 10 ms to load and send waits 25 ms
                                            // more.
                                            if (35 > consume){
                                                Thread.sleep(35-consume);
                                            }
                                        }
                                    } catch (IOException ioe) {
                                        LogUtil.w(TAG, ioe);
                                    }
                                }
                            }else{
                                MediaFormat format;
                                afd = getAssets().openFd(asset);
                                extractor = new MediaExtractor();
                                extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                int width = 0;
                                int height = 0;
                                long durationS = 0;
                                MediaFormat inputFormat = null;
                                String mime = null;
                                int videoIndex = -1;
                                // Uses the first AVC track and reads its format; the loop stops at
                                // that track.
                                for (int i = 0, N = extractor.getTrackCount(); i < N; i++) {
                                    format = extractor.getTrackFormat(i);
                                    mime = format.getString(MediaFormat.KEY_MIME);
                                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
                                        extractor.selectTrack(i);
                                        width = format.getInteger(MediaFormat.KEY_WIDTH);
                                        height = format.getInteger(MediaFormat.KEY_HEIGHT);
                                        durationS = format.getLong(MediaFormat.KEY_DURATION) / 1000000;
                                        codec = MediaCodec.createDecoderByType(mime);
                                        inputFormat = format;
                                        videoIndex = i;
                                        break;
                                    }
                                }

                                // Configured without an output surface, so decoded frames arrive
                                // as raw bytes in output buffers that are copied and sent to the
                                // device.
                                codec.configure(inputFormat, null, null ,0);
                                codec.start();
                                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                long startMs = System.currentTimeMillis();
                                String currentTreadName = Thread.currentThread().getName();
                                boolean isEos = false;
                                // Each pass feeds at most one input sample and then drains every
                                // ready output, using a zero timeout so neither step blocks.
                                while (!Thread.interrupted()) {
                                    int index = codec.dequeueInputBuffer(0);
                                    if (index >= 0) {
                                        final ByteBuffer buffer = codec.getInputBuffer(index);
                                        if (buffer != null) {
                                            int sampleSize = extractor.readSampleData(buffer, 0);
                                            // When the extractor runs out, a single end-of-stream
                                            // buffer is queued and the track unselected; isEos
                                            // stops this from repeating on later passes.
                                            if (sampleSize < 0) {
                                                if (!isEos) {
                                                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                                    extractor.unselectTrack(videoIndex);
                                                    isEos = true;
                                                }
                                            } else {
                                                try {
                                                    codec.queueInputBuffer(index, 0, sampleSize, extractor.getSampleTime(), 0);
                                                } catch (MediaCodec.CryptoException ce) {
                                                }
                                                extractor.advance();
                                            }
                                        } else {
                                            LogUtil.w(TAG, "MediaCodec inputBuffer is null.");
                                            break;
                                        }
                                    }
                                    // Get output from the instance.
                                    int status = codec.dequeueOutputBuffer(bufferInfo, 0);
                                    // A status below zero means no decoded frame is ready yet, so
                                    // control returns to feeding input.
                                    while (status >= 0) {
                                        long startFrameMs = System.currentTimeMillis();
                                        final ByteBuffer output = codec.getOutputBuffer(status);
                                        // On end of stream the thread interrupts itself so the
                                        // outer loop exits and the finally block restores the
                                        // logo.
                                        if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                            // end of stream.
                                            Thread.currentThread().interrupt();
                                            break;
                                        }
                                        // The output size is taken from the first frame and the
                                        // buffer allocated once, so later frames must fit that
                                        // size.
                                        byte[] bytes = new byte[bufferInfo.size];
                                        output.get(bytes);

                                        if (videoBuffer == null) {
                                            videoBuffer = ByteBuffer.allocateDirect(bufferInfo.size);
                                        }

                                        if (lcd != null) {
                                            videoBuffer.clear();
                                            videoBuffer.put(bytes, 0, bytes.length);
                                            lcd.transferScreen(3, 640, 400, videoBuffer,4);
                                        }

                                        // The buffer is handed back to the codec only after its
                                        // bytes were copied and sent.
                                        codec.releaseOutputBuffer(status, true);
                                        status = codec.dequeueOutputBuffer(bufferInfo, 0);
                                        try {
                                            long endFrameMs = System.currentTimeMillis();
                                            long dur = endFrameMs - startFrameMs;
                                            // 1000 / 25 = 40 ms per frame, about 25 fps; a frame
                                            // that took 15 ms to send waits 25 ms, and an
                                            // interrupt during the wait ends the drain loop.
                                            final long frameInterval = 1000 / 25;
                                            if (frameInterval - dur > 0) {
                                                Thread.sleep(frameInterval - dur);
                                            }
                                        } catch (InterruptedException e) {
                                            Thread.currentThread().interrupt();
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure ends the animation; the finally block still releases the
                            // decoder resources and sends the static logo.
                            e.printStackTrace();
                            LogUtil.w(TAG, e);
                        }
                        finally {
                            LogUtil.i(TAG, "end video");
                            if (extractor != null) {
                                try {
                                    extractor.release();
                                } catch (Exception ex) {
                                }
                            }
                            if (codec != null) {
                                try {
                                    codec.stop();
                                    codec.release();
                                } catch (Exception ex) {
                                }
                            }
                            if (afd != null) {
                                try {
                                    afd.close();
                                } catch (IOException ioe) {
                                    // ignore
                                }
                            }
                            // clear() only resets the position, so the logo bytes copied in run()
                            // are sent again, returning the display to the static logo after the
                            // animation.
                            try {
                                if (lcd != null) {
                                    frameBuffer.clear();
                                    lcd.transferScreen(3, 640, 400,frameBuffer);
                                }
                            } catch (Exception e) {
                            }
                        }
                }
            }, "VideoThread");
            videoThread.start();
        }

        /**
         * With audioOnly set, plays the short connected sound instead of decoding the asset's
         * audio track.
         */
        private void playAudioAsset(String asset) {
            if (audioOnly){
                playConnectedSound();
                return;
            }
            // Decodes the asset's first AAC track on its own thread and streams the PCM into an
            // AudioTrack until end of stream or interrupt.
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                        AssetFileDescriptor afd = null;
                        MediaExtractor ex = null;
                        AudioTrack audio = null;
                        MediaCodec codec = null;
                        try {
                            afd = getAssets().openFd(asset);
                            ex = new MediaExtractor();
                            ex.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                            String mime = null;
                            int audioIndex = -1;
                            // Sets up the player and decoder for the first AAC track only; the
                            // loop stops at that track.
                            for (int i = 0, N = ex.getTrackCount(); i < N; i++) {
                                int channels;
                                int sampleRate;
                                int bufSize;
                                final MediaFormat format = ex.getTrackFormat(i);
                                mime = format.getString(MediaFormat.KEY_MIME);
                                if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
                                    ex.selectTrack(i);
                                    audioIndex = i;

                                    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                    // Mono tracks play through the front-centre channel and any
                                    // other count as stereo, always as 16-bit PCM sized to the
                                    // platform's minimum buffer.
                                    int channelConfig = channels  == 1 ? AudioFormat.CHANNEL_OUT_FRONT_CENTER : AudioFormat.CHANNEL_OUT_STEREO;
                                    bufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                                    audio = new AudioTrack(AudioManager.STREAM_MUSIC,
                                            sampleRate,
                                            channels == 1 ? AudioFormat.CHANNEL_OUT_FRONT_CENTER : AudioFormat.CHANNEL_OUT_STEREO,
                                            AudioFormat.ENCODING_PCM_16BIT, bufSize,
                                            AudioTrack.MODE_STREAM);

                                    audio.play();

                                    codec = MediaCodec.createDecoderByType(mime);

                                    codec.configure(format, null, null, 0);
                                    codec.start();
                                    break;
                                }
                            }
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            boolean isEos = false;
                            // Each pass feeds at most one sample and then drains all ready output;
                            // an end-of-stream output interrupts the thread so the loop exits.
                            while (!Thread.interrupted()) {
                                int index = codec.dequeueInputBuffer(0);
                                if (index >= 0) {
                                    final ByteBuffer buffer = codec.getInputBuffer(index);
                                    if (buffer != null) {
                                        int sampleSize = ex.readSampleData(buffer, 0);
                                        if (sampleSize < 0) {
                                            if (!isEos) {
                                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                                ex.unselectTrack(audioIndex);
                                                isEos = true;
                                            }
                                        } else {
                                            try {
                                                codec.queueInputBuffer(index, 0, sampleSize, ex.getSampleTime(), 0);
                                            } catch (MediaCodec.CryptoException ce) {
                                            }
                                            ex.advance();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                // Get output from the instance.
                                int status = codec.dequeueOutputBuffer(bufferInfo, 0);
                                while (status >= 0) {
                                    final ByteBuffer output = codec.getOutputBuffer(status);
                                    boolean isEndOfStream = bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM;

                                    if (isEndOfStream) {
                                        // end of stream.
                                        Thread.currentThread().interrupt();
                                        break;
                                    }

                                    byte[] bytes = new byte[bufferInfo.size];
                                    output.get(bytes);

                                    // write audio data
                                    if (audio != null) {
                                        // Writing to a streaming AudioTrack blocks until the data
                                        // fits in its buffer, which paces the decode to playback
                                        // speed.
                                        audio.write(bytes, 0, bytes.length);
                                    }

                                    codec.releaseOutputBuffer(status, true);
                                    status = codec.dequeueOutputBuffer(bufferInfo, 0);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                        }
                        finally {
                            // Every resource is released in the finally block whether decoding
                            // finished, was interrupted or failed, and each release ignores its
                            // own errors.
                            if (audio != null) {
                                try {
                                    audio.stop();
                                    audio.release();
                                }catch (IllegalStateException ignored){}
                            }
                            if (ex != null) {
                                try {
                                    ex.release();
                                } catch (Exception ioe) {
                                    // ignore
                                }
                            }
                            if (codec != null) {
                                try {
                                    codec.stop();
                                    codec.release();
                                } catch (Exception e) {
                                }
                            }
                            if (afd != null) {
                                try {
                                    afd.close();
                                } catch (IOException ioe) {
                                    // ignore
                                }
                            }
                        }
                }
            }, "AudioThread");
            audioThread.start();
        }

    }

    /**
     * Builds the static logo frame once on the handler thread: decodes the drawable, scales it to
     * 640 pixels wide, draws a localized hint near the bottom and copies the pixels into
     * logoFrameBuffer.
     */
    private class LogoDrawTask implements Runnable {
        Paint paint;
        {

            // White anti-aliased 24-pixel text; the run method centres it using measureText.
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
            paint.setTextSize(24);
        }

        /**
         * Returns the source when the ratio is exactly 1.0f; otherwise creates a scaled copy and
         * recycles the source.
         */
        private Bitmap scaleBitmap(Bitmap srcBitmap, float ratio) {
            if (srcBitmap == null) {
                return null;
            }

            if (ratio == 1.0f) {
                return srcBitmap;
            }

            int with = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(ratio, ratio);
            Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0, with, height, matrix, false);

            // createBitmap can return the source itself when nothing changes, so recycling is
            // skipped in that case to avoid recycling the bitmap being returned.
            if (bmp.equals(srcBitmap)) {
                return bmp;
            }
            srcBitmap.recycle();

            return bmp;
        }

        @Override
        public void run() {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A Canvas can only draw into a mutable bitmap, so the drawable is decoded as mutable.
            opt.inMutable = true;
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selvovel_connected_success, opt);
            // The ratio makes the width 640: a 1280-pixel-wide drawable is scaled by 0.5, keeping
            // its aspect ratio.
            logoBitmap = scaleBitmap(logoBitmap, (float) 640 / logoBitmap.getWidth());
            Canvas canvas = new Canvas(logoBitmap);
            Locale current = getResources().getConfiguration().getLocales().get(0);
            String locate = current.toString();
            String text;
            // Locales whose string contains "zh" or "cn" get the escaped text; every other locale
            // gets the English sentence.
            if (!locate.contains("zh") && !locate.contains("cn")) {
                text = "please view on mobile phone";
            } else {
                text = "\u8BF7\u5728\u624B\u673A\u4E0A\u64CD\u4F5C";
            }
            // Centres the text horizontally with its baseline at y = 360; text measuring 300
            // pixels starts at (640 - 300) / 2 = 170.
            canvas.drawText(text, (640 - paint.measureText(text)) / 2, 360, paint);
            canvas.save();

            // copyPixelsToBuffer advances the buffer position, so clear() rewinds it before the
            // bytes are read into logoFrameBuffer.
            ByteBuffer byteBuffer = ByteBuffer.allocate(logoBitmap.getAllocationByteCount());
            logoBitmap.copyPixelsToBuffer(byteBuffer);
            // get reads exactly logoFrameBuffer.length (1,024,000) bytes, so the scaled bitmap
            // must hold at least that many, for example 640x400 at 4 bytes per pixel; a smaller
            // one throws BufferUnderflowException.
            byteBuffer.clear();
            byteBuffer.get(logoFrameBuffer);
        }
    }

    /**
     * Collects the presentation timestamps of the first video track.
     */
    public static class VideoPtsScanner {

        /**
         * Returns the index of the first track whose MIME type contains "video", or -1 when there
         * is none.
         */
        private static int findVideoTrack(MediaExtractor ex) {
            final int N = ex.getTrackCount();
            for (int i = 0; i < N; i++) {
                final MediaFormat format = ex.getTrackFormat(i);
                if (isVideoFormat(format)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The MIME string is lower-cased first, so the match ignores case.
         */
        private static boolean isVideoFormat(MediaFormat format) {
            return format.getString(MediaFormat.KEY_MIME).toLowerCase().contains("video");
        }

        /**
         * Returns the sample times, in microseconds as reported by MediaExtractor, of the first
         * video track in file order.
         */
        public static List<Long> scanPts(FileDescriptor fd, long offset, long length) throws IOException {
            MediaExtractor ex = new MediaExtractor();
            ex.setDataSource(fd, offset, length);
            int videoTrack = findVideoTrack(ex);
            ex.selectTrack(videoTrack);
            List<Long> pts = new ArrayList<Long>();
            long pres;
            // getSampleTime returns -1 once no samples remain, which ends the loop.
            while ((pres = ex.getSampleTime()) >= 0) {
                pts.add(pres);
                ex.advance();
            }
            ex.release();

            return pts;
        }
    }
}
