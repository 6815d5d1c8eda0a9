package com.selvovel.glass3.platform.proxy.camera;

import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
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

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Client-side handle onto the shared CameraProxy singleton. Several sessions can exist at once.
 * Each one receives proxy events through its listener and, once a frame callback is set, gets its
 * own copy of every frame. Most methods dereference cameraProxy with no null check, so initCamera
 * or the two-argument constructor must run first and release must run last.
 */
public class CameraSession {

    private FrameThread frameThread;
    /**
     * Holds at most 10 frames. When the consumer thread falls behind, offer drops the new frame
     * instead of blocking the proxy's dispatch loop.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(10);

    protected CameraSessionListener mCameraSessionListener;
    protected IFrameCallback mFrameCallback;

    protected ICameraSession.IDataCallBack mCallBack = new ICameraSession.IDataCallBack() {
        @Override
        public void onFrame(byte[] data) {
            // Frames that arrive before setFrameCallback, or while the callback is null, are not
            // queued at all.
            if (mFrameCallback != null) {
                // The proxy passes a clone here, so the queued array belongs to this session
                // alone.
                frameQueue.offer(data);
            }
        }
    };

    private CameraProxy cameraProxy;

    public CameraSession() {
    }

    public CameraSession(IGlass3Device device , CameraSessionListener cameraSessionListener) {
        initCamera(device , cameraSessionListener);
    }

    /**
     * 添加预览数据渲染
     * @param surface 要添加的Surface
     * @param isNv21 Surface是否为nv21数据
     */
     public void addSurface(Surface surface, boolean isNv21) {
        try {
            cameraProxy.addSurface(surface,isNv21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整回调数据的帧率
     * @param coef FPS倍率
     */
     public void adjustFps(int coef){
        if (cameraProxy != null) {
            if (cameraProxy.isCameraConnected()) {
                cameraProxy.adjustFps(coef);
            }
        }
    }

    /**
     * 切换指定的分辨率
     * @param width 要修改的宽
     * @param height 要修改的高
     * @param fps fps
     */
     public void changeReesolution(int width, int height, int fps) {
        try {
            cameraProxy.changeResolution(width,height,fps);
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭摄像头
     */
     public void closeCamera() {
        // The order matters. This session must leave the proxy's map before releaseInstance runs,
        // because releaseInstance only releases the device and drops the singleton once no
        // sessions remain.
        try {
            cameraProxy.removeSession(this);
            cameraProxy.releaseInstance();
        } catch (CameraException e) {
            e.printStackTrace();
        }
        // The thread is interrupted so that a take() blocked on an empty queue returns and the
        // loop ends.
        if (frameThread != null) {
            frameThread.running = false;
            frameThread.interrupt();
            frameThread = null;
        }
        // Throws away frames queued for the stopped consumer, so a thread started later does
        // not deliver them.
        frameQueue.clear();
    }

    /**
     * 获取摄像头能力
     * @return 摄像头能力
     * @throws CameraException 获取异常
     */
     public CameraCapability getCameraCapability() throws CameraException{
        return cameraProxy.getCameraCapability();
    }

    /**
     * 获取所有支持预览的分辨率大小
     *
     * @return 支持预览分辨率的大小
     */
     public List<Size> getSupportedPreviewSizeList() {
        // Uses getInstance instead of the field, so this still works after release, though it may
        // then create a fresh proxy. Returns null unless the camera is opened.
        CameraProxy tmp = CameraProxy.getInstance();
        return tmp.getSupportedPreviewSizeList();
    }

    /**
     * 初始化Proxy,
     *
     * @param device               眼镜设备
     * @param cameraSessionListener 会话监听
     */
     public void initCamera(IGlass3Device device, CameraSessionListener cameraSessionListener) {
        mCameraSessionListener = cameraSessionListener;
        // All sessions share one proxy. addSession may open the device on behalf of this session.
        cameraProxy = CameraProxy.getInstance();
        cameraProxy.addSession(this,device);
    }

    /**
     * 判断当前摄像头是否已经连接
     * @return true:已连接
     */
     public boolean isCameraConnected() {
        return cameraProxy.isCameraConnected();
    }

    /**
     * 判断当前摄像头是否已经打开
     * @return true:已打开
     */
     public boolean isCameraOpened() {
        return cameraProxy.isCameraOpened();
    }

    /**
     * checks whether the EIS is running
     * @return true if running OK ,otherwise，false
     */
     public boolean isEisRunning() {
        return cameraProxy != null && cameraProxy.isEisRunning();
    }

    /**
     * 是否正在录像
     *
     * @return true-正在录像; false-录像已停止
     */
     public boolean isRecording() {
        return cameraProxy.isRecording();
    }

    /**
     * checks whether the device supports EIS
     * @return true supporting EIS, false not supporting
     */
     public boolean isSupportEis() {
        return cameraProxy != null && cameraProxy.isSupportEis();
    }

    /**
     * 打开摄像头
     *
     * @param width  宽度
     * @param height  高度
     * @param fps  fps大小
     */
     public void openCamera(IGlass3Device device, int width, int height, int fps) {
            cameraProxy.openCamera(this,device,width,height,fps);
    }

    /**
     * 打开摄像头
     *
     * @param width  宽度
     * @param height  高度
     * @param fps  fps大小
     * @param processType 处理类型
     */
     public void openCamera(IGlass3Device device, int width, int height, int fps, int processType) throws CameraException {
        cameraProxy.openCamera(this,device,width,height,fps,processType);
    }

    /**
     * 发送暂停拍摄命令
     */
     public void pauseRecording() {
        cameraProxy.pauseRecording();
    }

    /**
     * 暂停之后再开启录制
     */
     public void reStartRecording() {
        cameraProxy.reStartRecording();
    }

    /**
     * 根据场景变化，重新调整 AF 聚焦关系
     */
     public void startCaf() {
        if (cameraProxy != null) {
            cameraProxy.startCaf();
        }
    }

    /**
     * start the action of the EIS
     */
     public void startEis() {
        if (cameraProxy != null) {
            if (cameraProxy.isCameraConnected()) {
                cameraProxy.startEis();
            }
        }
    }

    /**
     * 开始录像
     *
     * @return 0
     */
     public int startRecording() {
        try {
            cameraProxy.startRecording();
        } catch (CameraException e) {
            e.printStackTrace();
        }
        // Always returns 0, even when the proxy threw. The proxy's -1 busy result is discarded.
        return 0;
    }

    /**
     * 开始录像
     *
     * @param statusListener 录像状态回调监听器，可以为空，若不使用请赋值null
     * @return 0
     */
     public int startRecording(RecordStatusListener statusListener) {
        try {
            cameraProxy.startRecording(statusListener);
        } catch (CameraException e) {
            e.printStackTrace();
        }
        // Always returns 0 here too, so a recording that is already running cannot be told apart
        // from a successful start.
        return 0;
    }

    /**
     * 开始录音录像
     *
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
     public int startRecording(RecordStatusListener statusListener, RecordAudioListener audioListener) throws CameraException{
        return cameraProxy.startRecording(statusListener, audioListener);
    }

    /**
     * 开始录像
     *
     * @param path 录像文件生成路径
     * @param statusListener 录像状态回调监听器，可以为空，若不使用请赋值null
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
     public int startRecording(String path, RecordStatusListener statusListener) {
        if (cameraProxy != null) {
            try {
                return cameraProxy.startRecording(path, statusListener);
            } catch (CameraException e) {
                e.printStackTrace();
                // A CameraException yields -1, so it is not reported as a successful start.
                return -1;
            }

        }
        return 0;
    }

    /**
     * 开始录像
     *
     * @param path 录像文件生成路径
     * @return 0：开始录像成功，-1：录像尚未停止，请先停止
     */
     public int startRecording(String path, RecordStatusListener statusListener, RecordAudioListener audioListener) throws CameraException {
        return cameraProxy.startRecording(path, statusListener, audioListener);
    }

    /**
     * start rendering stream data to the view specified
     * @param surfaceView SurfaceView
     * @param callback callback
     * @throws CameraException Exception for operation
     */
     public void startRenderCameraStream(View surfaceView, IRenderFrameCallback callback, int previewType) throws CameraException {
        cameraProxy.startRenderCameraStream(surfaceView, callback, previewType);
    }

    /**
     * stop the action of the EIS
     */
     public void stopEis() {
        if (cameraProxy != null) {
            cameraProxy.stopEis();
        }
    }

    /**
     * 停止录像
     *
     * @return 0：停止录像成功，-1：录像尚未开始
     */
     public int stopRecording() {
        if (cameraProxy != null) {
            // Also returns 0 when no proxy is held.
            return cameraProxy.stopRecording();
        }
        return 0;
    }

    /**
     * stop rendering stream data
     */
     public void stopRenderStream() {
        // Does nothing while the device is disconnected.
        if (isCameraConnected()) {
            cameraProxy.stopRenderStream();
        }
    }

    /**
     * 拍照
     *
     * @param path 路径
     */
     public void takePicture(String path) throws CameraException{
        cameraProxy.takePicture(path);
    }

    /**
     * 拍照
     *
     * @param shutter 快门回调
     * @param raw 原始图片回调
     * @param jpeg jpeg图片回调
     */
     public void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpeg) throws CameraException{
        cameraProxy.takePicture(shutter,raw,jpeg);
    }

    /**
     * 设置EC，摄像头打开时才生效
     * @param sensitivity EC值
     */
     public void setEc(int sensitivity) {
        if (cameraProxy != null) {
            // Ignored unless the camera is opened; being connected is not enough.
            if (cameraProxy.isCameraOpened()) {
                cameraProxy.setEc(sensitivity);
            }
        }
    }

    /**
     * 设置fov
     * @param fovValue fov值
     */
     public void setFov(int fovValue) {
        try {
            cameraProxy.setFov(fovValue);
        } catch (CameraException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置回调，使用自己的播放器处理摄像头数据
     *  @param frameCallback 数据回调
     *
     */
     public void setFrameCallback(IFrameCallback frameCallback) throws CameraException{
        // Frames can only be requested from a connected device. Otherwise CameraException(2) is
        // thrown and the callback is not stored.
        if (!cameraProxy.isCameraConnected()) {
            throw new CameraException(2);
        } else {
            mFrameCallback = frameCallback;
            // A consumer thread starts only if none is running, so repeated calls swap the
            // callback without adding threads. FrameThread reads mFrameCallback for each frame, so
            // a new callback takes effect on the next frame.
            if (frameThread == null || frameThread.isInterrupted()) {
                frameThread = new FrameThread();
                frameThread.running = true;
                frameThread.start();
            }
            // Installs the proxy's shared dispatcher on the device. A non-zero result is passed to
            // this session's listener as an error.
            int result = cameraProxy.startFrameCallback();
            if (result != 0 && mCameraSessionListener != null) {
                mCameraSessionListener.onError(result);
            }
        }
    }

    /**
     * Consumer thread that drains frameQueue and passes each frame to the current mFrameCallback,
     * so user code runs off the proxy's dispatch thread. The thread ends when it is interrupted
     * while waiting.
     */
    class FrameThread extends Thread {
        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    byte[] frame = frameQueue.take();
                    // Read once into a local, so a callback cleared between the check and the call
                    // is not dereferenced.
                    IFrameCallback callback = mFrameCallback;
                    if (callback != null) {
                        callback.onFrameAvailable(frame);
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the loop, and closeCamera relies on this to stop the
                    // thread.
                    running = false;
                }
            }
        }
    }

    /**
     * 手动设置聚焦值
     * @param afValue 聚焦值
     */
     public void setManualAf(int afValue) {
        if (cameraProxy != null) {
            if (cameraProxy.isCameraConnected()) {
                cameraProxy.setManualAf(afValue);
            }
        }
    }

    /**
     * 设置摄像头聚焦模式
     * @param model 聚焦模式
     */
     public void setAfMode(int model) {
        if (cameraProxy != null) {
            if (cameraProxy.isCameraConnected()) {
                cameraProxy.setAfMode(model);
            }
        }
    }

    /**
     * 设置录像的码率
     * @param bitRate  码率
     */
     public void setRecordBitRate(int bitRate) {
        cameraProxy.setRecordBitRate(bitRate);
    }

    /**
     * 设置音频采样率
     * @param sampleRate 采样率
     */
     public void setRecordSampleRate(int sampleRate) throws CameraException{
            cameraProxy.setRecordSampleRate(sampleRate);
    }

    /**
     * 设置录像参数
     * @param parameter 录像参数
     * @throws CameraException 操作异常
     */
     public void setRecordParameter(RecordParameter parameter) throws CameraException{
        cameraProxy.setRecordParameter(parameter);
    }

    /**
     * 释放Proxy
     */
     public void release() {
        // closeCamera removes this session from the proxy before the field is cleared. After that,
        // only methods that check for null remain usable.
        if (cameraProxy != null) {
            closeCamera();
        }
        cameraProxy = null;
    }

    /**
    * 移除Surface，将该surface不再做预览用，释放相关资源
    *
    * @param surface 要移除的Surface
    */
     public void removeSurface(Surface surface) {
        try {
            cameraProxy.removeSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
