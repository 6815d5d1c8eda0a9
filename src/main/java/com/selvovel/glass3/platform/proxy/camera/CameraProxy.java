/*
 * Keeps one shared camera connection for any number of CameraSession objects. getInstance lazily
 * builds the singleton; sessions join through addSession and leave through removeSession;
 * releaseInstance drops the device and the singleton once no session is left. initDevice gets the
 * camera client from SelvoVelGlass3SDK and opens the device with statusListener, whose callbacks
 * are passed on to every registered session's listener. openCamera stores the requested preview
 * size in config and starts a connection only when none is connected or pending. Most control
 * calls reach cameraDevice only when it is connected or opened, and frames from the device are
 * copied to each session by dispatchFrame.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.PictureCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.core.camera.client.ShutterCallback;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java 实现的单例类，用于管理摄像头的Proxy
 */
 class CameraProxy {

    /**
     * Created afresh by initDevice each time the device is (re)opened. It holds the last requested
     * width, height and fps in hasPeak, resetState and sampleRate, plus the maxInterval flag that
     * openCamera checks. It stays null if initDevice never reached client.openCamera.
     */
    private PreviewConfig config;
    /**
     * Set only from the first non-null device passed to initDevice; later devices are ignored
     * while this proxy lives.
     */
    private IGlass3Device device;
    private ICameraClient client;
    private ICameraDevice cameraDevice;//摄像头实例
    /**
     * Keyed by each session's hashCode. ConcurrentHashMap lets the notify loops iterate while
     * sessions are added or removed without ConcurrentModificationException.
     */
    private ConcurrentHashMap<Integer, CameraSession> sessions = new ConcurrentHashMap<>();//CameraSession的集合
    private static final String TAG = "com.selvovel.glass3.platform.proxy.camera.a";
    /**
     * Set by startEis only after the device call returns without an exception, and cleared by
     * stopEis before its device call.
     */
    boolean eisActive = false;//this flag indicates whether EIS is running
    /**
     * Static monitor for getInstance, so it guards creation even while instance is null.
     */
    private static Object LOCK = new Object();


    /**
     * Single listener handed to client.openCamera; each callback is passed on to every registered
     * session.
     */
    private CameraStatusListener statusListener = new CameraStatusListener() {
        @Override
        public void onCameraClosed() {
            /**
             * 摄像头被关闭
             */
            config.maxInterval = false;
            // Clearing maxInterval on close, connect and disconnect lets the next openCamera call
            // start a new connection instead of answering with the stored size.
            notifyCameraClosed();
        }

        @Override
        public void onCameraConnected() {
            config.maxInterval = false;
            notifyCameraConnected();
        }

        @Override
        public void onCameraDisconnected() {
            config.maxInterval = false;
            notifyCameraClosed();
        }

        @Override
        public void onCameraOpened() {
            // Unlike the other callbacks, opening leaves maxInterval as it is, so a connect that
            // is still pending keeps blocking repeat openCamera calls.
            notifyCameraOpened();
        }

        @Override
        public void onError(int errorCode) {
            notifyError(errorCode);
        }
    };

    /**
     * 通知摄像头已关闭
     */
    private void notifyCameraClosed() {
        // The notify loops skip sessions without a listener; a session built with the no-argument
        // constructor has none until initCamera.
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraClosed();
            }
        }
    }

    /**
     * 通知摄像头已打开链接
     */
    private void notifyCameraConnected() {
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraConnected();
            }

        }
    }

    /**
     * 通知摄像头已打开
     */
    private void notifyCameraOpened() {
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraOpened();
            }

        }
    }

    /**
     * Returns null both when the camera is not opened and when the device throws, so callers
     * cannot tell the two apart.
     */
    public List<Size> getSupportedPreviewSizeList() {
        if (isCameraOpened()) {
            try {
                return cameraDevice.getSupportedPreviewSizeList();
            } catch (CameraException e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * 判断当前设备是否已经连接
     *
     * @return true:已连接
     */
    public boolean isCameraConnected() {

        // Same result as isDeviceConnected: true only when cameraDevice exists and reports a
        // connection.
        if (isDeviceConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 设置录像的码率
     *
     * @param bitRate 码率
     */
    public void setRecordBitRate(int bitRate) {
        // Read-modify-write: the current RecordParameter is fetched, only its video bit rate is
        // changed, and it is written back, so the other recording settings are kept. A null
        // parameter or a disconnected device makes this a no-op.
        if (isDeviceConnected()) {
            try {
                RecordParameter recordParameter = cameraDevice.getRecordParameter();
                if (recordParameter != null) {
                    recordParameter.setVideoBitRate(bitRate);
                    cameraDevice.setRecordParameter(recordParameter);
                }
            } catch (CameraException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置音频采样率
     * sampleRate： 音频采样率
     */
    public void setRecordSampleRate(int sampleRate) throws CameraException {
        // Same read-modify-write as setRecordBitRate, but for the audio sample rate. Here
        // CameraException reaches the caller instead of being caught.
        if (isDeviceConnected()) {
            RecordParameter recordParameter = cameraDevice.getRecordParameter();
            if (recordParameter != null) {
                recordParameter.setAudioSampleRate(sampleRate);
                cameraDevice.setRecordParameter(recordParameter);
            }
        }
    }


    /**
     * checks whether the EIS action is running
     *
     * @return true if this action is running, otherwise, is false
     */
    public boolean isEisRunning() {
        // Reflects only the local flag, not a query to the device.
        return eisActive;
    }

    /**
     * 是否正在录像
     *
     * @return true:正在录像; false:录像已停止
     */
    public boolean isRecording() {
        if (isDeviceConnected()) {
            try {
                return cameraDevice.isRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        // false is also returned when the device is not connected or the query throws.
        return false;
    }

    /**
     * check if current device can support the EIS action
     *
     * @return true: supporting; false: not supporting
     */
    public boolean isSupportEis() {
        try {
            // The null check comes first, so before initDevice has run this answers false rather
            // than throwing. Any exception, runtime ones included, is logged and turned into
            // false.
            return cameraDevice != null && cameraDevice.isSupportEis();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * 发送暂停拍摄命令
     */
    public void pauseRecording() {
        if (isDeviceConnected()) {
            try {
                cameraDevice.pauseRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 暂停之后再开启录制
     */
    public void reStartRecording() {
        if (isDeviceConnected()) {
            try {
                cameraDevice.reStartRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据场景变化，重新调整 AF 聚焦关系
     */
    public void startCaf() {
        // Any CameraException from the device is dropped without logging.
        if (isCameraConnected()) {
            try {
                cameraDevice.startCaf();
            } catch (CameraException ignored) {

            }
        }
    }

    /**
     * start the action of the EIS
     */
    public void startEis() {
        try {
            // Early return keeps a second startEis from calling the device again while the flag is
            // set.
            if (eisActive) {
                return;
            }
            if (cameraDevice != null && cameraDevice.isCameraConnected()) {
                cameraDevice.startEis();
                // The flag is set only after startEis returned, so a throwing call leaves it false
                // through the catch below.
                eisActive = true;
            }
        } catch (CameraException e) {
            eisActive = false;
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Returns -1 when a recording is already running, and 0 both after starting and when the
     * device is not connected, where nothing is attempted.
     */
    public synchronized int startRecording() throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            }
            cameraDevice.startRecording();
        }
        return 0;
    }

    /**
     * stops the action of the EIS
     */
    public void stopEis() {
        try {
            // Clearing the flag first means it reads false even if the device call below throws.
            eisActive = false;
            if (cameraDevice != null) {
                cameraDevice.stopEis();
            }
        } catch (CameraException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 停止录像
     *
     * @return 0：停止录像成功，-1：停止失败，录像尚未开始
     */
    public int stopRecording() {

        // Returns -1 only when connected and not recording. A disconnected device or a
        // CameraException still yields 0.
        if (isDeviceConnected()) {
            try {
                if (!cameraDevice.isRecording()) {
                    return -1;
                }
                cameraDevice.stopRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * stop rendering stream data
     */
    public void stopRenderStream() {
        if (isCameraConnected()) {
            try {
                cameraDevice.stopRenderCameraStream();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed proxy
     * to other threads.
     */
    private static volatile CameraProxy instance;

    public static CameraProxy getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Second check inside the lock, so two threads that both saw null build only one
                // proxy.
                if (instance == null) {
                    instance = new CameraProxy();
                }
            }
        }


        return instance;
    }

    /**
     * 释放自己的实例
     */
    public synchronized void releaseInstance() throws CameraException {
        // The device is released and the singleton cleared only when every session has been
        // removed. Example: with two sessions open, the first closeCamera removes one entry and
        // leaves the proxy untouched; the second removes the last entry and releases the device.
        // The next getInstance then builds a proxy with no client, device or config.
        if (sessions.isEmpty()) {
            if (cameraDevice != null) {
                cameraDevice.release();
            }
            instance = null;
        } else {
            Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, CameraSession> entry = iterator.next();
                if (entry.getValue().mCameraSessionListener != null) {
                    new StringBuilder().append("Camera not close:").append(entry.getValue().hashCode());
                }
            }
        }

    }

    /**
     * 构造函数
     */
    private CameraProxy() {

    }

    /**
     * 获取摄像头能力
     *
     * @return 摄像头能力
     * @throws CameraException 操作异常
     */
    public CameraCapability getCameraCapability() throws CameraException {
        // No connection check: cameraDevice must already be set by initDevice, or this call fails.
        return cameraDevice.getCameraCapability();
    }

    /**
     * 手动设置聚焦值，摄像头打开时才生效
     *
     * @param afValue 聚焦值
     */
    public void setManualAf(int afValue) {
        try {
            // Focus changes apply only to an opened camera and are silently skipped otherwise. Any
            // exception is logged, not thrown.
            if (cameraDevice != null && cameraDevice.isCameraOpened()) {
                cameraDevice.setManualAfValue(afValue);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

    }

    /**
     * 设置摄像头聚焦模式，摄像头打开时才生效
     *
     * @param model 聚焦模式
     */
    public void setAfMode(int model) {
        try {
            if (cameraDevice != null && cameraDevice.isCameraOpened()) {
                cameraDevice.setAfMode(model);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }


    /**
     * initDevice runs before the session is stored, so listener callbacks it triggers
     * (onCameraOpened, onError) are sent straight to this session. Init failures are reported as
     * error -3 to the sessions already registered.
     */
    protected synchronized void addSession(CameraSession cameraSession,IGlass3Device device) {
        try {
            initDevice(device , cameraSession);
        } catch (BaseException e) {
            e.printStackTrace();
            notifyError(-3);
            config.maxInterval = false;
        }

        // ConcurrentHashMap.contains checks values, not keys, so the same session object is never
        // added twice.
        if (!sessions.contains(cameraSession)) {
            new StringBuilder().append("addCameraProxy add CameraSession:").append(cameraSession.hashCode());
            sessions.put(cameraSession.hashCode(), cameraSession);
        }

    }

    /**
     * 设置fov
     *
     * @param fovValue fov值
     * @throws CameraException 操作异常
     */
    public synchronized void setFov(int fovValue) throws CameraException {
        if (isDeviceConnected()) {
            cameraDevice.setFov(fovValue);
        }
    }

    /**
     * 判断当前摄像头是否已经打开
     *
     * @return true:已打开
     */
    public boolean isCameraOpened() {
        // Opened and connected are checked separately: focus, EC and preview-size queries need
        // opened; recording, surfaces and FOV need connected.
        return cameraDevice != null && cameraDevice.isCameraOpened();
    }

    /**
     * 判断摄像头设备是否已连接
     *
     * @return true: 设备已连接，否则false
     */
    private boolean isDeviceConnected() {
        return cameraDevice != null
                && cameraDevice.isCameraConnected();
    }

    /**
     * 设置EC，摄像头打开时才生效
     * @param sensitivity EC值
     */
    public void setEc(int sensitivity) {
        try {
            if (cameraDevice != null) {
                if (cameraDevice.isCameraOpened()) {
                    cameraDevice.setEc(sensitivity);
                }
            }
        } catch (CameraException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 通知分辨率更改
     */
    private void notifyResolutionChanged(int currentWidth, int currentHeight, int currentFps) {
        // Called by changeResolution after a successful resize, with the new size passed to every
        // session's listener.
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onResolutionChanged(currentWidth, currentHeight, currentFps);
            }

        }
    }

    /**
     * 移除单个CameraSession
     *
     * @param cameraSession 要移除的CameraSession
     */
    public synchronized void removeSession(CameraSession cameraSession) {
        if (null != cameraSession) {
            // Looks the session up by value and removes it by its hashCode key. Null or unknown
            // sessions are ignored.
            if (sessions.contains(cameraSession)) {
                new StringBuilder().append("removeCameraSession:").append(cameraSession.hashCode());
                sessions.remove(cameraSession.hashCode());

            } else {
                new StringBuilder().append("removeCameraSession not have:").append(cameraSession.hashCode());

            }
        }
    }

    /**
     * Codes used here are -2 for open or connect failures and -3 for an init failure in
     * addSession.
     */
    private void notifyError(int errorCode) {
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onError(errorCode);
            }

        }
    }

    /**
     * 打开摄像头
     *
     * @param device
     * @param width    宽度
     * @param height   高度
     * @param fps      fps大小
     */
    public synchronized void openCamera(CameraSession session, IGlass3Device device, int width, int height, int fps) {
        // initDevice runs only while the client or device is missing; once both exist, each call
        // reuses them.
        if (client == null || cameraDevice == null) {
            try {
                initDevice(device , session);
            } catch (BaseException e) {
                e.printStackTrace();
                notifyError(-2);
                config.maxInterval = false;
            }
        }
        // An already connected camera is not reconfigured. Example: the first session opens at
        // 1280x720, 30 fps; a second session asking for 640x480, 15 fps is answered with
        // onCameraAlreadyConnected(1280, 720, 30), and its own size is not applied.
        if (isDeviceConnected()) {
            session.mCameraSessionListener.onCameraAlreadyConnected(config.hasPeak, config.resetState, config.sampleRate);
            return;
        }
        // maxInterval is still true after an earlier call's connect until statusListener reports
        // connected, closed or disconnected, or a failure clears it, so callers in that window get
        // the stored values too.
        if (config != null && config.maxInterval) {
            session.mCameraSessionListener.onCameraAlreadyConnected(config.hasPeak, config.resetState, config.sampleRate);
            return;
        }
        // A null config means initDevice never opened a device; the call ends here with no
        // callback beyond any error already sent.
        if (config == null) {
            return;
        }
        // The flag is raised before connect, so a second openCamera arriving during the connect
        // sees it even if cameraDevice is null.
        config.maxInterval = true;
        try {
            if (cameraDevice != null) {
                // Stored before connecting so later callers of either openCamera overload and
                // onCameraAlreadyConnected receive this size.
                config.hasPeak = width;
                config.resetState = height;
                config.sampleRate = fps;
                cameraDevice.setPreviewSize(width, height, fps);
                cameraDevice.connect();
            }
        } catch (CameraException e) {
            e.printStackTrace();
            notifyError(-2);
            // Clearing the flag after a failed setPreviewSize or connect lets the next openCamera
            // try again.
            config.maxInterval = false;
        }
    }

    /**
     * 打开摄像头
     *
     * @param device
     * @param width    宽度
     * @param height   高度
     * @param fps      fps大小
     * @param processType 处理类型
     */
    public synchronized void openCamera(CameraSession session, IGlass3Device device, int width, int height, int fps, int processType) {
        // Same flow as the five-argument openCamera, but the processType is stored in
        // config.process and passed to setPreviewSize.
        if (client == null || cameraDevice == null) {
            try {
                initDevice(device ,session);
            } catch (BaseException e) {
                e.printStackTrace();
                notifyError(-2);
                config.maxInterval = false;
            }
        }
        if (isDeviceConnected()) {
            LogUtil.w(TAG, "Camera was already connected.");
            session.mCameraSessionListener.onCameraAlreadyConnected(config.hasPeak, config.resetState, config.sampleRate);
            return;
        }
        if (config != null && config.maxInterval) {
            session.mCameraSessionListener.onCameraAlreadyConnected(config.hasPeak, config.resetState, config.sampleRate);
            return;
        }
        if (config == null) {
            return;
        }
        config.maxInterval = true;
        try {
            if (cameraDevice != null) {
                config.hasPeak = width;
                config.resetState = height;
                config.sampleRate = fps;
                config.process = processType;
                cameraDevice.setPreviewSize(width, height, fps,processType);
                cameraDevice.connect();
            }
        } catch (CameraException e) {
            e.printStackTrace();
            notifyError(-2);
            config.maxInterval = false;
        }
    }

    /**
     * Called under this proxy's lock from addSession and openCamera. A device that is missing or
     * not yet opened gets a new config and a new client.openCamera. A device that is already
     * opened only sends onCameraOpened to the calling session. If the client or device is
     * unavailable, only this session gets onError(-2).
     */
    private synchronized void initDevice(IGlass3Device device, CameraSession cameraSession) throws BaseException {
        if (this.device == null) this.device = device;
        if (client == null) {
            client = (ICameraClient)SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
        }
        if (client != null && this.device != null) {
            if (cameraDevice == null || !cameraDevice.isCameraOpened()) {
                // A fresh config resets the stored size and the maxInterval flag before each new
                // open.
                config = new PreviewConfig(0, 0, 0);
                cameraDevice = client.openCamera(this.device,statusListener);
            } else {
                cameraSession.mCameraSessionListener.onCameraOpened();
            }
        } else {
            cameraSession.mCameraSessionListener.onError(-2);
        }
    }

    /**
     * 切换指定的分辨率
     *
     * @param width  宽度
     * @param height 高度
     * @param fps    帧率
     */
    public synchronized void changeResolution(int width, int height, int fps) throws CameraException {
        // Nothing happens unless the device is connected. After the resize, every session listener
        // is told the new size.
        if (isDeviceConnected()) {
            cameraDevice.resize(width, height, fps);
            notifyResolutionChanged(width, height, fps);
            // The frame callback is registered again only if at least one session has an
            // IFrameCallback. Example: of two sessions, only one called setFrameCallback; the flag
            // turns true and a new callback feeding dispatchFrame is set, which still delivers to
            // both sessions.
            boolean isCallBack = false;
            Set<Map.Entry<Integer, CameraSession>> entrySet = sessions.entrySet();
            for (Map.Entry<Integer, CameraSession> entry : entrySet) {
                if (entry.getValue().mFrameCallback != null) {
                    isCallBack = true;
                }
            }
            if (!isCallBack) return;
            try {
                cameraDevice.setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] frame) {
                        dispatchFrame(frame);
                    }
                }, 5);
            } catch (CameraException e) {
                LogUtil.e(TAG, "on setFrameCallback:" + e.toString());
            }
        }
    }

    /**
     * 设置录像参数
     * @param parameter 录像参数
     * @throws CameraException 操作异常
     */
    public void setRecordParameter(RecordParameter parameter) throws CameraException {
        // A null parameter or a disconnected device makes this a no-op without an error.
        if (isDeviceConnected()) {
            if (parameter != null) {
                cameraDevice.setRecordParameter(parameter);
            }
        }
    }

    /**
     * 开始录像
     *
     * @param statusListener 录像状态回调监听器，可以为空，若不使用请赋值null
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
    public synchronized int startRecording(RecordStatusListener statusListener) throws CameraException {
        // Same return contract as startRecording(): -1 while already recording, otherwise 0, even
        // if nothing was started.
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            }
            cameraDevice.startRecording(statusListener);
        }
        return 0;
    }

    /**
     * 开始录像(支持录音)
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
    public int startRecording(RecordStatusListener statusListener ,
                                             RecordAudioListener audioListener) throws CameraException {
        // Unlike the other startRecording overloads, this one is not synchronized on the proxy.
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            }
            cameraDevice.startRecording(statusListener,audioListener);
        }
        return 0;
    }

    /**
     * 开始录像
     *
     * @param path 录像文件生成路径
     * @param statusListener 录像状态回调监听器，可以为空，若不使用请赋值null
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
    public synchronized int startRecording(String path, RecordStatusListener statusListener) throws CameraException {
        // Same -1/0 contract; the path is passed through to the device unchanged.
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            }
            cameraDevice.startRecording(path, statusListener);
        }
        return 0;
    }

    /**
     * 开始录像(支持录音)
     *
     * @param path 录像文件生成路径
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
    public int startRecording(String path,
                                             RecordStatusListener statusListener ,
                                             RecordAudioListener audioListener) throws CameraException {
        // Not synchronized, like the other audio-enabled overload.
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            }
            cameraDevice.startRecording(path, statusListener,audioListener);
        }
        return 0;
    }

    /**
     * start rendering stream data to the specified view
     *
     * @param surfaceView SurfaceView
     * @param callback    callback
     * @throws CameraException operation exception
     */
    public void startRenderCameraStream(View surfaceView, IRenderFrameCallback callback, int previewType) throws CameraException {
        // Skipped silently when disconnected; CameraException from the device reaches the caller.
        if (isCameraConnected()) {
            cameraDevice.startRenderCameraStream(surfaceView, callback,previewType);
        }
    }

    /**
     * 添加Surface，用于实现相同的预览流显示在多个SurfaceView
     *
     * @param surface 要添加的Surface
     */
    public synchronized void addSurface(Surface surface, boolean isNv21) throws Exception {
        // The null check comes before the connection check, so a null surface fails even when the
        // device is disconnected.
        if (surface == null) throw new Exception("surface is null");
        if (isDeviceConnected()) {
            cameraDevice.addSurface(surface,isNv21);
        }
    }

    /**
     * 移除Surface，将该surface不再做预览用，释放相关资源
     *
     * @param surface 要移除的Surface
     */
    public synchronized void removeSurface(Surface surface) throws Exception {
        // A null surface is rejected first, as in addSurface.
        if (surface == null) throw new Exception("surface is null");
        if (isDeviceConnected()) {
            cameraDevice.removeSurface(surface);
        }
    }

    /**
     * 拍照
     *
     * @param path：存放路径
     */
    public void takePicture(String path) throws CameraException {
        // No checks before the device call: cameraDevice must be set, and any CameraException
        // reaches the caller.
        cameraDevice.takePicture(path);
    }

    /**
     * 拍照
     *
     * @param shutter 快门回调
     * @param raw 原始图片回调
     * @param jpeg jpeg图片回调
     */
    public void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpeg) throws CameraException {
        cameraDevice.takePicture(shutter,raw,jpeg);
    }

    /**
     * 调整fps帧率大小
     *
     * @param coef 系数
     */
    public void adjustFps(int coef){
        // Only a null check, no connection check here; CameraSession checks the connection before
        // calling. Any exception is logged.
        try {
            if(cameraDevice != null){
                cameraDevice.adjustFps(coef);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
    }

    /**
     * Returns -4 when not connected, otherwise 0, including when setFrameCallback throws and only
     * a log line is written. CameraSession passes a non-zero result to its listener's onError.
     */
    protected int startFrameCallback() {
        try {
            if (!isCameraConnected()) {
                return -4;
            } else {
                // Each registration creates a new callback that routes frames into dispatchFrame,
                // which shares them out to all sessions.
                cameraDevice.setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] frame) {
                        dispatchFrame(frame);
                    }
                }, 5);
            }
        } catch (CameraException e) {
            LogUtil.e(TAG, "on setFrameCallback:" + e.toString());
        }
        return 0;
    }

    /**
     * Runs on whatever thread the device uses for onFrameAvailable. It reads the current session
     * map, so frames reach only sessions registered at that moment.
     */
    private void dispatchFrame(byte[] frame) {
        Iterator<Map.Entry<Integer, CameraSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CameraSession> entry = iterator.next();
            if (entry.getValue().mCallBack != null) {
                // Each session gets its own clone, so one consumer changing the array cannot
                // affect another; with three sessions a frame is copied three times.
                entry.getValue().mCallBack.onFrame(frame.clone());
            }
        }
    }
}
