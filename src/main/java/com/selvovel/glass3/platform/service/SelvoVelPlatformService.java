/*
 * Runs a bound Android service whose AIDL stub lets a client connect, query, reboot and upgrade
 * USB glass devices. A connect request is posted to a handler thread, which opens the device
 * through USBMonitor, caches a cloned control block under the device key and routes by vendor and
 * product id. Depending on the ids, the device gets a command proxy with firmware polling on a
 * single-thread executor, a forced firmware download through a boot object, or an UpdateThread.
 * Disconnect tasks and onDestroy tear down the boots, command proxies, control blocks, executor
 * and sensor-hub thread. productId, vendorId, firmwareUpdating, retryCount and the listener fields
 * are shared across these paths, and onCreate must run first because the other paths check the
 * handler thread it creates for null.
 */
package com.selvovel.glass3.platform.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.selvovel.glass3.core.lcd.LCDManager;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.audio.Audio;
import com.selvovel.glass3.library.audio.AudioManager;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootForceDownLoadManager;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBMonitor.OnDeviceConnectListener;
import com.selvovel.glass3.library.usb.USBMonitor.UsbControlBlock;
import com.selvovel.glass3.library.usb.USBUtils;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IDeviceConnectListener;
import com.selvovel.glass3.platform.IPlatformServiceAIDL;
import com.selvovel.glass3.platform.ISensorHubUpgradeListener;
import com.selvovel.glass3.platform.IUpdateFirmWareListener;
import com.selvovel.glass3.platform.R;
import com.selvovel.glass3.platform.receiver.SelvoVelPlatformBroadcastReceiver;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glass3.platform.utils.UpdateThread;
import com.selvovel.glxss.common.exception.NativeCrashCollection;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.support.uvc.utils.BuildCheck;
import com.selvovel.support.uvc.utils.HandlerThreadHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The communication service between SDK and device
 *
 */
public class SelvoVelPlatformService extends BaseService {

    public static final int TIME_DELAY = 1000;
    static final String LOG_TAG = SelvoVelPlatformService.class.getSimpleName();
    /**
     * Set by the connect runnable from the device being opened and reset to 0 by the disconnect
     * task. updateFirmWare branches on this field rather than on its deviceId argument, so it
     * reflects the most recently connected device.
     */
    int productId = 0;
    int vendorId;
    USBMonitor usbMonitor;
    /**
     * Cloned control blocks keyed by USBMonitor.getDeviceKey. A block already stored under the
     * same key is closed before it is replaced, the disconnect task closes and removes its
     * device's entry, and onDestroy closes every remaining entry.
     */
    SparseArray<USBMonitor.UsbControlBlock> usbControlBlocks = new SparseArray<>();
    /**
     * Holds the last disconnect runnable so that an onConnect arriving before it has run can
     * remove it from the handler, which keeps a quick replug from tearing down the new connection.
     */
    Runnable pendingDisconnectTask;
    UpdateThread updateThread;
    /**
     * Set by updateFirmWare. It is cleared after onSuccess in handleR10Device, after onError(9)
     * when product 114 or 130 detaches, and after a nonzero code in the UpdateThread callback.
     */
    IUpdateFirmWareListener updateFirmWareListener;
    ISensorHubUpgradeListener sensorHubListener;
    /**
     * Created in onCreate and set to null in onDestroy; binder methods test it for null to tell
     * that the service has already been destroyed.
     */
    HandlerThreadHandler handlerThread;
    /**
     * Attempt counter shared by the polling tasks of handleG26Device and handleR10Device. Threads
     * made by ensureCommandExecutor set it to 7 when interrupted, which ends the `retryCount < 6`
     * loops at their next check.
     */
    private int retryCount = 0;
    /**
     * Counts failed forced downloads in downloadMx2Firmware: the first failure only raises it to
     * 1, and the second reports error 12 and resets it. A successful download resets it, and so
     * does every call that passes through the wrapped connect listener.
     */
    int downloadFailCount = 0;
    /**
     * Copied from onAttach. When true, handleR10Device reboots the device through its command
     * proxy instead of polling it, and the listener gets no callback.
     */
    boolean needReboot = false;
    /**
     * Set to true once updateFirmWare has asked the device to enter its bootloader, and back to
     * false in the UpdateThread callback's finally block. While it is true, a detach does not open
     * the unplug dialog.
     */
    boolean firmwareUpdating = false;
    /**
     * Worker pool created lazily by ensureCommandExecutor. Both the disconnect task and onDestroy
     * shut it down with shutdownNow and set it to null, so the next device handler builds a fresh
     * one.
     */
    private ThreadPoolExecutor commandExecutor;
    @Override
    public IBinder onBind(Intent intent) {
        // The same stub instance is returned for every bind, so all clients share its
        // per-connection fields.
        return platformServiceStub;
    }

    /**
     * Binder implementation. Most queries look up the CommandProxy for the given device key and
     * return a sentinel (null, 0 or -3) when it is missing or not initialised; connect and
     * disconnect work is pushed onto handlerThread.
     */
    private IPlatformServiceAIDL.Stub platformServiceStub = new IPlatformServiceAIDL.Stub() {

        CommandProxy mCommandProxy;
        // Key of the device most recently handled by the connect runnable; banConnection acts on
        // this device, not on one passed by the caller.
        int mDeviceId;
        private IDeviceConnectListener mDeviceConnectListener;
        @Override
        public void onConnect(UsbDevice usbDevice, final IDeviceConnectListener iDeviceConnectListener) {
            // A null handler means onDestroy has run. The call returns without notifying the
            // listener, because nothing could process the connection.
            if (handlerThread == null) {
                LogUtil.w(LOG_TAG, "Already destroy connection!!!");
                return;
            }
            mDeviceConnectListener = iDeviceConnectListener;
            //判断是否在被断开
            if (pendingDisconnectTask != null && handlerThread != null) {
                handlerThread.removeCallbacks(pendingDisconnectTask);
            }
            final UsbDevice device = usbDevice;
            final IDeviceConnectListener connectListener = iDeviceConnectListener;
            // All device setup runs on the handler thread after a 10 ms delay, which serialises it
            // with release and disconnect work posted to the same handler.
            handlerThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //初始化
                    final int deviceKey = USBMonitor.getDeviceKey(device);
                    mDeviceId = deviceKey;
                    productId = device.getProductId();
                    vendorId = device.getVendorId();
                    // Wraps the client listener in a dynamic proxy over the interfaces its class
                    // implements. The wrapped listener is passed only to handleR10Device and
                    // handleG26Device; the error paths and the download branches call the raw
                    // connectListener.
                    final IDeviceConnectListener listener = (IDeviceConnectListener) Proxy.newProxyInstance(connectListener.getClass().getClassLoader(), connectListener.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Before onDeviceConnected is forwarded, the wrapper caches the
                            // command proxy, sends the local connect broadcast and fetches the
                            // device info, which is only logged. These steps run on whichever
                            // thread invokes the listener, which is the executor thread in the
                            // device handlers.
                            if ("onDeviceConnected".equals(method.getName())) {
                                mCommandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
                                //发送设备连接广播
                                sendDeviceBroadcast("com.selvovel.glass3.sdk.device.connect", device);
                                DeviceInfo deviceInfo = getDeviceInfo(deviceKey);
                                LogUtil.i(LOG_TAG, "DeviceInfo :" + deviceInfo);
                                // For product ids above 112, when sFirstRequestPermission was set
                                // by onAttach, the forward is held back 5.5 s. If that sleep is
                                // interrupted the wrapper returns null and the client is never
                                // told.
                                if (device.getProductId() > 112) {
                                    logCommandProxyState(device);
                                    if (USBMonitor.sFirstRequestPermission) {
                                        //延迟5.5秒再返回
                                        try {
                                            Thread.sleep(5500L);
                                        } catch (InterruptedException e) {
                                            return null;
                                        }
                                    }
                                }
                            }
                            Object result = null;
                            try {
                                // Every method, errors included, is forwarded only while the
                                // client's binder is alive. Exceptions from the reflective call
                                // are discarded, so a dead client makes the call return null
                                // instead of failing the caller's task.
                                if (connectListener != null && connectListener.asBinder().isBinderAlive()) {
                                    result = method.invoke(connectListener, args);
                                }
                            } catch (Exception e) {
                            }
                            downloadFailCount = 0;
                            return result;
                        }
                    });
                    // updateThread is cleared on each connect. The clone is what gets cached; a
                    // null or failing openDevice leaves clone null and leads to error 10 below.
                    UsbControlBlock clone = null;
                    updateThread = null;
                    try {
                        UsbControlBlock controlBlock = usbMonitor.openDevice(device);
                        if (controlBlock != null) {
                            clone = controlBlock.clone();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (clone == null) {
                        try {
                            if (connectListener != null && connectListener.asBinder().isBinderAlive()) {
                                connectListener.onDeviceConnectedEorr(10);
                            }
                        } catch (RemoteException e) {
                            LogUtil.w(LOG_TAG, e);
                        }
                        return;
                    }
                    // These locals shadow the fields of the same name; the routing below reads
                    // only the locals.
                    final int vendorId = device.getVendorId(), productId = device.getProductId();
                    // Closes the block cached for this key from an earlier connect, so two blocks
                    // for one device are never held at once.
                    UsbControlBlock previousBlock = usbControlBlocks.get(deviceKey);
                    if (previousBlock != null) {
                        previousBlock.close();
                    }
                    usbControlBlocks.put(deviceKey, clone);
                    // Routing on the ids: vendor 999 with product 8528 goes to
                    // downloadMx2Firmware, and vendor 999 with 9349 goes to forceDownloadFirmware.
                    // Under vendor 11785, products 49, 81, 97, 113 and 129 go to handleR10Device,
                    // 65 to handleG26Device, and 50, 80, 82, 96, 98, 112 and 128 to
                    // startFirmwareUpdate. For example, vendor 11785 with product 113 reaches
                    // handleR10Device with the wrapped listener. Any other pair keeps the cached
                    // block but gets no callback.
                    if (999 == vendorId && 8528 == productId) {
                        LogUtil.i(LOG_TAG, "MX2 download Firmware:" + device.toString());
                        downloadMx2Firmware(clone, device, connectListener);
                    } else if (999 == vendorId && 9349 == productId) {
                        LogUtil.i(LOG_TAG, "G30 Usb Bootloader " + device.toString());
                        forceDownloadFirmware(clone, device, connectListener);
                    } else if (11785 == vendorId) {
                        switch (productId) {
                            case 49:
                            case 81:
                            case 97:
                            case 113:
                            case 129:
                                LogUtil.i(LOG_TAG, "Flash device:" + String.valueOf(device));
                                handleR10Device(clone, device, listener);
                                break;
                            case 65:
                                LogUtil.i(LOG_TAG, "Ram device:" + device.toString());
                                handleG26Device(clone, device, listener);
                                break;
                            case 50:
                            case 80:
                            case 82:
                            case 96:
                            case 98:
                            case 112:
                            case 128:
                                LogUtil.i(LOG_TAG, "Upgrade firmware :" + device.toString());
                                startFirmwareUpdate(clone, device);
                                break;
                        }
                    }
                }
            }, 10);
        }

        /**
         * 主要用来释放资源
         */
        @Override
        public void release(final int deviceId) throws RemoteException {
            // The LCD entry is removed at once on the binder thread. The boot and command proxy
            // are removed on the handler 10 ms later, after any connect work already queued there.
            if (handlerThread == null) {
                LogUtil.w(LOG_TAG, "已执行release");
                return;
            }
            // 释放LCD
            LCDManager.getInstance().remove(deviceId);
            // 释放boot
            handlerThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BootManager.getInstance().removeBoot(deviceId);
                    CommandProxyManager.getInstance().removeCommandProxy(deviceId);
                }
            },10);
        }

        @Override
        public boolean setIndicatorLight(int deviceId, int lightType) throws RemoteException {
            // Returns false for every call; no device command is sent.
            return false;
        }

        @Override
        public void onDisconnect(UsbDevice usbDevice) {
            // The runnable is kept in pendingDisconnectTask so that a following onConnect can
            // cancel it. With a 0 ms delay it still runs after tasks already queued on the
            // handler.
            pendingDisconnectTask = createDisconnectTask(usbDevice);
            if (handlerThread != null) {
                handlerThread.postDelayed(pendingDisconnectTask, 0);
            }
        }

        @Override
        public DeviceInfo getDeviceInfo(int deviceId) throws RemoteException {
            // Returns null when no proxy is registered under this key or it is not initialised;
            // the wrapped connect listener relies on this after a connect.
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.syncDeviceInfo();
            }
            LogUtil.e("not init commandProxy");
            return null;
        }

        @Override
        public FirmwareInfo getFirmwareInfo(int deviceId) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.syncFirmwareInfo();
            }
            LogUtil.e("not init commandProxy");
            return null;
        }

        @Override
        public int getFirmwareLog(int deviceId, String logPath) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                // -3 is returned when the proxy is missing or not initialised; setAESKey uses the
                // same value.
                return commandProxy.getFirmwareLog(logPath);
            }
            LogUtil.e("Not init commandProxy");
            return -3;
        }

        @Override
        public void updateFirmWare(int deviceId, IUpdateFirmWareListener iUpdateFirmWareListener) throws RemoteException {
            // Product 129 always uses enterBootloader2. For 113, the FirmwareVersionG40 entry of
            // the sdkConfig properties is compared with the device's firmware version against
            // 10000030. Config 10000031 with device 10000020 gives enterBootloader; both at or
            // above gives enterBootloader2; config below with device at or above reports error 14.
            // Both below, or any exception such as a missing property or null info, falls through
            // to enterBootloader when the proxy is initialised. Other products call
            // enterBootloader whenever a proxy exists.
            if (iUpdateFirmWareListener == null) {
                LogUtil.e(LOG_TAG, "An instance of IUpdateFirmWareListener is null");
                return;
            }
            updateFirmWareListener = iUpdateFirmWareListener;
            if (productId == 129) {
                CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
                commandProxy.enterBootloader2();
                firmwareUpdating = true;
            } else if (productId == 113) {
                try {
                    FirmwareInfo firmwareInfo = getFirmwareInfo(deviceId);
                    Object firmwareVersionG40 = PropertiesUtils.getProperties(getApplicationContext(), "sdkConfig").get("FirmwareVersionG40");
                    Integer version = Integer.parseInt(firmwareVersionG40.toString());
                    if (version >= 10000030 && firmwareInfo.version < 10000030) {
                        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
                        commandProxy.enterBootloader();
                        firmwareUpdating = true;
                        return;
                    } else if (version >= 10000030 && firmwareInfo.version >= 10000030) {
                        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
                        commandProxy.enterBootloader2();
                        firmwareUpdating = true;
                        return;
                    } else if (version < 10000030 && firmwareInfo.version >= 10000030) {
                        if (updateFirmWareListener != null) {
                            updateFirmWareListener.onError(14);
                        }
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, e);
                }
                // Reached when both versions are below 10000030 or the lookup threw. Unlike the
                // other branches, it checks isInit before entering the bootloader.
                CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
                if (commandProxy.isInit()) {
                    commandProxy.enterBootloader();
                    firmwareUpdating = true;
                }
            } else {
                CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
                if (commandProxy == null) {
                    LogUtil.e(LOG_TAG, "not init commandProxy");
                    return;
                }
                int ret = commandProxy.enterBootloader();
                firmwareUpdating = true;
                LogUtil.i(LOG_TAG, "updateFirmware ret = " + ret);
            }
        }
        @SuppressWarnings("unused")
        @Override
        public byte[] getSNInfo(int deviceId) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                // The serial bytes come straight from the proxy; null means no initialised proxy.
                return commandProxy.syncSNInfo();
            }
            LogUtil.e("not init commandProxy");
            return null;
        }
        @SuppressWarnings("unused")
        @Override
        public int setSNInfo(int deviceId, byte[] cameraId) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                // Passes the proxy's result through; 0 is returned when there is no initialised
                // proxy.
                return commandProxy.setSNInfo(cameraId);
            }
            LogUtil.e("not init commandProxy");
            return 0;
        }
        @SuppressWarnings("unused")
        @Override
        public int setAESKey(int deviceId, byte[] aesKey, int length) throws RemoteException {
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);
            if (commandProxy != null && commandProxy.isInit()) {
                return commandProxy.setAESKey(aesKey, length);
            }
            LogUtil.e("not init commandProxy");
            return -3;
        }
        @Override
        public boolean setSystemReset(int deviceId) throws RemoteException {
            // Looks in BootManager, which only startFirmwareUpdate fills, so this returns true
            // only for a device taken through the firmware-update route whose boot is initialised.
            // 200 is passed through to bootReboot.
            Boot targetBoot = BootManager.getInstance().getBoot(deviceId);
            if (targetBoot != null && targetBoot.bootIsInited()) {
                targetBoot.bootReboot(200);
                return true;
            }
            return false;
        }
        @Override
        public int getConnectStatus(int deviceId) throws RemoteException {
            return 0;
        }
        @Override
        public void registerSensorHubUpgradeListener(int deviceId, ISensorHubUpgradeListener sensorHubUpgradeListener) throws RemoteException {
            // The running upgrade thread reads the sensorHubListener field, so it is interrupted
            // before the field is replaced and a new thread starts against the proxy for this
            // device.
            stopSensorHubThread();
            sensorHubListener = sensorHubUpgradeListener;
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceId);

            startSensorHubUpgrade(commandProxy);
        }
        @Override
        public void onAttach(UsbDevice usbDevice, boolean needReboot) {
            // Records whether the next flash-mode connect must reboot. A false value also arms
            // sFirstRequestPermission, which turns on the 5.5 s hold in the wrapped connect
            // listener for product ids above 112.
            SelvoVelPlatformService.this.needReboot = needReboot;
            if (!needReboot) {
                USBMonitor.sFirstRequestPermission = true;
            }
        }
        @Override
        public void onCancel(UsbDevice device) {
        }
        @Override
        public boolean setAudioEchoCancelation(final int aDeviceId,final boolean aEchoCancel) throws RemoteException {
            // An Audio entry is created on first use for the device. Profile 0 is chosen when echo
            // cancelling is requested and 1 otherwise, and the result is true only when
            // setAudioProfile returns 0.
            Audio audio = AudioManager.getInstance().get(aDeviceId);
            if (audio == null) {
                audio = AudioManager.getInstance().put(aDeviceId);
            }
            return audio.setAudioProfile(aEchoCancel ? 0 : 1) == 0;
        }

        @Override
        public void setMdmPackageName(String pkgName) throws RemoteException {
            // An empty name changes nothing. Past this check the name is non-empty, so the flag
            // passed to the receiver is true.
            if(TextUtils.isEmpty(pkgName)){
                return;
            }
            SelvoVelPlatformBroadcastReceiver.changeBanConnectionFlag(!TextUtils.isEmpty(pkgName));
        }

        @Override
        public void banConnection() throws RemoteException {
            // 激活应用中断连接
            try {
                // Reports -13 to the last connect listener while its binder is alive, then reboots
                // the last connected device in the finally block whether or not the callback
                // succeeded. Every exception is discarded.
                CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(mDeviceId);
                try {
                    if (mDeviceConnectListener != null && mDeviceConnectListener.asBinder().isBinderAlive()) {
                        mDeviceConnectListener.onDeviceConnectedEorr(-13);
                    }
                } catch (Exception e) {
                }finally {
                    if (commandProxy != null) {
                        commandProxy.reboot();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Supplies the numeric suffix of each sensor-hub thread name, starting at 1.
     */
    AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context is set before anything else, because sendDeviceBroadcast builds its
        // LocalBroadcastManager from it.
        GodApplicationHolder.sContext = getApplicationContext();
        handlerThread = HandlerThreadHandler.createHandler(LOG_TAG);
        // The monitor reports to deviceConnectListener, whose only active callback is onDettach.
        // Only devices matching the filters in the device-filter XML resource are considered.
        usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
        usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_device_filter));
        usbMonitor.register();
        // Native crash logs go under the app-specific external files directory. The folder is
        // created if it is absent, and then the path is handed to the native crash collector.
        String crashLogDir = getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator + "/native_error_log/selvovel";
        File crashLogDirFile = new File(crashLogDir);
        if (!crashLogDirFile.exists()) {
            crashLogDirFile.mkdirs();
        }
        NativeCrashCollection.getInstance().crashCollectionInit(crashLogDir);
    }

    @Override
    public synchronized void onDestroy() {
        // Resetting this static flag means a later service instance does not apply the 5.5 s hold
        // until onAttach sets it again.
        USBMonitor.sFirstRequestPermission = false;
        super.onDestroy();
        AudioManager.getInstance().destroy();
        stopSensorHubThread();
        // Closes every cached control block before the monitor is destroyed. The executor is then
        // shut down, which interrupts its workers and sets retryCount to 7. Last, the handler
        // looper is stopped and the field is set to null, so later binder calls return early.
        for (int i = 0; i < usbControlBlocks.size(); i++) {
            usbControlBlocks.valueAt(i).close();
        }
        usbControlBlocks.clear();
        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }
        if (commandExecutor != null && !commandExecutor.isShutdown()) {
            commandExecutor.shutdownNow();
            commandExecutor = null;
        }
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
            handlerThread = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 关于崩溃日志的处理
     */
    final void handleG26Device(UsbControlBlock usbControlBlock, final UsbDevice device, final IDeviceConnectListener listener) {
        // Registers a command proxy built from the control block's ids, descriptor, bus and device
        // numbers under the device key. If the proxy is not initialised, only a log line is
        // written and the listener gets no callback.
        CommandProxyManager.getInstance().addCommandProxy(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));
        if (commandProxy != null && commandProxy.isInit()) {
            ensureCommandExecutor("InitialG26Device", 1);
            retryCount = 0;
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    FirmwareInfo info = null;
                    // Polls the firmware info up to six times, one second apart. For example, info
                    // on the third attempt arrives after about 3 s and leads to
                    // onDeviceConnected(version); six null results give error 4 after about 6 s.
                    while (retryCount < 6) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            try {
                                // An interrupt during the sleep reports error 4 once and ends
                                // the task.
                                listener.onDeviceConnectedEorr(4);
                            } catch (RemoteException e1) {
                                LogUtil.e(LOG_TAG, e);
                            }
                            return;
                        }
                        info = commandProxy.syncFirmwareInfo();
                        if (info != null) {
                            break;
                        }
                        retryCount++;
                    }
                    try {
                        if (info != null) {
                            File crashDirFile;
                            // From Android Q on, the crash folder is "crash" in the app-specific
                            // external directory. Earlier versions use a fixed path chosen by
                            // product id: the default R10 path, with 81 and 97 each getting their
                            // own folder.
                            if (BuildCheck.isAndroidQ()) {
                                crashDirFile = new File(getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator +"crash");
                            }else{
                                crashDirFile = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                                if (device.getProductId() == 49) {
                                    crashDirFile = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                                }
                                if (device.getProductId() == 81) {
                                    crashDirFile = new File(Constacts.EXTERNAL_DIR_G26X_CRASH);
                                }
                                if (device.getProductId() == 97) {
                                    crashDirFile = new File(Constacts.EXTERNAL_DIR_G30_CRASH);
                                }
                            }
                            if (!crashDirFile.exists()) {
                                crashDirFile.mkdirs();
                            }
                            // The connect callback goes to the wrapped listener, so it also
                            // triggers the connect broadcast and device-info fetch.
                            listener.onDeviceConnected(info.version);
                        } else {
                            listener.onDeviceConnectedEorr(4);
                        }
                    } catch (RemoteException e) {
                        LogUtil.e(LOG_TAG, e);
                    }
                }
            });
        } else {
            LogUtil.e(LOG_TAG, "command is null");
        }
    }

    /**
     * download mx2 固件
     */
    final void downloadMx2Firmware(UsbControlBlock usbControlBlock, UsbDevice device, final IDeviceConnectListener listener) {
        // Shows the connect dialog with code 104 and registers a force-download boot for the
        // device. Errors are reported in order: 12 when the boot is missing or not initialised, 8
        // when the per-product properties lack FirmwareNameG26, and 9 when the asset copy fails.
        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        intent.putExtra("update_frimware", 104);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        BootForceDownLoadManager.getInstance().addBoot(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(USBMonitor.getDeviceKey(device));
        try {
            if (boot == null || !boot.bootIsInited()) {
                listener.onDeviceConnectedEorr(12);
                return;
            }
            String firmwareName = PropertiesUtils.getProperties(getApplicationContext(), device.getProductId()).getProperty("FirmwareNameG26");
            if (TextUtils.isEmpty(firmwareName)) {
                listener.onDeviceConnectedEorr(8);
                return;
            }
            boolean copyResult = copyFirmwareFromAssets(firmwareName);
            if (!copyResult) {
                listener.onDeviceConnectedEorr(9);
                return;
            }
            // The image is read from the copy made by copyFirmwareFromAssets in external
            // files/image.
            int ret = boot.bootForceDownloaderDownload(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "image" + File.separator + firmwareName, null);
            if (ret != 0) {
                //error
                LogUtil.e(LOG_TAG, "Download firmware code = " + ret);
                // One failure is tolerated. With count 0 the failure only raises it to 1; a second
                // failure reports 12 and resets it to 0.
                if (downloadFailCount > 0) {
                    listener.onDeviceConnectedEorr(12);
                    downloadFailCount = 0;
                } else {
                    downloadFailCount++;
                }
            } else {
                downloadFailCount = 0;
            }
        } catch (RemoteException e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    final void logCommandProxyState(UsbDevice device) {
        CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));
        if (commandProxy != null) {
            int deviceType = device.getProductId();
        }
    }

    final void stopSensorHubThread() {
        // A thread already marked interrupted is left alone and the field keeps it; otherwise the
        // thread is interrupted and forgotten.
        boolean hasSensorHubThread = sensorHubThread != null && !sensorHubThread.isInterrupted();
        LogUtil.d(LOG_TAG, "Need to stop SensorHubThread?" + hasSensorHubThread);
        if (hasSensorHubThread) {
            sensorHubThread.interrupt();
            sensorHubThread = null;
        }
    }

    final void handleR10Device(UsbControlBlock usbControlBlock, UsbDevice device, final IDeviceConnectListener listener) {
        // A pending update listener is told onSuccess and cleared as soon as a device reaches this
        // handler.
        if (updateFirmWareListener != null) {
            try {
                updateFirmWareListener.onSuccess();
                updateFirmWareListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        final int deviceKey = USBMonitor.getDeviceKey(device);
        CommandProxyManager.getInstance().addCommandProxy(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), deviceKey);
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
        // When onAttach asked for a reboot, the device is rebooted through the fresh proxy and no
        // connect callback is made.
        if (needReboot) {
            LogUtil.d(LOG_TAG, "需要Reboot");
            if (commandProxy != null) {
                commandProxy.reboot();
            }
            return;
        }
        // Both device handlers ask for a one-thread pool, so their polling tasks run one at a time
        // in submission order.
        ensureCommandExecutor("InitialR10Device", 1);
        retryCount = 0;
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FirmwareInfo info = null;
                // Each attempt looks the proxy up again, so once the disconnect task has removed
                // it, the attempts yield null. Any exception, including an interrupt during the
                // sleep, ends the loop at once.
                while (retryCount < 6) {
                    try {
                        Thread.sleep(1000);
                        CommandProxy commandProxy1 = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
                        if (commandProxy1 != null) {
                            info = commandProxy1.syncFirmwareInfo();
                        }
                        if (info != null) {
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.w(LOG_TAG, e.getMessage());
                        break;
                    }
                    retryCount++;
                }
                try {
                    // Info yields onDeviceConnected(version) on the wrapped listener; otherwise
                    // error 13.
                    if (info != null) {
                        listener.onDeviceConnected(info.version);
                    } else {
                        LogUtil.w(LOG_TAG, "Could not obtain glass device info.");
                        listener.onDeviceConnectedEorr(13);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(LOG_TAG, e);
                }
            }
        });
    }

    /**
     * Latest status read from the device during the progress phase; reported in callbacks and in
     * onFailed.
     */
    private int sensorHubStatus;
    /**
     * Last progress value seen. The final success test compares it with 100, and a drop in status
     * 0 is read as a restart.
     */
    private int lastSensorHubProgress;
    private Thread sensorHubThread;

    /**
     * First phase: up to 15 checks, one second apart, until checkSensorHubUpgrade returns a
     * positive value. Status 2 reports (2, 100) and stops; status 1 enters the progress phase;
     * anything else ends in onFailed(status). For example, 15 zero results give onFailed(0) after
     * about 15 s.
     */
    private void startSensorHubUpgrade(final CommandProxy commandProxy) {
        sensorHubStatus = 0;
        lastSensorHubProgress = 0;
        sensorHubThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 请求升级
                int status = 0;
                int count = 0;
                while (count < 15) {
                    count++;
                    status = commandProxy.checkSensorHubUpgrade();
                    LogUtil.d(LOG_TAG, "status code = " + status);
                    if (status <= 0) {
                        //休眠1S
                        try {
                            // An interrupt during this wait reports the last status as a failure
                            // and ends the thread.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            //线程中断退出
                            try {
                                if (sensorHubListener != null) {
                                    sensorHubListener.onFailed(status);
                                }
                            } catch (RemoteException e1) {
                            }
                            return;
                        }
                    }
                    if (status > 0) {
                        break;
                    }
                }
                if (status == 2) {
                    if (sensorHubListener != null) {
                        try {
                            sensorHubListener.onStatusProgressChanged(status, 100);
                        } catch (RemoteException e) {
                        }
                    }
                    //不需要升级
                    LogUtil.d(LOG_TAG, "No need to update sensor hub firmware");
                    return;
                } else if (status == 1) {
                    LogUtil.i(LOG_TAG, "Need to upgrade sensor hub");
                    // 需要升级
                    if (sensorHubListener != null) {
                        try {
                            sensorHubListener.onStatusProgressChanged(status, 0);
                        } catch (RemoteException e) {
                        }
                    }
                    // Second phase: each round sleeps 100 ms, reads status and progress, and then
                    // waits out the rest of a 10 s round. Only an interrupt, the 2-minute limit
                    // counted from sensorHubUpgradeStartTime, or status 2 clears the loop; a
                    // reading of 100 is reported every round.
                    boolean isSyncStatusAndProgress = true;
                    int gStatus = 0, gProgress = 0;
                    sensorHubUpgradeStartTime = System.currentTimeMillis();
                    while (isSyncStatusAndProgress) {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        if (System.currentTimeMillis() - sensorHubUpgradeStartTime >= 2 * 60 * 1000) {
                            //超时跳出
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and goes back to the top, where the
                            // isInterrupted check ends the loop.
                            Thread.currentThread().interrupt();
                            continue;
                        }
                        long sTime = System.currentTimeMillis();
                        int[] syncStatusAndProgress = commandProxy.syncSensorHubUpgradeStatusAndProgress();
                        if (syncStatusAndProgress != null) {
                            gStatus = syncStatusAndProgress[0];
                            sensorHubStatus = gStatus;
                            gProgress = syncStatusAndProgress[1];
                            LogUtil.d(LOG_TAG, "当前状态：" + gStatus + ",进度：" + gProgress);
                            if (gProgress == 100) {
                                lastSensorHubProgress = gProgress;
                                if (sensorHubListener != null) {
                                    try {
                                        sensorHubListener.onStatusProgressChanged(sensorHubStatus, lastSensorHubProgress);
                                    } catch (RemoteException e) {
                                    }
                                }
                            } else {
                                switch (gStatus) {
                                    case 0:
                                        // Progress below the last value in status 0 is treated as
                                        // a restart, so the 2-minute limit is counted from now.
                                        // For example, last 60 and now 5 resets the timer.
                                        if (gProgress < lastSensorHubProgress) {
                                            LogUtil.w(LOG_TAG, "SensorHub重新升级了,重新计时");
                                            sensorHubUpgradeStartTime = System.currentTimeMillis();
                                        }
                                        lastSensorHubProgress = gProgress;
                                        if (lastSensorHubProgress != 100) {
                                            try {
                                                if (sensorHubListener != null) {
                                                    sensorHubListener.onStatusProgressChanged(sensorHubStatus, lastSensorHubProgress);
                                                }
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            isSyncStatusAndProgress = false;
                                        }
                                        break;
                                    case 1:
                                    case 3:
                                        lastSensorHubProgress = gProgress;
                                        if (lastSensorHubProgress != 100) {
                                            try {
                                                if (sensorHubListener != null) {
                                                    sensorHubListener.onStatusProgressChanged(sensorHubStatus, lastSensorHubProgress);
                                                }
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            isSyncStatusAndProgress = false;
                                        }
                                        break;
                                    case 2:
                                        //升级失败了
                                        LogUtil.e(LOG_TAG, "SensorHub 升级失败。。。");
                                        isSyncStatusAndProgress = false;
                                        break;
                                }
                            }
                        }
                        //每轮同步间隔10秒
                        long interval = System.currentTimeMillis() - sTime;
                        // Keeps rounds about 10 s apart: a query taking 300 ms is followed by a
                        // 9700 ms sleep. An interrupt here only sets the flag, which ends the loop
                        // on the next check.
                        if (10000 - interval > 0) {
                            try {
                                Thread.sleep(10000 - interval);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }

                    // The outcome depends only on the last progress seen: 100 gives a final
                    // progress callback, anything else gives onFailed with the last status.
                    if (lastSensorHubProgress == 100) {
                        try {
                            if (sensorHubListener != null) {
                                sensorHubListener.onStatusProgressChanged(sensorHubStatus, 100);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        LogUtil.w(LOG_TAG, "Sensor hub升级成功了");
                    } else {
                        LogUtil.w(LOG_TAG, "Upgrade SensorHub failed!!!");
                        try {
                            if (sensorHubListener != null) {
                                sensorHubListener.onFailed(sensorHubStatus);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        if (sensorHubListener != null) {
                            sensorHubListener.onFailed(status);
                        }
                    } catch (RemoteException e) {
                    }
                }
            }
        }, "SyncSensorHubProgress-" + threadCounter.getAndIncrement());
        sensorHubThread.start();
    }

    /**
     * Start of the current 2-minute upgrade window; set when the progress phase begins and moved
     * forward when a restart is seen.
     */
    private long sensorHubUpgradeStartTime = 0;

    /**
     * USBMonitor callbacks for this service; of these, only onDettach does anything.
     */
    private final OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {

        @Override
        public void onCancel(UsbDevice device) {
        }

        @Override
        public void onAttach(UsbDevice device) {
        }

        @Override
        public void onDettach(UsbDevice device) {
            int deviceType = device.getProductId();
            /**
             * 遇到onDettach 时,断开固件更新
             */
            if (deviceType == 114 || deviceType == 130) {
                if (updateFirmWareListener != null && updateFirmWareListener.asBinder().isBinderAlive()) {
                    try {
                        updateFirmWareListener.onError(9);
                    } catch (RemoteException e) {
                    } finally {
                        updateFirmWareListener = null;
                    }
                }
            }
            // 遇到onDettach 时,清空
            getSharedPreferences("factory_config",Context.MODE_PRIVATE).edit().clear().commit();
            USBMonitor.sFirstRequestPermission = false;
            // For the connect-mode products 65, 49, 81, 97, 113 and 129, detaching outside a
            // firmware update opens the connect dialog with the unplug code.
            if (!firmwareUpdating && (deviceType == 65 ||
                    deviceType == 49 ||
                    deviceType == 81 ||
                    deviceType == 97 ||
                    deviceType == 113 ||
                    deviceType == 129)) {
                Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                intent.putExtra("update_frimware", Constacts.UNPLUG_DEVICE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                LogUtil.i(LOG_TAG, "OnDeviceConnectListener#onDettach:" + device);
            }
        }

        @Override
        public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew) {
        }

        @Override
        public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {
        }
    };

    /**
     * Copies the asset named fName to external files/image/fName. The result is false when that
     * folder cannot be created or the copy throws IOException; otherwise it is FileUtil's result.
     */
    private boolean copyFirmwareFromAssets(String fName) {
        File external_dir = getApplicationContext().getExternalFilesDir(null);
        File afile = new File(external_dir, "image");
        if (!afile.exists()) {
            if (!afile.mkdirs()) {
                LogUtil.e(LOG_TAG, "Can not create firmware folder!");
                return false;
            }
        }
        File firmwareFile = new File(afile, fName);
        try {
            return FileUtil.copyFileFromAssets(getApplicationContext().getAssets(), fName, firmwareFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(LOG_TAG, "", e);
        }
        return false;
    }

    final void forceDownloadFirmware(UsbControlBlock usbControlBlock, UsbDevice device, final IDeviceConnectListener listener) {
        // Same sequence as downloadMx2Firmware, but with a fixed image name and no tolerated
        // failure: any nonzero download result is reported as error 12 at once.
        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        intent.putExtra("update_frimware", 104);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        BootForceDownLoadManager.getInstance().addBoot(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(USBMonitor.getDeviceKey(device));
        try {
            if (boot == null || !boot.bootIsInited()) {
                listener.onDeviceConnectedEorr(12);
                return;
            }
            String firmwareName = "force_download.img";
            if (TextUtils.isEmpty(firmwareName)) {
                listener.onDeviceConnectedEorr(8);
                return;
            }
            boolean copyResult = copyFirmwareFromAssets(firmwareName);
            if (!copyResult) {
                listener.onDeviceConnectedEorr(9);
                return;
            }
            int ret = boot.bootForceDownloaderDownload(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "image" + File.separator + firmwareName, null);
            if (ret != 0) {
                //error
                LogUtil.e(LOG_TAG, "Download firmware code = " + ret);
                listener.onDeviceConnectedEorr(12);
            }
        } catch (RemoteException e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    private void sendDeviceBroadcast(String aAction, UsbDevice device) {
        // A local broadcast reaches only receivers registered in this process; the UsbDevice
        // travels in the "device" extra.
        LocalBroadcastManager broadcastRegistry = LocalBroadcastManager.getInstance(GodApplicationHolder.sContext);
        Intent intent = new Intent(aAction);
        intent.putExtra("device", device);
        broadcastRegistry.sendBroadcast(intent);
    }

    private void startFirmwareUpdate(UsbControlBlock usbControlBlock, UsbDevice device) {
        // Without an update listener, the dialog with code 101 is opened before the update starts,
        // so the user sees the update.
        if (updateFirmWareListener == null) {
            Intent intent1 = new Intent(getApplicationContext(), ConnectDialogActivity.class);
            intent1.putExtra("update_frimware", 101);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent1);
        }
        // Registering the boot in BootManager is what lets setSystemReset find this device.
        BootManager.getInstance().addBoot(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));
        updateThread = new UpdateThread(getApplicationContext(), USBMonitor.getDeviceKey(device), new UpdateThread.IOnUpdateCallback() {
            @Override
            public void onCode(int code) {
                try {
                    // Code 0 always opens the dialog with errorCode 0, even when a listener is
                    // registered. A nonzero code goes to the listener's onError when one exists,
                    // or to the dialog otherwise.
                    if (code == 0) {
                        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                        intent.putExtra("update_frimware", 101);
                        intent.putExtra("errorCode", code);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                        return;
                    }
                    if (updateFirmWareListener != null) {
                        updateFirmWareListener.onError(code);
                        updateThread = null;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                        intent.putExtra("update_frimware", 101);
                        intent.putExtra("errorCode", code);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(LOG_TAG, e);
                } finally {
                    // Any code, success or error, ends the updating state, so later detaches can
                    // again show the unplug dialog.
                    firmwareUpdating = false;
                }
            }
        }, device.getProductId());
        updateThread.start();
    }

    private Runnable createDisconnectTask(final UsbDevice usbDevice) {
        return new Runnable() {
            @Override
            public void run() {
                int deviceType = usbDevice.getProductId();
                // Only products 49, 65, 81, 97 and 113 get the local disconnect broadcast;
                // teardown below runs for every device.
                if (deviceType == 49 ||
                        deviceType == 65 ||
                        deviceType == 81 ||
                        deviceType == 97 ||
                        deviceType == 113){
                    //正在连接/断开连接广播
                    sendDeviceBroadcast("com.selvovel.glass3.sdk.device.disConnect", usbDevice);
                }
                // Teardown by device key: stops the sensor-hub thread and removes the boot,
                // force-download boot and command proxy, so the polling tasks start getting null.
                stopSensorHubThread();
                int hashCode = USBMonitor.getDeviceKey(usbDevice);
                BootManager.getInstance().removeBoot(hashCode);
                BootForceDownLoadManager.getInstance().removeBoot(hashCode);
                CommandProxyManager.getInstance().removeCommandProxy(hashCode);
                // The monitor's own block is dropped before the cached clone is closed and removed
                // from the map.
                usbMonitor.removeUsbControlBlock(usbDevice);
                UsbControlBlock block = usbControlBlocks.get(hashCode);
                if (block != null) {
                    block.close();
                    usbControlBlocks.remove(hashCode);
                }
                // shutdownNow interrupts a running poll task, which sets retryCount to 7, and
                // drops queued ones.
                if (commandExecutor != null && !commandExecutor.isShutdown()) {
                    commandExecutor.shutdownNow();
                    commandExecutor = null;
                }
                // Clearing the ids means a later updateFirmWare without a fresh connect takes the
                // generic branch.
                vendorId = 0;
                productId = 0;
            }
        };
    }

    /**
     * A new pool is built only when none exists or the old one was shut down, so an existing pool
     * keeps the name and size of its first caller. The queue is unbounded, and with core timeout
     * allowed the idle thread ends after 20 s.
     */
    private void ensureCommandExecutor(final String threadName, final int corePoolSize) {
        if (commandExecutor == null || commandExecutor.isShutdown()){
            //容器初始化
            commandExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 20, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    // Overriding interrupt lets shutdownNow, or any other interrupt, stop a
                    // polling loop by pushing retryCount past 6 even when the thread is not
                    // sleeping. The threads get maximum priority and the caller's name.
                    Thread returnVal = new Thread(runnable){
                        @Override
                        public void interrupt() {
                            // 设置为7的时候跳出
                            retryCount = 7;
                            super.interrupt();
                        }
                    };
                    returnVal.setName(threadName);
                    returnVal.setPriority(Thread.MAX_PRIORITY);
                    return returnVal;
                }
            });
            commandExecutor.allowCoreThreadTimeOut(true);
        }
    }
}
