/*
 * Runs an Android service that gives clients a binder for controlling USB cameras, with each
 * opened client backed by a CameraServer. A client first calls open with a UsbDevice. open checks
 * USB permission, builds a CameraServer when none exists for the computed serviceId, registers the
 * client callback and a death link, and returns that serviceId. Most other binder methods take the
 * deviceKey and serviceId, find the server in the static sServers table under sLock, and forward
 * the call, answering -401, -1, null, false or nothing when no server matches. Releases caused by
 * clients, client death and USB disconnect are posted through queueEvent, while the USBMonitor
 * built in onCreate supplies USB events until onDestroy tears it down under mLock.
 */
package com.selvovel.glass3.core.camera;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class UVCService extends BaseService {
    private static final String TAG = "UVCService";

    /**
     * Client callbacks keyed by serviceId. open stores an entry before any check and removes it
     * again on each failure path. release removes it, and releaseAll clears the whole map after
     * unlinking death recipients.
     */
    private final Map<Integer, IUVCServiceCallback> mCallbacks = new ConcurrentHashMap<>();
    /**
     * Death recipients keyed by serviceId, added only after open succeeds. release and releaseAll
     * take them out so they can be unlinked from the client binder before being dropped.
     */
    private final Map<Integer, CallbackDeathRecipient> mDeathRecipients = new ConcurrentHashMap<>();
    /**
     * Static monitor that guards sServers and is shared by every instance of this service in the
     * process. getServer, open, release, releaseAll and releaseServers all synchronize on it, and
     * onCancel and releaseServers call notifyAll on it.
     */
    private static final Object sLock = new Object();
    /**
     * Two-level table: the outer key is USBMonitor.getDeviceKey of the device and the inner key is
     * the serviceId returned by open. For example, a device with key 7 opened under two different
     * serviceIds makes sServers.get(7) hold two CameraServers, one under each id. release removes
     * the outer entry once the inner array is empty.
     */
    private static final SparseArray<SparseArray<CameraServer>> sServers = new SparseArray<>();

    // USB interface
    private USBMonitor mUsbMonitor;

    // USBDevice
    private UsbDevice mDevice;
    // serviceId of the most recently opened client
    private volatile int mServiceId;
    /**
     * Written by onConnect and again by open, which passes it to createServer when a new server
     * has to be built.
     */
    private USBMonitor.UsbControlBlock mControlBlock;
    /**
     * Created in onCreate. onDestroy takes it with a blocking lock while it tears down the
     * monitor, but release only calls tryLock, so a queued release never waits on teardown and
     * skips removing the control block instead.
     */
    private ReentrantLock mLock;

    /**
     * Receives USB events from the monitor. onConnect records the device and its control block,
     * onDisconnect schedules releaseServers for that device, and onCancel wakes threads waiting on
     * sLock.
     */
    private final USBMonitor.OnDeviceConnectListener mDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // These fields hold whichever device connected last; open overwrites them whenever it
            // has to create a server.
            mDevice = device;
            mControlBlock = ctrlBlock;
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onDisconnect:");
            // Posted with zero delay through queueEvent, so the release runs outside this callback
            // and takes sLock there.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseServers(device);
                }
            }, 0L);
        }

        @Override
        public void onDettach(UsbDevice device) {
        }

        @Override
        public void onCancel(UsbDevice device) {
            // notifyAll must be called while holding the sLock monitor, otherwise Java throws
            // IllegalMonitorStateException.
            synchronized (sLock) {
                sLock.notifyAll();
            }
        }

    };

    /**
     * Binder interface handed out to clients of this service
     */
    private final IUVCService.Stub mBinder = new IUVCService.Stub() {
        // Product id of the device from the latest open, shared by every client of this binder.
        // setFov checks the requested fov against it, whatever deviceKey that call names.
        private int mPid;
        private int mVid;
        // One slot for the whole binder rather than one per serviceId. setRecordAudioCallback
        // fills it, and stopRecording and release unregister it from the server they handle and
        // clear it.
        private IUVCServiceRecordAudioCallback mRecordAudioCallback;

        // Sends the error only when a callback exists and its binder is still alive; the onError
        // call itself can still throw RemoteException back to the caller of this binder method.
        private void notifyError(IUVCServiceCallback callback, int error) throws RemoteException {
            if ((callback != null) && (callback.asBinder().isBinderAlive())) {
                callback.onError(error);
            }
        }

        @Override
        public void addSurface(final int deviceKey, final int serviceId, final int index, final Surface surface, final boolean isRecordable) throws RemoteException {
            // An unknown deviceKey or serviceId makes this a silent no-op, as in the other void
            // forwarders that only check server != null.
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.addSurface(index, surface, isRecordable);
            }
        }

        @Override
        public void adjustFps(final int deviceKey, final int serviceId, final int mRenderFps) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            // Unlike the silent forwarders, lifecycle and sizing calls such as this one log an
            // invalid serviceId before returning.
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.adjustFps(mRenderFps);
        }

        @Override
        public void captureScreen(final int deviceKey, final int serviceId, String path) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.captureScreen(path);
            }
        }

        @Override
        public void captureStillImage(final int deviceKey, final int serviceId, String path) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#captureStillImage:" + path);
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.captureStill(path);
            }
        }

        @Override
        public void close(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#close:");

            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            // Only the server's close is called here; the CameraServer stays in sServers until
            // release or a USB disconnect removes it.
            server.close();
        }

        @Override
        public void connect(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#connect:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.connect();
        }

        @Override
        public void disconnect(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#disconnect:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.disconnect();
        }


        @Override
        public int getAe(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAe");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getAe();
            }
            // -401 is the value most int-returning methods here give when no server matches the
            // deviceKey and serviceId pair; getRenderDisplayId uses -1 instead.
            return -401;
        }

        @Override
        public int getAeLock(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getAeLock();
            }
            return -401;
        }

        @Override
        public int getAfLock(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAfLock");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getAfLock();
            }
            return -401;
        }

        @Override
        public int getAntibanding(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAntibanding");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getAntibanding();
            }
            return -401;
        }

        @Override
        public CameraAeData getAutoExposure(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getAutoExposure();
            }
            // Object-returning getters give null when the lookup fails, so a caller cannot tell a
            // missing server apart from a server that itself returned null.
            return null;
        }

        @Override
        public CameraCapability getCameraCapability(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getCameraCapability");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getCameraCapability();
            }
            return null;
        }

        @Override
        public int getEc(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getEc");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getEc();
            }
            return -401;
        }

        @Override
        public int getEvBias(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getEvBias");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getEvBias();
            }
            return -401;
        }

        @Override
        public CameraExif getExif(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getExif");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getExif();
            }

            return null;
        }

        @Override
        public Size getPreviewSize(final int deviceKey, final int serviceId) {
            LogUtil.i(TAG, "mBasicBinder#getPreviewSize");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getPreviewSize();
            }
            return null;
        }

        @Override
        public RecordParameter getRecordParameter(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getRecordParameter");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getRecordParameter();
            }
            return null;
        }

        @Override
        public int getRenderDisplayId(int deviceKey, int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                // Here a missing server is reported as -1 rather than the -401 used by the other
                // int methods.
                return -1;
            }
            return server.getRenderDisplayId();
        }

        @Override
        public CameraRoi getRoi(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getRoi");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getRoi();
            }

            return null;
        }

        @Override
        public List<Size> getSupportedPreviewSizeList(final int deviceKey, final int serviceId) {
            LogUtil.i(TAG, "mBasicBinder#getSupportedPreviewSizeList");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.getSupportedPreviewSizeList();
            }
            return null;
        }

        @Override
        public boolean isConnected(final int deviceKey, final int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            // false covers both an unknown server and a server whose camera is not connected, and
            // the same holds for isOpened and isRecording below.
            return server != null && server.isCameraConnected();
        }

        @Override
        public boolean isOpened(final int deviceKey, final int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            return server != null && server.isCameraOpened();
        }

        @Override
        public boolean isRecording(final int deviceKey, final int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            return server != null && server.isRecording();
        }

        @Override
        public int isSupportEis(final int deviceKey, final int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return -401;
            }
            // Any matching server yields 0 without the server itself being asked; only an unknown
            // server yields -401.
            return 0;
        }

        /**
         * Opens the camera on the given device for a client.
         *
         * @return serviceId, or 0 on failure
         */
        @Override
        public int open(int vid, UsbDevice device, IUVCServiceCallback callback) throws RemoteException {
            // A null device goes straight to onError with -402, without the liveness check that
            // notifyError applies, and no callback entry is stored.
            if (device == null) {
                if (callback != null) {
                    callback.onError(-402);
                }
                return 0;
            }

            // The whole lookup, creation and registration runs under sLock, so getServer, release
            // and releaseAll never see a half-built entry for this device.
            synchronized (sLock) {
                final int deviceKey = USBMonitor.getDeviceKey(device);
                mPid = device.getProductId();
                mVid = device.getVendorId();
                // The id combines the device key with the vid argument supplied by the caller, not
                // with the device's vendor id read just above.
                final int serviceId = IdentifyUtil.createIdentifyHashCode(USBMonitor.getDeviceKey(device), vid);
                // Must be set before createServer, which files the new CameraServer under
                // mServiceId rather than under a parameter.
                mServiceId = serviceId;
                // Stored before any check. Each failure branch below removes it again with
                // remove(key, value), so a failed open leaves no callback behind for this
                // serviceId.
                mCallbacks.put(serviceId, callback);
                SparseArray<CameraServer> servers = sServers.get(deviceKey);
                // A server is built when the device has no inner table yet or that table lacks
                // this serviceId; otherwise the existing server is reused without a new permission
                // check or control block.
                if (servers == null || servers.get(serviceId) == null) {
                    // Permission is checked whenever a server has to be created for this
                    // serviceId. Later opens of an existing server skip it.
                    if (!mUsbMonitor.hasPermission(device)) {
                        // A missing permission is reported as -601 and open returns 0 before
                        // anything is added to sServers.
                        LogUtil.w(TAG, "Camera device doesn't granted permission");
                        mCallbacks.remove(serviceId, callback);
                        this.notifyError(callback, -601);
                        return 0;
                    }
                    // The control block is taken from the monitor for this device each time a
                    // server has to be created, so it always belongs to this device.
                    mDevice = device;
                    // createServer can return without storing anything if cloning the control
                    // block fails, which the second lookup below detects.
                    mControlBlock = mUsbMonitor.openDevice(mDevice);
                    createServer(mDevice, mControlBlock);
                }
                LogUtil.i(TAG, "check service again");
                // check again
                servers = sServers.get(deviceKey);
                // A null inner table here means createServer stored nothing for a new device, and
                // this open then fails with -402.
                if (servers != null) {
                    final CameraServer server = servers.get(serviceId);
                    if (server != null) {
                        LogUtil.i(TAG, "success to get service:serviceId = " + serviceId);
                        // Registers the callback, opens the camera and then links the death
                        // recipient, so that if the client process dies binderDied releases this
                        // deviceKey and serviceId.
                        server.registerCallback(callback);
                        server.open();
                        CallbackDeathRecipient recipient = new CallbackDeathRecipient(deviceKey, serviceId, callback, this);
                        mDeathRecipients.put(serviceId, recipient);
                        callback.asBinder().linkToDeath(recipient, 0);
                        // The client passes this serviceId, together with USBMonitor.getDeviceKey
                        // of the same device, to the other binder calls to reach this server.
                        return serviceId;
                    } else {
                        // An inner table exists but holds no server for this serviceId, so open
                        // reports -402 and returns 0 just as in the branch below.
                        LogUtil.w(TAG, "cameraServer is null");
                        mCallbacks.remove(serviceId, callback);
                        this.notifyError(callback, -402);
                        return 0;
                    }
                } else {
                    LogUtil.w(TAG, "camera device is null");
                    mCallbacks.remove(serviceId, callback);
                    this.notifyError(callback, -402);
                    return 0;
                }

            }
        }

        @Override
        public void pauseRecording(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#pauseRecording:");
            final CameraServer server = getServer(deviceKey, serviceId);
            // Pause and restart reach the server only while it reports recording; otherwise the
            // call does nothing.
            if (server != null && server.isRecording()) {
                server.pauseRecording();
            }
        }

        @Override
        public void reStartRecording(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#reStartRecording:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null && server.isRecording()) {
                server.reStartRecording();
            }
        }

        @Override
        public void release(final int deviceKey, final int serviceId) throws RemoteException {
            // The work runs later on the queueEvent path with zero delay, so this method returns
            // before the server is actually released. binderDied also reaches cleanup through this
            // method.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "release:Camera:");
                    synchronized (sLock) {
                        final SparseArray<CameraServer> servers = sServers.get(deviceKey);
                        if (servers != null) {
                            final CameraServer server = servers.get(serviceId);
                            if (server != null) {
                                // The server is released before it leaves the table, and the
                                // shared audio callback, if one is set, is unregistered from this
                                // server.
                                server.release();
                                servers.remove(serviceId);
                                if (mRecordAudioCallback != null) {
                                    server.unregisterRecordAudioCallback(mRecordAudioCallback);
                                    mRecordAudioCallback = null;
                                }
                            }
                            // Dropping the empty device entry makes the next open for this device
                            // take the new-device branch in createServer, which clones the control
                            // block.
                            if (servers.size() == 0) {
                                sServers.remove(deviceKey);
                            }
                        }
                        // The callback and death recipient are removed even when no server was
                        // found, so a second release for the same ids finds nothing left in either
                        // map.
                        IUVCServiceCallback callback = mCallbacks.remove(serviceId);
                        CallbackDeathRecipient recipient = mDeathRecipients.remove(serviceId);
                        // Unlinking is attempted only for a live client binder that has a recorded
                        // recipient; after client death binderDied has already unlinked itself.
                        if ((callback != null) && (callback.asBinder().isBinderAlive()) && recipient != null) {
                            try {
                                callback.asBinder().unlinkToDeath(recipient, 0);
                            } catch (Exception e) {
                                LogUtil.e(TAG, e);
                            }
                        }
                        mRecordAudioCallback = null;
                    }

                    // tryLock fails while onDestroy holds mLock, and then the control block is
                    // left alone instead of blocking the queue thread. mDevice is the last device
                    // recorded by onConnect or open, which may differ from the device whose
                    // deviceKey was released above.
                    if (mLock.tryLock()) {
                        try {
                            if (mDevice != null) {
                                if (mUsbMonitor != null) {
                                    mUsbMonitor.removeUsbControlBlock(mDevice);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                        } finally {
                            mLock.unlock();
                        }

                    }
                    LogUtil.i(TAG, "release:Camera:End");
                }

            }, 0L);

        }

        @Override
        public void releaseAll() throws RemoteException {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "camera#releaseAll:");
                    synchronized (sLock) {
                        // Releases every server of every device, then empties sServers and both
                        // client maps. mRecordAudioCallback and the USB control block are left as
                        // they are.
                        final int n = sServers.size();
                        for (int i = 0; i < n; i++) {
                            final SparseArray<CameraServer> servers = sServers.valueAt(i);
                            if (servers != null) {
                                final int m = servers.size();
                                for (int j = 0; j < m; j++) {
                                    final CameraServer server = servers.valueAt(j);
                                    if (server != null) {
                                        server.release();
                                    }
                                }
                            }
                        }
                        // Cleared only after both loops, because each loop's bound is the size
                        // read before it started.
                        sServers.clear();
                        // Each stored callback's death recipient is unlinked before the maps are
                        // cleared. Without this, a client dying later would still fire release for
                        // ids that no longer exist.
                        Iterator<Map.Entry<Integer, IUVCServiceCallback>> entries = mCallbacks.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry<Integer, IUVCServiceCallback> entry = entries.next();
                            int serviceId = entry.getKey();
                            IUVCServiceCallback callback = entry.getValue();
                            CallbackDeathRecipient recipient = mDeathRecipients.remove(serviceId);
                            if ((callback != null) && (callback.asBinder().isBinderAlive()) && recipient != null) {
                                try {
                                    callback.asBinder().unlinkToDeath(recipient, 0);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, e);
                                }
                            }
                        }
                        mCallbacks.clear();
                        mDeathRecipients.clear();
                    }
                    LogUtil.i(TAG, "camera#releaseAll:end");

                }

            }, 0L);


        }

        @Override
        public void removeSurface(final int deviceKey, final int serviceId, final int surfaceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.removeSurface(surfaceId);
            }
        }

        @Override
        public void resize(final int deviceKey, final int serviceId, int width, int height, int fps) {
            LogUtil.i(TAG, "mBasicBinder#resize:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.resize(width, height, fps);

        }

        @Override
        public int setAe(final int deviceKey, final int serviceId, int aeValue) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setAe");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setAe(aeValue);
            }
            return -401;
        }

        @Override
        public int setAeLock(final int deviceKey, final int serviceId, int aeValue) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setAeLock(aeValue);
            }
            return -401;
        }

        @Override
        public void setAf(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.setAf();
        }

        @Override
        public int setAfLock(final int deviceKey, final int serviceId, int aeValue) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setAfLock");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setAfLock(aeValue);
            }
            return -401;
        }

        @Override
        public int setAntibanding(final int deviceKey, final int serviceId, int value) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setAntibanding");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setAntibanding(value);
            }
            return -401;
        }

        @Override
        public int setAutoExposure(final int deviceKey, final int serviceId, CameraAeData aeData) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setAutoExposure(aeData);
            }
            return -401;
        }

        @Override
        public boolean setAutoFocusCallback(int deviceKey, int serviceId, IUVCServicesAutoFocusCallback cb) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return false;
            }
            // Returns the server's own result; false also means no server matched.
            boolean result = server.setOnAutoFocusListener(cb);
            LogUtil.e(TAG, "setAutoFocusCallback:" + result);
            return result;
        }


        @Override
        public int setCafRoi(int deviceKey, int serviceId, CameraAfData afData) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return -401;
            }

            return server.setCafRoi(afData);
        }

        @Override
        public int setConfigCaf(final int deviceKey, final int serviceId, CameraAfData afData) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setConfigCaf");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setConfigCaf(afData);
            }
            return -401;
        }

        @Override
        public int setEc(final int deviceKey, final int serviceId, int ec) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setEc");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setEc(ec);
            }
            return -401;
        }

        @Override
        public int setEvBias(final int deviceKey, final int serviceId, int evBias) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setEvBias");
            final CameraServer server = getServer(deviceKey, serviceId);

            if (server != null) {
                return server.setEvBias(evBias);
            }
            return -401;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public int setFov(final int deviceKey, final int serviceId, int fov) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setFov");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                // the allowed fov range depends on the product id of the opened device
                if (mPid > 0x0070 && fov < 4) {
                    LogUtil.w(TAG, "Invalid param fov = " + fov);
                    return -2;
                } else if (mPid <= 0x0041 && fov >= 4) {
                    LogUtil.w(TAG, "Invalid param fov = " + fov);
                    return -2;
                }
                // Reached only when the fov fits the range for mPid. With mPid 0x0075, fov 3
                // returns -2. With mPid 0x0041, fov 4 returns -2. A product id from 0x0042 through
                // 0x0070 lets any fov through to the server, and -2 stays distinct from the -401
                // used for a missing server.
                return server.setFov(fov);
            }
            return -401;
        }


        @Override
        public void setFrameCallback(final int deviceKey, final int serviceId, final IUVCServiceOnFrameAvailable callback, final int pixelFormat) throws RemoteException {
            LogUtil.i(TAG, "setFrameCallback#PixelFormat = " + pixelFormat);

            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.setOnFrameCallback(callback, pixelFormat);
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setManualAfValue(int deviceKey, int serviceId, int progress) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.setManualAf(progress);
        }

        @Override
        public void setMf(final int deviceKey, final int serviceId, int value) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }
            server.setMf(value);
        }

        @Override
        public void setPreviewDisplay(final int deviceKey, final int serviceId, Surface previewSurface) throws RemoteException {

            final CameraServer mCameraServer = getServer(deviceKey, serviceId);
            if (mCameraServer != null) {
                // Forwards to the server method spelled setPreivewDisplay; an unknown server is
                // silently ignored.
                mCameraServer.setPreivewDisplay(previewSurface);
            }
        }

        @Override
        public void setPreviewSize(final int deviceKey, final int serviceId, int width, int height, int fps) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }

            server.setPreviewSize(width, height, fps);

        }

        @Override
        public void setPreviewSize2(int deviceKey, int serviceId, int width, int height, int fps, int mode) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setPreviewSize:");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "invalid serviceId");
                return;
            }

            // Same as setPreviewSize, but the extra mode value is passed to the four-argument
            // overload.
            server.setPreviewSize(width, height, fps, mode);
        }

        @Override
        public void setRecordAudioCallback(final int deviceKey, final int serviceId, final IUVCServiceRecordAudioCallback callback) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setRecordStatusCallback");
            // Stored before the lookup, so it is kept even when no server matches; stopRecording
            // or release later unregister and clear it.
            mRecordAudioCallback = callback;
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.registerRecordAudioCallback(callback);
            }
        }

        @Override
        public int setRecordParameter(final int deviceKey, final int serviceId, RecordParameter info) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setRecordParameter");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setRecordParameter(info);
            }
            return -401;
        }

        @Override
        public void setRecordStatusCallback(final int deviceKey, final int serviceId, final IUVCServiceRecordCallback callback) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setRecordStatusCallback");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.registerRecordCallback(callback);
            }
        }

        @Override
        public void setRenderSurface(final int deviceKey, final int serviceId, Surface surface) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setRenderSurface : surface=" + surface);
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.setRenderSurface(surface);
            }
        }

        @Override
        public int setRoi(final int deviceKey, final int serviceId, CameraRoi roi) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setRoi");

            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setRoi(roi);
            }
            return -401;
        }

        @Override
        public int setVideoPath(final int deviceKey, final int serviceId, String path) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#setVideoPath");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.setVideoPath(path);
            }
            return -401;
        }

        @Override
        public int startCaf(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.startCaf();
            }
            return -401;
        }

        @Override
        public void startEis(int deviceKey, int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "Invalid serviceId");
                return;
            }
            // EIS is always started at a fixed 1280 by 720 with the application's assets, whatever
            // preview size was set.
            server.startEis(UVCService.this.getApplication().getAssets(), 1280, 720);
        }

        @Override
        public void startRecording(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#startRecording:");
            final CameraServer server = getServer(deviceKey, serviceId);
            // A start while already recording is ignored rather than restarting the recording.
            if (server != null && !server.isRecording()) {
                server.startRecording();
            }
        }

        @Override
        public int startSaf(final int deviceKey, final int serviceId, CameraAfData afData) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#startSaf");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.startSaf(afData);
            }
            return -401;
        }

        @Override
        public int stopAf(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.stopAf();
            }
            return -401;
        }

        @Override
        public int stopCaf(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#getAutoExposure");
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                return server.stopCaf();
            }
            return -401;
        }

        @Override
        public void stopEis(int deviceKey, int serviceId) throws RemoteException {
            final CameraServer server = getServer(deviceKey, serviceId);
            if (server == null) {
                LogUtil.e(TAG, "Invalid serviceId");
                return;
            }
            server.stopEis();
        }

        @Override
        public void stopRecording(final int deviceKey, final int serviceId) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#stopRecording:");
            final CameraServer server = getServer(deviceKey, serviceId);
            // The audio callback is detached and cleared first, whether or not a server exists or
            // is recording. The stop itself happens only while the server reports recording.
            if (mRecordAudioCallback != null) {
                if (server != null) {
                    server.unregisterRecordAudioCallback(mRecordAudioCallback);
                }
                mRecordAudioCallback = null;
            }
            if (server != null && server.isRecording()) {
                server.stopRecording();
            }
        }

        @Override
        public void takePicture(final int deviceKey, final int serviceId, final IUVCServicePictureCallback callback) throws RemoteException {
            LogUtil.i(TAG, "mBasicBinder#takePicture:" + callback);

            final CameraServer server = getServer(deviceKey, serviceId);
            if (server != null) {
                server.takePicture(callback);
            }
        }
    };

    /**
     * Default constructor
     */
    public UVCService() {
        LogUtil.i(TAG, "Constructor:");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only a bind whose intent action equals the IUVCService class name gets the binder. A
        // null intent or any other action gets null, so that client receives no binder.
        String action = intent != null ? intent.getAction() : null;
        if (IUVCService.class.getName().equals(action)) {
            return mBinder;
        }

        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The guard keeps to one monitor per service instance. It is registered right away, after
        // its device filter is set from the XML resource, so connect and disconnect events start
        // reaching mDeviceConnectListener.
        if (mUsbMonitor == null) {
            mUsbMonitor = new USBMonitor(getApplicationContext(), mDeviceConnectListener);
            mUsbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_camera_device_filter));
            mUsbMonitor.register();
        }
        // mLock has to exist before any queued release calls tryLock on it or onDestroy locks it.
        mLock = new ReentrantLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy:");
        // Holding mLock keeps a queued release from calling removeUsbControlBlock on a monitor
        // that is being destroyed. Setting mUsbMonitor to null makes later releases skip that
        // step.
        mLock.lock();
        try {
            if (mUsbMonitor != null) {
                mUsbMonitor.unregister();
                mUsbMonitor.destroy();
                mUsbMonitor = null;
            }
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void onRebind(final Intent intent) {
        LogUtil.i(TAG, "onRebind:" + intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LogUtil.i(TAG, "onUnbind:" + intent);

        // Returning true tells Android to call onRebind instead of onBind when clients bind again
        // after all of them have unbound.
        return true;
    }

    /**
     * Lookup shared by the forwarding methods, done under sLock. A deviceKey of 0 returns null at
     * once, as do a device with no inner table and a table with no entry for serviceId.
     */
    private static CameraServer getServer(final int deviceKey, final int serviceId) {
        synchronized (sLock) {
            if (deviceKey != 0) {
                final SparseArray<CameraServer> servers = sServers.get(deviceKey);
                if (servers != null) {
                    return servers.get(serviceId);
                }
            }
            return null;
        }
    }

    /**
     * Called only from open while sLock is held, so it changes sServers without taking the lock
     * itself. The new server is filed under mServiceId, which open sets just before the call.
     */
    private void createServer(final UsbDevice device,
                              final USBMonitor.UsbControlBlock controlBlock) {
        final int deviceKey = USBMonitor.getDeviceKey(device);
        SparseArray<CameraServer> servers = sServers.get(deviceKey);
        if (servers == null) {
            servers = new SparseArray<CameraServer>();
            CameraServer server;
            try {
                // The first server of a device gets a clone of the control block, while later
                // servers on the same device get the block passed in. If cloning throws
                // CloneNotSupportedException nothing is stored, and open then fails with -402.
                server = CameraServer.createServer(this, controlBlock.clone(), deviceKey);
            } catch (CloneNotSupportedException e) {
                LogUtil.e(TAG, e);
                return;
            }
            servers.put(mServiceId, server);
            sServers.put(deviceKey, servers);
        } else {
            final CameraServer server = servers.get(mServiceId);
            if (server == null) {
                CameraServer cameraServer = CameraServer.createServer(this, controlBlock, deviceKey);
                servers.put(mServiceId, cameraServer);
            } else {
                // An existing entry for mServiceId is kept and no new server is built.
                LogUtil.w(TAG, "service already exist before connection");
            }
        }
    }

    /**
     * Runs after a USB disconnect: releases each server on the device and removes the device
     * entry. mCallbacks and mDeathRecipients keep their entries for those serviceIds.
     */
    private void releaseServers(final UsbDevice device) {
        final int deviceKey = USBMonitor.getDeviceKey(device);
        synchronized (sLock) {
            final SparseArray<CameraServer> servers = sServers.get(deviceKey);
            if (servers != null) {
                for (int i = 0; i < servers.size(); i++) {
                    final CameraServer server = servers.valueAt(i);
                    server.release();
                }
            }
            sServers.remove(deviceKey);
            // Wakes any thread waiting on sLock once the device's servers are gone.
            sLock.notifyAll();
        }
    }

    /**
     * Death link for one client. It keeps the deviceKey and serviceId from open plus the binder
     * stub, so when the client process dies its server is freed through the same queued release
     * path as an explicit release call.
     */
    private static class CallbackDeathRecipient implements IBinder.DeathRecipient {

        private int mDeviceKey;
        private int mServiceId;
        private IUVCServiceCallback mCallback;
        private IUVCService.Stub mStub;

        public CallbackDeathRecipient(int deviceKey, int serviceId, IUVCServiceCallback callback, IUVCService.Stub stub) {
            this.mDeviceKey = deviceKey;
            this.mServiceId = serviceId;
            this.mCallback = callback;
            this.mStub = stub;
        }

        @Override
        public void binderDied() {
            LogUtil.e(TAG, "camera client binderDied");
            if (mCallback != null) {
                try {
                    // Unlinks itself first, because release skips its own unlink once the client
                    // binder is no longer alive.
                    mCallback.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
            // release the camera server the dead client was using
            if (mStub != null) {
                try {
                    // This is an in-process call on the stub, not IPC; release only posts the
                    // cleanup and returns.
                    mStub.release(this.mDeviceKey, this.mServiceId);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }

        }

    }


}
