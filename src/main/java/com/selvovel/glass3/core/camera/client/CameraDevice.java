/*
 * Wraps one camera exposed by a remote UVC service as a local device object. Most control calls go
 * through getService, which checks the binder and a nonzero session id, then forward to
 * IUVCService with the device id and service id. The same object is a Binder stub for the
 * service's status callbacks, and it posts opened, connected, disconnected, closed and error
 * events to the main thread for the CameraStatusListener. Frames, audio and still captures arrive
 * through shared memory: the service first announces a region, then signals each chunk of data
 * written to it. setServiceId must succeed before any forwarded call works, because it sets the id
 * that getService checks and takes a cross-process lock.
 */
package com.selvovel.glass3.core.camera.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.IUVCServiceCallback;
import com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable;
import com.selvovel.glass3.core.camera.IUVCServicePictureCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordCallback;
import com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback;
import com.selvovel.glass3.core.lcd.client.DisplayUtils;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.utils.YuvFormat;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.glxss.common.ui.CameraTextureView;
import com.selvovel.glxss.common.ui.SurfaceCallback;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ProcessMutexLock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The on* lifecycle methods are Binder stub methods, so they may run on Binder threads; each one
 * hands listener calls to mUIHandle so that listeners see them on the main thread.
 */
public class CameraDevice extends IUVCServiceCallback.Stub implements ICameraDevice, ICameraDevice2 {
    private static final String TAG = "CameraDevice";
    /**
     * Name of the cross-process lock taken in setServiceId; if another holder already has it,
     * setServiceId reports error -404 instead of storing the id.
     */
    private static final String CAMERA_MUTEX_NAME = "camera_in_use";
    /**
     * Used in two places: as the cap on frame callbacks registered at once in setFrameCallback,
     * and as the capacity of each dispatcher's buffer-reuse queue.
     */
    private static final int FRAME_CALLBACK_MAX_SIZE = 2;

    /**
     * Status-listener and record-listener callbacks, and the showing and dismissing of the render
     * presentation, are posted here so they run on the main thread.
     */
    private final Handler mUIHandle = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final IUVCService mService;
    private final int mDeviceId;
    private final int mCameraId;
    /**
     * Holds every listener and Binder callback wrapper for the session. onClosed and onError set
     * it to null after closeAll, and from then on the methods that check it throw
     * CameraException(3). It is volatile because Binder threads, the main thread and callers all
     * read it.
     */
    private volatile CameraCallbackInfo mCallbackInfo;
    /**
     * Closed and cleared in onDisconnected and in the release task.
     */
    private SharedMemoryController mMemoryFile;
    /**
     * Shared memory for recorded audio. onAudioDataCreate opens it, and stopRecording,
     * onDisconnected or release close it; a later onAudioDataCreate maps a new region only after
     * the field has been cleared.
     */
    private SharedMemoryController mMemoryAudioFile;
    /**
     * Created lazily by setServiceId; cameraDeviceReleased unlocks and destroys it, and a failed
     * tryLock destroys it.
     */
    private ProcessMutexLock mCameraMutexLock;
    /**
     * Zero means there is no session, and getService throws while it is zero. setServiceId sets
     * it, and cameraDeviceReleased resets it to zero.
     */
    private int mServiceId;
    /**
     * The current render pipeline. startRenderCameraStream replaces it; stopRenderCameraStream or
     * onClosed stops it and sets it to null.
     */
    private CameraRender mCameraRender;
    /**
     * Handler on the CameraDeviceSub thread started in the constructor. release runs its teardown
     * there, and that teardown quits the looper.
     */
    private Handler mCameraHandler;
    /**
     * Makes release run its body only once. It is set before the teardown is posted, so a second
     * call returns at once even if the first teardown has not finished yet.
     */
    private AtomicBoolean mHadReleaseCamera = new AtomicBoolean(false);
    /**
     * Receives recorded audio from the service. onAudioDataCreate maps the region; then each
     * onAudioDataAvailable copies length bytes from the start of that region and hands them to the
     * audio listener.
     */
    private IUVCServiceRecordAudioCallback.Stub mUVCRecordAudioCallback = new IUVCServiceRecordAudioCallback.Stub() {
        int mMemorySize;

        @Override
        public void onAudioDataAvailable(int length) throws RemoteException {
            // Returns without reading when onClosed or onError has already dropped the callback
            // info.
            if (mCallbackInfo == null) {
                return;
            }
            if (mMemoryAudioFile != null && mCallbackInfo.audioListener != null) {
                try {
                    // A new array is allocated on each call, sized by the length the service
                    // reports; the read starts at offset 0 of the shared region.
                    byte[] audioData = new byte[length];
                    int ret = mMemoryAudioFile.read(audioData, 0, 0, length);
                    // A count of zero or less is logged and dropped, so the listener never
                    // receives an empty array from here.
                    if (ret > 0) {
                        mCallbackInfo.audioListener.onAudioDataAvailable(audioData);
                    } else {
                        LogUtil.w(TAG, "audio data length <=0. ret = " + ret);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        @Override
        public void onAudioDataCreate(SharedMemoryDescriptor audioMemory, int memorySize) throws RemoteException {
            mMemorySize = memorySize;
            // Only the first descriptor is mapped. While a region is open, later descriptors are
            // ignored until stopRecording, onDisconnected or release clears the field.
            if (mMemoryAudioFile == null) {
                mMemoryAudioFile = SharedMemoryController.openShareMemory(mContext, audioMemory);
            }
        }
    };

    /**
     * Bundles the listeners and Binder-facing wrappers for one camera session, so onClosed and
     * onError can drop all of them with closeAll. frameCallbacks is keyed by pixel format; its
     * accessors are synchronized on this object, but closeAll is not.
     */
    static class CameraCallbackInfo {
        SparseArray<UVCServiceOnFrameAvailable> frameCallbacks;
        UVCServicesAutoFocusCallback autoFocusCallback;
        UVCServiceOnFrameAvailable frameCallback;
        UVCServiceRecordCallback recordCallback;
        CameraStatusListener statusListener;
        RecordAudioListener audioListener;

        public CameraCallbackInfo() {
            frameCallbacks = new SparseArray<>();
        }

        synchronized UVCServiceOnFrameAvailable getFrameCallback(int pixelFormat) {
            return frameCallbacks.get(pixelFormat);
        }

        synchronized boolean hasFrameCallback(int pixelFormat) {
            return frameCallbacks.get(pixelFormat) != null;
        }

        /**
         * Closes the wrapper before removing it, so its dispatcher thread stops and its shared
         * memory is released. Removing a format that is not registered does nothing.
         */
        synchronized void removeFrameCallback(int pixelFormat) {
            UVCServiceOnFrameAvailable frameCallback = frameCallbacks.get(pixelFormat);
            if (frameCallback != null) {
                frameCallback.close();
            }
            frameCallbacks.remove(pixelFormat);
        }

        synchronized void putFrameCallback(int pixelFormat, UVCServiceOnFrameAvailable frameCallback) {
            frameCallbacks.put(pixelFormat, frameCallback);
        }

        synchronized int getFrameCallbackCount() {
            return frameCallbacks.size();
        }

        /**
         * Closes every wrapper so that no further listener calls are made, then empties the map.
         * The status and audio listeners stay set here, but both callers discard the whole object
         * right after.
         */
        void closeAll() {
            if (frameCallback != null) {
                frameCallback.close();
                frameCallback = null;
            }
            if (recordCallback != null) {
                recordCallback.close();
                recordCallback = null;
            }

            if (autoFocusCallback != null) {
                autoFocusCallback.close();
                autoFocusCallback = null;
            }

            for (int i = 0; i < frameCallbacks.size(); i++) {
                frameCallbacks.valueAt(i).close();
            }
            frameCallbacks.clear();
        }
    }

    /**
     * Stores the ids and the service, creates the callback info with the status listener, and
     * starts the CameraDeviceSub thread, which only release uses. mServiceId stays zero, so
     * forwarded calls throw until setServiceId succeeds.
     */
    public CameraDevice(Context mContext, int mDeviceId, int mCameraId, IUVCService service, CameraStatusListener statusListener) {
        this.mContext = mContext;
        mService = service;
        this.mDeviceId = mDeviceId;
        this.mCameraId = mCameraId;
        // mCallbackInfo is still null at this point, so this call always creates a new object.
        mCallbackInfo = getCallbackInfo();
        mCallbackInfo.statusListener = statusListener;

        HandlerThread handlerThread = new HandlerThread("CameraDeviceSub");
        handlerThread.start();
        mCameraHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Ends the session. Zeroing mServiceId makes getService throw from now on, and the
     * cross-process lock is released and destroyed so that another holder can take the camera.
     * Because the method is synchronized, when onClosed and the release task both run it, only the
     * first one finds a lock to release.
     */
    private synchronized void cameraDeviceReleased() {
        mServiceId = 0;
        if (mCameraMutexLock != null) {
            mCameraMutexLock.unLock();
            mCameraMutexLock.destroy();
            mCameraMutexLock = null;
        }
    }

    /**
     * Returns the existing callback info, or creates and stores a new one when none is set.
     */
    private synchronized CameraCallbackInfo getCallbackInfo() {
        if (mCallbackInfo != null) {
            return mCallbackInfo;
        }
        mCallbackInfo = new CameraCallbackInfo();
        return mCallbackInfo;
    }

    /**
     * Returns the text after the first colon on the first /proc/cpuinfo line that contains
     * Hardware, trimmed. It returns an empty string if the file cannot be read or no such line
     * exists. For example, a line "Hardware : abc sm6150" yields "abc sm6150".
     */
    private String getCpuName() {
        BufferedReader reader = null;
        String name = "";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fileReader);
            String lineStr;
            while ((lineStr = reader.readLine()) != null) {
                if (lineStr.contains("Hardware")) {
                    String[] info = lineStr.split(":");
                    name = info[1];
                    break;
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException exc) {

            }
        }
        return name.trim();
    }

    /**
     * Precondition check for the forwarded calls. It throws CameraException(3) when there is no
     * service, when the service's binder has died, or when no session id is set. Most callers let
     * the exception propagate; a few catch it and return false or do nothing.
     */
    private IUVCService getService() throws CameraException {
        if (mService == null ||
                !mService.asBinder().isBinderAlive() ||
                mServiceId == 0) {
            throw new CameraException(3, "Camera Service is disconnect");
        }
        return mService;
    }

    /**
     * Shared by the three setPreviewDisplay overloads; a RemoteException becomes
     * CameraException(3), so the caller sees a failed preview setup.
     */
    private void handleSetPreviewDisplay(Surface surface) throws CameraException {
        LogUtil.i(TAG, "handleSetPreviewDisplay:" + surface);
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setPreviewDisplay(mDeviceId, mServiceId, surface);
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public void addSurface(Surface surface, boolean begin) throws CameraException, IllegalArgumentException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.addSurface(mDeviceId, mServiceId, surface.hashCode(), surface, begin);
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }

    }

    @Override
    public void adjustFps(int fps) {
        if (isCameraConnected()) {
            try {
                getService().adjustFps(mDeviceId, mServiceId, fps);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    @Override
    public void connect() throws CameraException {
        LogUtil.w(TAG, "connect:");
        IUVCService service = getService();
        try {
            if (service == null || service.isConnected(mDeviceId, mServiceId)) {
                onConnected();
            } else {
                service.connect(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public synchronized void disconnect() throws CameraException {
        LogUtil.w(TAG, "disconnect:");
        IUVCService service = getService();
        try {
            if (service == null || !service.isConnected(mDeviceId, mServiceId)) {
                onDisconnected();
            } else {
                service.disconnect(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public int getAe() throws CameraException {
        LogUtil.i(TAG, "getAe()");
        IUVCService service = getService();
        if (service == null) {
            return -1;
        }
        try {
            return service.getAe(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAe:", e);
            return -1;
        }
    }

    @Override
    public boolean getAeLock() throws CameraException {
        LogUtil.i(TAG, "getAeLock()");
        IUVCService service = getService();
        if (service == null) {
            return false;
        }
        try {
            return service.getAeLock(mDeviceId, mServiceId) == 1;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAeLock:", e);
            return false;
        }
    }

    @Override
    public boolean getAfLock() throws CameraException {
        LogUtil.i(TAG, "getAfLock()");
        IUVCService service = getService();
        if (service == null) {
            return false;
        }
        try {
            return service.getAfLock(mDeviceId, mServiceId) == 1;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAfLock:", e);
            return false;
        }
    }

    @Override
    public int getAntibanding() throws CameraException {
        LogUtil.i(TAG, "getAntibanding()");
        IUVCService service = getService();
        if (service == null) {
            return -1;
        }
        try {
            return service.getAntibanding(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAntibanding:", e);
            return -1;
        }
    }

    @Override
    public CameraAeData getAutoExposure() throws CameraException {
        LogUtil.i(TAG, "getAutoExposure()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getAutoExposure(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAutoExposure:", e);
            return null;
        }
    }

    @Override
    public CameraCapability getCameraCapability() throws CameraException {
        LogUtil.i(TAG, "getCameraCapability()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getCameraCapability(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getCameraCapability:", e);
            return null;
        }
    }

    @Override
    public int getCameraId() {
        return mCameraId;
    }

    @Override
    public int getEc() throws CameraException {
        LogUtil.i(TAG, "syncEc()");
        IUVCService service = getService();
        if (service == null) {
            return -1;
        }
        try {
            return service.getEc(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "syncEc:", e);
            return -1;
        }
    }

    @Override
    public int getEvBias() throws CameraException {
        LogUtil.i(TAG, "getEvBias()");
        IUVCService service = getService();
        if (service == null) {
            return -1;
        }
        try {
            return service.getEvBias(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getEvBias:", e);
            return -1;
        }
    }

    @Override
    public CameraExif getExif() throws CameraException {
        LogUtil.i(TAG, "getExif()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getExif(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getExif:", e);
            return null;
        }
    }

    @Override
    public Size getPreviewSize() throws CameraException {
        LogUtil.i(TAG, "getPreviewSize()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getPreviewSize(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getPreviewSize:", e);
            return null;
        }
    }

    @Override
    public RecordParameter getRecordParameter() throws CameraException {
        LogUtil.i(TAG, "getRecordParameter:");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getRecordParameter(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getRecordParameter:", e);
            return null;
        }
    }

    @Override
    public CameraRoi getRoi() throws CameraException {
        LogUtil.i(TAG, "getRoi()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getRoi(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getRoi:", e);
            return null;
        }
    }

    @Override
    public int getServiceId() {
        return mServiceId;
    }

    @Override
    public List<Size> getSupportedPreviewSizeList() throws CameraException {
        LogUtil.i(TAG, "getSupportedVideoSize()");
        IUVCService service = getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getSupportedPreviewSizeList(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getSupportedVideoSize:", e);
            return null;
        }
    }

    @Override
    public boolean isCameraConnected() {
        try {
            IUVCService service = getService();
            if (service == null) {
                return false;
            }
            try {
                return service.isConnected(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        } catch (CameraException e) {
            LogUtil.w(TAG, e);
        }
        return false;
    }

    @Override
    public boolean isCameraOpened() {
        try {
            IUVCService service = getService();
            if (service == null) {
                return false;
            }
            try {
                return service.isOpened(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        } catch (CameraException ignored) {
        }
        return false;
    }

    @Override
    public boolean isRecording() throws CameraException {
        IUVCService service = getService();
        if (service == null) {
            return false;
        }

        try {
            return service.isRecording(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "isRecording:", e);
            return false;
        }
    }

    @Override
    public boolean isSupportEis() {
        String cpuName = getCpuName();
        if (TextUtils.isEmpty(cpuName)) {
            LogUtil.w(TAG, "Unknown cpu");
            return false;
        }
        String lowerCaseCpuName = cpuName.toLowerCase(Locale.ENGLISH);
        Pattern smPattern = Pattern.compile("sm[0-9]{2,}");
        Matcher smMatcher = smPattern.matcher(lowerCaseCpuName);
        if (smMatcher.find()) {
            String group = smMatcher.group(0);
            // The second pattern extracts the digits from the matched token. It always finds them,
            // because the token ends in two or more digits.
            Pattern numberPattern = Pattern.compile("[0-9]{2,}");
            Matcher numberMatcher = numberPattern.matcher(group);
            if (numberMatcher.find()) {
                String number = numberMatcher.group(0);
                int integer = Integer.parseInt(number);
                return integer > 6150;
            }
        } else {
            Pattern sdmPattern = Pattern.compile("sdm[0-9]{2,}");
            Matcher sdmMatcher = sdmPattern.matcher(lowerCaseCpuName);
            if (sdmMatcher.find()) {
                String group = sdmMatcher.group(0);
                Pattern numberPattern = Pattern.compile("[0-9]{2,}");
                Matcher numberMatcher = numberPattern.matcher(group);
                if (numberMatcher.find()) {
                    String number = numberMatcher.group(0);
                    int integer = Integer.parseInt(number);
                    return integer >= 835;
                }
            }
        }

        return false;
    }

    @Override
    public void onClosed() throws RemoteException {
        cameraDeviceReleased();

        if (mCameraRender != null) {
            try {
                mCameraRender.stopRender();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mCameraRender = null;
        }

        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackInfo == null) {
                    return;
                }
                if (mCallbackInfo.statusListener != null) {
                    LogUtil.w(TAG, "CameraStatusListener onCameraClosed");
                    mCallbackInfo.statusListener.onCameraClosed();
                }

                if (mCallbackInfo != null) {
                    mCallbackInfo.closeAll();
                    mCallbackInfo = null;
                }
            }
        });
    }

    @Override
    public void onConnected() throws RemoteException {
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackInfo == null) {
                    return;
                }
                if (mCallbackInfo.statusListener != null) {
                    LogUtil.w(TAG, "CameraStatusListener onCameraConnected");
                    mCallbackInfo.statusListener.onCameraConnected();
                }
            }
        });
    }

    @Override
    public void onDisconnected() throws RemoteException {
        if (mMemoryAudioFile != null) {
            mMemoryAudioFile.close();
            mMemoryAudioFile = null;
        }

        if (mMemoryFile != null) {
            mMemoryFile.close();
            mMemoryFile = null;
        }
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackInfo == null) {
                    return;
                }
                if (mCallbackInfo.statusListener != null) {
                    LogUtil.w(TAG, "CameraStatusListener onCameraDisconnected");
                    mCallbackInfo.statusListener.onCameraDisconnected();
                }

            }
        });
    }

    @Override
    public void onError(final int errorCode) throws RemoteException {
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackInfo == null) {
                    return;
                }

                if (mCallbackInfo.statusListener != null) {
                    LogUtil.w(TAG, "CameraStatusListener onError");
                    mCallbackInfo.statusListener.onError(errorCode);
                }

                mCallbackInfo.closeAll();
                mCallbackInfo = null;
            }
        });
    }

    @Override
    public void onOpened() throws RemoteException {
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackInfo != null && mCallbackInfo.statusListener != null) {
                    LogUtil.w(TAG, "CameraStatusListener onCameraOpened");
                    mCallbackInfo.statusListener.onCameraOpened();
                }
            }
        });
    }

    @Override
    public void pauseRecording() throws CameraException {
        LogUtil.i(TAG, "closeRecording:");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            if (service.isRecording(mDeviceId, mServiceId)) {
                service.pauseRecording(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStopRecording:", e);
        }
    }

    @Override
    public void reStartRecording() throws CameraException {
        LogUtil.i(TAG, "reStartRecording:");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            if (service.isRecording(mDeviceId, mServiceId)) {
                service.reStartRecording(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handlereStartRecording:", e);
        }
    }

    @Override
    public synchronized void release() {
        if (mHadReleaseCamera.get()) {
            return;
        }
        LogUtil.w(TAG, "release:");
        mHadReleaseCamera.set(true);
        if (mCameraHandler == null) {
            return;
        }

        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "release:1");
                try {
                    IUVCService service = getService();
                    if (service != null) {
                        service.release(mDeviceId, mServiceId);
                    }
                } catch (Exception unused) {

                } finally {
                    cameraDeviceReleased();

                    // quitSafely lets messages already queued finish, and this task is already
                    // running, so it completes before the looper stops.
                    if (mCameraHandler != null) {
                        mCameraHandler.getLooper().quitSafely();
                        mCameraHandler = null;
                    }

                    try {
                        if (mMemoryAudioFile != null) {
                            mMemoryAudioFile.close();
                            mMemoryAudioFile = null;
                        }
                    } catch (Exception unused) {

                    }

                    try {
                        if (mMemoryFile != null) {
                            mMemoryFile.close();
                            mMemoryFile = null;
                        }
                    } catch (Exception unused) {

                    }
                }
            }
        });
    }

    @Override
    public void removeSurface(Surface surface) throws CameraException, IllegalArgumentException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.removeSurface(mDeviceId, mServiceId, surface.hashCode());
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleRemoveSurface:", e);
        }
    }

    @Override
    public void resize(int width, int height, int fps) throws CameraException {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.resize(mDeviceId, mServiceId, width, height, fps);
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }


    @Override
    public void setAe(int ae) throws CameraException {
        LogUtil.i(TAG, "setAe()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAe(mDeviceId, mServiceId, ae);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAe:", e);
        }
    }

    @Override
    public void setAeLock(boolean lock) throws CameraException {
        LogUtil.i(TAG, "setAeLock()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAeLock(mDeviceId, mServiceId, lock ? 1 : 0);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAeLock:", e);
        }
    }

    @Override
    public void setAfLock(boolean lock) throws CameraException {
        LogUtil.i(TAG, "setAfLock()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAfLock(mDeviceId, mServiceId, lock ? 1 : 0);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAfLock:", e);
        }
    }

    @Override
    public void setAfMode(int afMode) {
        try {
            IUVCService service = getService();
            if (service != null) {
                service.setMf(mDeviceId, mServiceId, afMode);
            }
        } catch (Exception unused) {

        }
    }

    @Override
    public void setAfRoi(CameraAfData cameraAfData) throws CameraException {
        LogUtil.i(TAG, "setAfRoi...");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setCafRoi(mDeviceId, mServiceId, cameraAfData);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStartSaf:", e);
            }
        }
        LogUtil.i(TAG, "setAfRoi...end");
    }

    @Override
    public void setAntibanding(int antibanding) throws CameraException {
        LogUtil.i(TAG, "setAntibanding()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAntibanding(mDeviceId, mServiceId, antibanding);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAntibanding:", e);
        }
    }

    @Override
    public void setAutoExposure(CameraAeData param) throws CameraException {
        LogUtil.i(TAG, "setAutoExposure()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAutoExposure(mDeviceId, mServiceId, param);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAutoExposure:", e);
        }
    }

    @Override
    public void setAutoFocusCallback(IAutoFocusMoveCallback callback) throws CameraException {
        LogUtil.i(TAG, "setAutoFocusCallback()");
        if (mCallbackInfo == null) {
            throw new CameraException(3);
        }

        if (mCallbackInfo.autoFocusCallback != null) {
            mCallbackInfo.autoFocusCallback.close();
            mCallbackInfo.autoFocusCallback = null;
        }

        mCallbackInfo.autoFocusCallback = new UVCServicesAutoFocusCallback(callback);
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setAutoFocusCallback(mDeviceId, mServiceId, mCallbackInfo.autoFocusCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleSetAutoFocus:", e);
        }
    }


    @Override
    public void setEc(int ec) throws CameraException {
        LogUtil.i(TAG, "setEc()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setEc(mDeviceId, mServiceId, ec);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setEc:", e);
        }
    }

    @Override
    public void setEvBias(int evBias) throws CameraException {
        LogUtil.i(TAG, "setEvBias()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setEvBias(mDeviceId, mServiceId, evBias);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setEvBias:", e);
        }
    }


    @Override
    public void setFov(int i) throws CameraException {
        LogUtil.i(TAG, "setFov()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setFov(mDeviceId, mServiceId, i);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setFov:", e);
        }
    }

    @Override
    public void setFrameCallback(IFrameCallback callback, int pixelFormat) throws CameraException {
        if (mCallbackInfo == null) {
            throw new CameraException(3);
        }

        // getService runs before both branches, so even removing a callback needs a live session.
        IUVCService service = getService();
        try {
            if (callback != null) {
                if (mCallbackInfo.hasFrameCallback(pixelFormat)) {
                    throw new CameraException(7);
                }

                int count = mCallbackInfo.getFrameCallbackCount();
                if (count >= FRAME_CALLBACK_MAX_SIZE) {
                    throw new CameraException(8);
                } else if (count > 0) {
                    // a second callback is only allowed together with the H264 one (format 10)
                    if (pixelFormat != 10 &&
                            !mCallbackInfo.hasFrameCallback(10)) {
                        throw new CameraException(6);
                    }
                }

                if (service != null) {
                    UVCServiceOnFrameAvailable frameAvailable = mCallbackInfo.getFrameCallback(pixelFormat);
                    if (frameAvailable == null || !frameAvailable.asBinder().isBinderAlive()) {
                        mCallbackInfo.removeFrameCallback(pixelFormat);
                        // Each wrapper starts its own dispatcher thread, so the number of threads
                        // follows the number of registered formats.
                        frameAvailable = new UVCServiceOnFrameAvailable(callback);
                        mCallbackInfo.putFrameCallback(pixelFormat, frameAvailable);
                    }
                    service.setFrameCallback(mDeviceId, mServiceId, frameAvailable, pixelFormat);
                }
            } else {
                try {
                    // The local wrapper is closed before the service is told, and any failure is
                    // logged, so removal does not throw once a session exists.
                    mCallbackInfo.removeFrameCallback(pixelFormat);
                    if (service != null) {
                        service.setFrameCallback(mDeviceId, mServiceId, null, pixelFormat);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleSetFrameCallback:", e);
        }
    }

    @Override
    public void setH264FrameCallback(IFrameCallback h264FrameCallback) throws CameraException {
        setFrameCallback(h264FrameCallback, 10);
    }

    @Override
    public void setManualAfValue(int afValue) {
        try {
            IUVCService service = getService();
            if (service != null) {
                service.setManualAfValue(mDeviceId, mServiceId, afValue);
            }
        } catch (Exception unused) {

        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) throws IllegalArgumentException, CameraException {
        if (holder == null) {
            throw new IllegalArgumentException("SurfaceHolder is null");
        }
        handleSetPreviewDisplay(holder.getSurface());
    }

    @Override
    public void setPreviewSize(int width, int height, int pixelFormat) throws CameraException {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "set preview size(%d,%d)", width, height));
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setPreviewSize(mDeviceId, mServiceId, width, height, pixelFormat);
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public void setRecordParameter(RecordParameter param) throws CameraException {
        LogUtil.i(TAG, "setRecordParameter:");

        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            if (!service.isRecording(mDeviceId, mServiceId)) {
                if (param != null) {
                    service.setRecordParameter(mDeviceId, mServiceId, param);
                } else {
                    LogUtil.e("Record parameter object is null.");
                }
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setRecordParameter:", e);
        }
    }

    @Override
    public void setRoi(CameraRoi param) throws CameraException {
        LogUtil.i(TAG, "setRoi()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setRoi(mDeviceId, mServiceId, param);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setRoi:", e);
        }

    }

    /**
     * Starts the session. The id must be nonzero, and the cross-process camera lock must be free.
     * If another holder has the lock, the status listener gets onError(-404) on the calling thread
     * rather than the main thread, the lock object is discarded, and mServiceId keeps its previous
     * value. Any failed check throws CameraException when the callback info is gone or the id is
     * zero.
     */
    public void setServiceId(int serviceId) throws CameraException {
        if (mCallbackInfo == null) {
            throw new CameraException(3);
        }

        if (serviceId == 0) {
            throw new CameraException(1, "serviceId is 0");
        }
        if (mCameraMutexLock == null) {
            // The lock object is created lazily and kept until cameraDeviceReleased, or a failed
            // tryLock, destroys it.
            mCameraMutexLock = new ProcessMutexLock(mContext, CAMERA_MUTEX_NAME);
        }
        if (!mCameraMutexLock.tryLock()) {
            LogUtil.w(TAG, "camera in use");
            // error camera in use
            if (mCallbackInfo.statusListener != null) {
                LogUtil.w(TAG, "CameraStatusListener onError");
                mCallbackInfo.statusListener.onError(-404);
            }
            mCameraMutexLock.destroy();
            mCameraMutexLock = null;
            return;
        }
        mServiceId = serviceId;
    }

    @Override
    public void startCaf() throws CameraException {
        LogUtil.i(TAG, "handleStartCaf()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.startCaf(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStartCaf:", e);
        }
    }

    @Override
    public void startEis() throws CameraException {
        try {
            IUVCService service = getService();
            if (service != null) {
                service.startEis(mDeviceId, mServiceId);
            }
        } catch (RemoteException ignored) {

        }
    }

    @Override
    public void startRecording() throws CameraException {
        startRecording(null, null, null);
    }

    @Override
    public void startRenderCameraStream(View view, IRenderFrameCallback renderCallback, @YuvFormat int pixelFormat) throws CameraException {
        LogUtil.i(TAG, "startRenderCameraStream()");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            throw new CameraException(3, "render support android version >=28");
        }

        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            int displayId = service.getRenderDisplayId(mDeviceId, mServiceId);
            LogUtil.i(TAG, "startRenderCameraStream() displayID = " + displayId);
            if (displayId == -1) {
                throw new CameraException(3, "camera display is not created");
            }

            // Format 9 is delivered as raw RGBA bytes; formats 1 to 4 are converted to YUV in
            // CameraRender.deliverImage.
            boolean hasInvalidPixelFormat = !(pixelFormat == 9
                    || pixelFormat == 1
                    || pixelFormat == 2
                    || pixelFormat == 3
                    || pixelFormat == 4);
            if (hasInvalidPixelFormat) {
                throw new CameraException(3, "not support pixelFormat");
            }

            // The preview size fixes the ImageReader size, the aspect ratio and the RGBA buffer
            // size of the new render.
            Size size = getPreviewSize();
            if (size == null) {
                throw new CameraException(3, "preview size is unavailable");
            }
            if (mCameraRender != null) {
                mCameraRender.stopRender();
            }
            mCameraRender = new CameraRender(mContext, mUIHandle, displayId, mDeviceId, mServiceId, view, service, size.width, size.height);
            mCameraRender.setRenderCallback(renderCallback, pixelFormat);
            mCameraRender.startRender();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "startRenderCameraStream:", e);
        }
    }

    @Override
    public void stopAf() throws CameraException {
        LogUtil.i(TAG, "handleStopAf()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.stopAf(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStopAf:", e);
        }
    }

    @Override
    public void stopCaf() throws CameraException {
        LogUtil.i(TAG, "stopCaf()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.stopCaf(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "stopCaf:", e);
        }
    }

    @Override
    public void stopEis() throws CameraException {
        try {
            IUVCService service = getService();
            if (service != null) {
                service.stopEis(mDeviceId, mServiceId);
            }
        } catch (RemoteException ignored) {

        }
    }

    @Override
    public void stopRecording() throws CameraException {
        LogUtil.i(TAG, "stopRecording:");
        IUVCService service = getService();
        try {
            if (mMemoryAudioFile != null) {
                mMemoryAudioFile.close();
                mMemoryAudioFile = null;
            }
            if (service != null && service.isRecording(mDeviceId, mServiceId)) {
                service.stopRecording(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStopRecording:", e);
        }
    }

    @Override
    public void stopRenderCameraStream() throws CameraException {
        LogUtil.i(TAG, "stopRenderCameraStream()");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            if (mCameraRender != null) {
                mCameraRender.stopRender();
                mCameraRender = null;
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "stopRenderCameraStream:", e);
        }
    }

    @Override
    public void takePicture(String fileName) throws CameraException {
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.e(TAG, "handle capture still parameter path is null");
            return;
        }
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.captureStillImage(mDeviceId, mServiceId, fileName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleCaptureStill:", e);
        }
    }

    @Override
    public void startRecording(RecordStatusListener listener) throws CameraException {
        startRecording(null, listener);
    }

    @Override
    public void setPreviewDisplay(SurfaceTexture surfaceTexture) throws IllegalArgumentException, CameraException {
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("SurfaceTexture is null");
        }
        handleSetPreviewDisplay(new Surface(surfaceTexture));
    }

    @Override
    public void startRecording(RecordStatusListener recordListener, RecordAudioListener audioListener) throws CameraException {
        startRecording(null, recordListener, audioListener);
    }

    @Override
    public void startRecording(String fileName, RecordStatusListener listener) throws CameraException {
        LogUtil.i(TAG, "startRecording:");
        IUVCService service = getService();
        if (mCallbackInfo == null) {
            throw new CameraException(3);
        }
        try {
            if (service == null || service.isRecording(mDeviceId, mServiceId)) {
                return;
            }
            if (null != mCallbackInfo.recordCallback) {
                mCallbackInfo.recordCallback.close();
            }
            mCallbackInfo.recordCallback = new UVCServiceRecordCallback(mUIHandle, listener);
            service.setRecordStatusCallback(mDeviceId, mServiceId, mCallbackInfo.recordCallback);

            if (fileName != null) {
                service.setVideoPath(mDeviceId, mServiceId, fileName);
            }
            service.startRecording(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStartRecording:", e);
        }
    }

    @Override
    public void setPreviewDisplay(Surface surface) throws IllegalArgumentException, CameraException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        handleSetPreviewDisplay(surface);
    }

    @Override
    public void setPreviewSize(int width, int height, int pixelFormat, int fps) throws CameraException {
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.setPreviewSize2(mDeviceId, mServiceId, width, height, pixelFormat, fps);
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public void takePicture(ShutterCallback shutterCallback, PictureCallback rawCallback, PictureCallback jpegCallback) throws CameraException {
        LogUtil.i(TAG, "handleTakePicture");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            service.takePicture(mDeviceId, mServiceId,
                    new TakePictureCallback(mContext, shutterCallback, rawCallback, jpegCallback));
        } catch (RemoteException e) {
            LogUtil.e(TAG, "SetFrameCallback:", e);
        }
    }

    @Override
    public void startRecording(String fileName, RecordStatusListener recordListener, RecordAudioListener audioListener) throws CameraException {
        if (mCallbackInfo == null) {
            throw new CameraException(3);
        }
        mCallbackInfo.audioListener = audioListener;
        LogUtil.i(TAG, "startRecording:");
        IUVCService service = getService();
        if (service == null) {
            return;
        }
        try {
            if (service.isRecording(mDeviceId, mServiceId)) {
                return;
            }
            if (mCallbackInfo.audioListener != null) {
                service.setRecordAudioCallback(mDeviceId, mServiceId, mUVCRecordAudioCallback);
            }
            if (null != mCallbackInfo.recordCallback) {
                mCallbackInfo.recordCallback.close();
            }
            mCallbackInfo.recordCallback = new UVCServiceRecordCallback(mUIHandle, recordListener);
            service.setRecordStatusCallback(mDeviceId, mServiceId, mCallbackInfo.recordCallback);

            if (fileName != null) {
                service.setVideoPath(mDeviceId, mServiceId, fileName);
            }
            service.startRecording(mDeviceId, mServiceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStartRecording:", e);
        }
    }

    /**
     * Delivers one captured frame: the raw bytes go to yuvCallback unchanged, and jpegCallback
     * gets a JPEG of the full width by height, encoded as NV21. TakePictureCallback runs two
     * instances, one per callback, and both share the same array.
     */
    private static class PictureCompressTask implements Runnable {
        private PictureCallback yuvCallback;
        private PictureCallback jpegCallback;
        private byte[] frameData;
        private int width;
        private int height;

        public PictureCompressTask(PictureCallback yuvCallback, PictureCallback jpegCallback, byte[] frameData, int width, int height) {
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
            this.frameData = frameData;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            try {
                if (yuvCallback != null) {
                    yuvCallback.onPictureTaken(frameData);
                }
                if (jpegCallback != null) {
                    YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, width, height, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        // Uses quality 100 and a rectangle covering the whole frame. For NV21, the
                        // array must hold width*height*3/2 bytes; 1280x720, for example, needs
                        // 1382400.
                        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
                        jpegCallback.onPictureTaken(out.toByteArray());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * One-shot receiver for a still capture. onFrameCreated records the size and dimensions and
     * maps the region. onFrameAvailable then fires the shutter callback, copies the frame out and
     * closes the region, so any second onFrameAvailable only logs.
     */
    private static class TakePictureCallback extends IUVCServicePictureCallback.Stub {
        /**
         * A static pool shared by every capture from every device.
         */
        private static final IExecutor EXCEED_WAIT_POOL = ThreadPools.newExceedWaitPool(2, 2, 2l, TimeUnit.SECONDS, CameraDevice.class.getSimpleName());
        private final Context context;
        private final ShutterCallback shutterCallback;
        private final PictureCallback yuvCallback;
        private final PictureCallback jpegCallback;
        private SharedMemoryController memoryCaptureFile;
        private byte[] frameBuffer;
        private int width = 0;
        private int height = 0;
        private int captureFrameSize = 0;

        public TakePictureCallback(Context context, ShutterCallback shutterCallback,
                                   PictureCallback yuvCallback, PictureCallback jpegCallback) {
            this.context = context;
            this.shutterCallback = shutterCallback;
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
        }

        @Override
        public void onFrameAvailable() throws RemoteException {
            if (memoryCaptureFile == null) {
                LogUtil.e(TAG, "Memory File is null");
                return;
            }

            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }

            try {
                LogUtil.v(TAG, "TakePictureCallback->onFrameAvailable");
                // Reads captureFrameSize bytes from offset 0 of the region into the buffer that
                // onFrameCreated sized.
                int ret = memoryCaptureFile.read(frameBuffer, 0, 0, captureFrameSize);
                if (ret > 0) {
                    // The same array goes to both tasks, which may run in parallel on the pool.
                    EXCEED_WAIT_POOL.execute("YuvTask", new PictureCompressTask(yuvCallback, null, frameBuffer, width, height));
                    EXCEED_WAIT_POOL.execute(PictureCompressTask.class.getSimpleName(), new PictureCompressTask(null, jpegCallback, frameBuffer, width, height));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the region even when the read throws, and marks this
                // callback as used.
                if (memoryCaptureFile != null) {
                    memoryCaptureFile.close();
                    memoryCaptureFile = null;
                }
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor captureMemory, int frameSize, int w, int h) throws RemoteException {
            captureFrameSize = frameSize;
            width = w;
            height = h;
            LogUtil.i(TAG, "take picture mFrameSize = " + captureFrameSize + " width = " + width + " height = " + height);
            memoryCaptureFile = SharedMemoryController.openShareMemory(context, captureMemory);
            frameBuffer = new byte[captureFrameSize];
        }
    }

    /**
     * Receives frame signals for one pixel format. The service writes each frame into shared
     * memory and calls onFrameAvailable with an offset and a length. The copy and the listener
     * call run on this wrapper's own video-priority thread, so the Binder thread returns at once.
     * Up to two delivered arrays are kept for reuse.
     */
    private static class UVCServiceOnFrameAvailable extends IUVCServiceOnFrameAvailable.Stub {
        /**
         * Numbers the dispatcher threads across all instances, starting at 1.
         */
        static AtomicInteger sDispatcherId = new AtomicInteger(1);
        private IFrameCallback mIFrameCallback;
        Handler mDispatchHandler;
        ArrayBlockingQueue<byte[]> mQueue;
        private SharedMemoryController mSharedMemoryController;
        /**
         * Once set, new frame signals are ignored, and reads already queued skip delivery.
         */
        private boolean hadCalledClosed = false;
        private int mFrameSize;

        /**
         * The teardown is posted to the dispatcher thread, so it runs after frames already queued
         * there. Those frames see the flag and are not delivered. The looper then quits, the
         * shared memory is closed and the reuse queue is emptied.
         */
        public void close() {
            hadCalledClosed = true;

            if (mDispatchHandler != null) {
                mDispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDispatchHandler.removeCallbacksAndMessages(null);
                        mDispatchHandler.getLooper().quitSafely();
                        if (mSharedMemoryController != null) {
                            mSharedMemoryController.close();
                            mSharedMemoryController = null;
                        }
                        mIFrameCallback = null;
                        mQueue.clear();
                    }
                });
            }

        }

        /**
         * Starts the dispatcher thread at video priority and creates the reuse queue with capacity
         * FRAME_CALLBACK_MAX_SIZE; the shared memory arrives later through onFrameCreated.
         */
        public UVCServiceOnFrameAvailable(IFrameCallback mIFrameCallback) {
            this.mIFrameCallback = mIFrameCallback;
            HandlerThread frameCallbackThread = new HandlerThread(String.format("FrameDispather-%d", sDispatcherId.getAndIncrement()), Process.THREAD_PRIORITY_VIDEO);
            frameCallbackThread.start();
            mDispatchHandler = new Handler(frameCallbackThread.getLooper());
            mQueue = new ArrayBlockingQueue<>(FRAME_CALLBACK_MAX_SIZE);
        }

        /**
         * Leaves the dispatcher, the queue and the listener unset.
         */
        public UVCServiceOnFrameAvailable() {
        }

        @Override
        public void onFrameAvailable(final int offset, final int length) throws RemoteException {
            // A zero or negative length carries no frame and is dropped on the Binder thread.
            if (length <= 0) {
                return;
            }

            if (hadCalledClosed) {
                return;
            }

            if (!hadCalledClosed) {
                try {
                    mDispatchHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIFrameCallback == null) {
                                LogUtil.w(TAG, "Check a instance of  IFrameCallback ");
                                return;
                            }

                            // Reuses a previously delivered array when its length matches; an
                            // empty queue, or a frame of a different length, allocates a new
                            // array. For example, after a size change from 460800 to 1382400
                            // bytes, the polled 460800-byte array is discarded.
                            byte[] frameData = mQueue.poll();
                            if (frameData == null || frameData.length != length) {
                                frameData = new byte[length];
                            }
                            try {
                                int count = 0;
                                if (!hadCalledClosed && mSharedMemoryController != null) {
                                    // Copies length bytes starting at offset in the shared region
                                    // into the start of the array; with no controller yet, the
                                    // count stays 0.
                                    count = mSharedMemoryController.read(frameData, offset, 0, length);
                                }

                                // A short read, or no read at all, skips the frame, so the
                                // listener only ever sees complete frames.
                                if (count != length) {
                                    return;
                                }
                            } catch (Exception ex) {
                                return;
                            }

                            if (!hadCalledClosed && mIFrameCallback != null) {
                                try {
                                    mIFrameCallback.onFrameAvailable(frameData);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "Return camera frame", e);
                                } finally {
                                    // The array goes back into the queue after the listener
                                    // returns or throws, so the listener must not keep it past the
                                    // call. offer drops it when the queue is full.
                                    mQueue.offer(frameData);
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    LogUtil.e(TAG, ex);
                }
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor frameMemory, int frameSize) throws RemoteException {
            try {
                mFrameSize = frameSize;
                mSharedMemoryController = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, frameMemory);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Forwards recording events from the service to one RecordStatusListener on the handler's
     * thread, which is the main thread here. Error and stop events clear the listener after
     * delivering, so at most one of those two reaches it. The lock guards the listener field
     * between the posted tasks and close.
     */
    private class UVCServiceRecordCallback extends IUVCServiceRecordCallback.Stub {
        private Handler mHandler;
        private RecordStatusListener mCameraRecordListener;
        private ReentrantLock mLock = new ReentrantLock();

        public UVCServiceRecordCallback(Handler handler, RecordStatusListener listener) {
            mHandler = handler;
            mLock.lock();
            try {
                mCameraRecordListener = listener;
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Clears the listener 10 ms later on the handler thread, so events posted before the call,
         * or within those 10 ms, still reach it.
         */
        public void close() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        mCameraRecordListener = null;
                    } finally {
                        mLock.unlock();
                    }
                }
            }, 10);
        }


        @Override
        public void onRecordError(final int error) throws RemoteException {
            LogUtil.i(TAG, "onRecordError:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            mCameraRecordListener.onCameraRecordError(error);
                            // Cleared after the error, so a later stopped event is not delivered.
                            mCameraRecordListener = null;
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordPaused() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            // The listener is kept after a pause, so resume and stop still reach
                            // it.
                            mCameraRecordListener.onCameraRecordPaused();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordPrepared() throws RemoteException {
            LogUtil.i(TAG, "onRecordPrepared:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            // The listener is kept, since prepared comes before the later pause,
                            // resume, error or stop events.
                            mCameraRecordListener.onCameraRecordPrepared();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordResume() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            // The listener is kept after a resume, so later events still reach it.
                            mCameraRecordListener.onCameraRecordResume();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordStopped() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            mCameraRecordListener.onCameraRecordStoped();
                            // Cleared after the stop, so later events from the service go nowhere.
                            mCameraRecordListener = null;
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }
    }

    /**
     * Forwards focus-moving events on the Binder thread, not the main thread. close clears the
     * target, so events that arrive after replacement or closeAll are dropped.
     */
    private class UVCServicesAutoFocusCallback extends IUVCServicesAutoFocusCallback.Stub {
        private IAutoFocusMoveCallback mAutoFocusMoveCallback;

        public UVCServicesAutoFocusCallback(IAutoFocusMoveCallback autoFocusMoveCallback) {
            mAutoFocusMoveCallback = autoFocusMoveCallback;
        }

        public void close() {
            mAutoFocusMoveCallback = null;
        }

        @Override
        public void onAutoFocus(boolean moving) throws RemoteException {
            if (mAutoFocusMoveCallback != null) {
                mAutoFocusMoveCallback.onAutoFocusMoving(moving);
            }
        }
    }


    /**
     * Renders the camera into a Presentation on a virtual display and reads frames back.
     * startRender inflates a layout with a CameraTextureView whose surface is added to the
     * service, shows it on the display, and hands the service an RGBA ImageReader surface. Each
     * image becomes one callback with RGBA bytes (format 9) or converted YUV. stopRender detaches
     * both surfaces and tears down the UI and the reader on the main thread.
     */
    private static class CameraRender implements SurfaceCallback,
            ImageReader.OnImageAvailableListener {
        private Handler uiHandler;
        private Handler imageHandler;
        private View view;
        private FrameLayout renderLayout;
        private Presentation presentation;
        private IUVCService service;
        /**
         * surfaceId stays -1 until onSurfaceCreated; stopRender passes it to removeSurface either
         * way.
         */
        private int displayId = -1, surfaceId = -1;
        private int deviceId, serviceId;

        private Context context;
        private ImageReader imageReader;
        /**
         * Cleared first in stopRender, so image delivery stops at once, even before the reader is
         * closed on the main thread.
         */
        private volatile boolean rendering = false;
        private IRenderFrameCallback frameCallback;
        /**
         * Allocated by setRenderCallback only for format 9, as width*height*4 bytes, and reused
         * for every frame, so each callback receives the same array.
         */
        private byte[] frameBuffer;
        @YuvFormat
        int pixelFormat;
        private int width, height;

        @Override
        public void onImageAvailable(ImageReader reader) {
            synchronized (CameraRender.this) {
                if (reader == null) {
                    return;
                }

                for (int i = 0; i < reader.getMaxImages(); i++) {
                    if (!rendering) {
                        return;
                    }

                    Image image = null;
                    try {
                        image = reader.acquireLatestImage();
                        if (image != null) {
                            deliverImage(image);
                        }
                    } catch (Exception e) {

                    } finally {
                        if (image != null) {
                            image.close();
                            image = null;
                        }
                    }
                }
            }
        }

        /**
         * Only stores the values; nothing is shown or created until startRender.
         */
        public CameraRender(Context context,
                            Handler uiHandler,
                            int displayId,
                            int deviceId,
                            int serviceId,
                            View view,
                            IUVCService service,
                            int width,
                            int height
        ) {
            this.context = context;
            this.displayId = displayId;
            this.deviceId = deviceId;
            this.serviceId = serviceId;
            this.view = view;
            this.service = service;
            this.width = width;
            this.height = height;
            this.uiHandler = uiHandler;
        }

        @Override
        public void onSurfaceCreated(Surface surface) {
            LogUtil.i(TAG, "startRender onSurfaceCreated");
            try {
                if (service != null) {
                    surfaceId = surface.hashCode();
                    service.addSurface(deviceId, serviceId, surfaceId, surface, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceUpdate(Surface surface) {
        }

        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {
        }

        @Override
        public void onSurfaceDestroy(Surface surface) {
        }

        /**
         * Does nothing once the service is gone or its binder has died, which includes any call
         * after stopRender has cleared the service.
         */
        private void startRender() throws RemoteException {
            synchronized (CameraRender.this) {
                if (service == null || !service.asBinder().isBinderAlive()) {
                    return;
                }
                Context context = this.context;
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                renderLayout = (FrameLayout) layoutInflater.inflate(R.layout.selvovel_platform_camera_render, null);
                CameraTextureView cameraTextureView = renderLayout.findViewById(R.id.id_selvovel_platform_render_view);

                // The ratio is the preview width over its height; 1280x720, for example, gives
                // about 1.78.
                cameraTextureView.setAspectRatio(1f * this.width / this.height * 1f);
                cameraTextureView.setSurfaceCallback(this);

                // Any view passed in is shown inside the render layout, on top of the texture
                // view's layout slot.
                if (view != null) {
                    // A View can have only one parent, so it is detached before being added.
                    // Only this view is removed from that parent; its siblings stay.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    renderLayout.addView(view);
                }
                // The presentation is sized to the preview dimensions on the virtual display found
                // for displayId.
                presentation = DisplayUtils.createPresentation(context, renderLayout,
                        DisplayUtils.getVirtualDisplay(context, displayId), this.width, this.height, false, null);
                Window window = presentation.getWindow();

                // Chooses the window type by API level: TYPE_PRIVATE_PRESENTATION from S,
                // TYPE_APPLICATION_OVERLAY from O, and TYPE_PHONE below O.
                if (window != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        window.setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                    }
                }
                // Showing is posted to the main thread, and startRender continues without waiting
                // for it.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presentation.show();
                    }
                });


                // The reader and its thread are created once per CameraRender, and rendering turns
                // true only here; the reader holds at most 2 images.
                if (imageReader == null) {
                    HandlerThread renderHandlerThread = new HandlerThread(CameraRender.class.getSimpleName());
                    renderHandlerThread.start();
                    imageHandler = new Handler(renderHandlerThread.getLooper());
                    imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, 2);
                    imageReader.setOnImageAvailableListener(this, imageHandler);
                    rendering = true;
                }
                // The service then draws into the reader's surface, and onImageAvailable picks up
                // each frame.
                service.setRenderSurface(deviceId, serviceId, imageReader.getSurface());
            }
        }

        /**
         * Must run before frames arrive when the format is 9, because deliverImage copies into
         * frameBuffer. For formats 1 to 4 no buffer is kept here, and the converter returns a new
         * array for each frame.
         */
        private void setRenderCallback(IRenderFrameCallback frameCallback, @YuvFormat int pixelFormat) {
            synchronized (CameraRender.this) {
                this.frameCallback = frameCallback;
                this.pixelFormat = pixelFormat;
                if (pixelFormat == 9) {
                    frameBuffer = new byte[width * height * 4];
                } else if (pixelFormat == 1 || pixelFormat == 2
                        || pixelFormat == 3 || pixelFormat == 4) {
                    int size = width * height * 3 / 2;
                }
            }
        }


        /**
         * Clears rendering under the monitor, then detaches the output and render surfaces on the
         * calling thread, logging any failure. The UI and reader teardown is posted to the main
         * thread, where the image looper quits and references are dropped. Because service becomes
         * null, a later startRender on this object returns at once.
         */
        private void stopRender() throws RemoteException {
            synchronized (CameraRender.this) {
                rendering = false;
                try {
                    if (service != null && service.asBinder().isBinderAlive()) {
                        service.removeSurface(deviceId, serviceId, surfaceId);
                        service.setRenderSurface(deviceId, serviceId, null);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (presentation != null) {
                                presentation.dismiss();
                            }
                            // Removing all views detaches the caller's view from the render
                            // layout, so it can be attached elsewhere later.
                            renderLayout.removeAllViews();
                        } catch (Exception e) {
                            LogUtil.w(TAG, e.getMessage());
                        }

                        if (imageReader != null) {
                            imageReader.close();
                            imageReader = null;
                        }

                        imageHandler.getLooper().quit();
                        renderLayout = null;
                        view = null;
                        imageHandler = null;
                        presentation = null;
                        context = null;
                        service = null;
                    }
                });
            }
        }

        /**
         * Reads the single RGBA plane of the image, using the image's own width and height. Format
         * 9 copies rows into the reused frameBuffer; the other formats go through the native
         * converter into a fresh array. Nothing is delivered once rendering is false or no
         * callback is set.
         */
        private void deliverImage(Image image) {
            byte[] bytes = null;
            int w = image.getWidth();
            int h = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer rgba = planes[0].getBuffer();
            planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            if (rendering) {
                try {
                    if (frameCallback != null) {
                        if (pixelFormat == 9) {
                            // clear resets the position to 0 and the limit to the capacity, so the
                            // positioned reads below can reach every row.
                            rgba.clear();
                            // Each row is copied without its padding, so frameBuffer holds
                            // w * h * 4 bytes; any exception is caught and logged below.
                            int rowLength = w * 4;
                            // For example, w=1280 gives a rowLength of 5120; with a rowStride of
                            // 5184, row 2 is read from byte 10368 of the buffer and written at
                            // byte 10240 of frameBuffer.
                            for (int row = 0; row < h; row++) {
                                rgba.position(row * rowStride);
                                rgba.get(frameBuffer, row * rowLength, rowLength);
                            }
                            frameCallback.onFrameAvailable(frameBuffer, w, h);
                        } else {
                            rgba.clear();
                            // The converter receives the buffer from its start, along with the
                            // width, height and requested format; its result is passed on with the
                            // same width and height.
                            bytes = YuvUtils.nativeABGRToYUV420(rgba, w, h, pixelFormat);
                            frameCallback.onFrameAvailable(bytes, w, h);
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.w(TAG, ex);
                }
            }
        }
    }
}
