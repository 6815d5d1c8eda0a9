// Stand-in for the glasses SDK core's UVC camera server: one client's view of the glasses' camera
// over an opened USB device. It keeps the client's callbacks and settings; the UVC stream reader
// (native there) is not here, so starting the stream, recording and camera controls fail (-1)
// and report errors to the client's callbacks.
package com.selvovel.glass3.core.camera;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.Surface;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.util.ArrayList;
import java.util.List;

class CameraServer {
    static final int ERROR_NO_STREAM = -1;
    private final USBMonitor.UsbControlBlock controlBlock;
    private final RemoteCallbackList<IUVCServiceCallback> callbacks = new RemoteCallbackList<>();
    private final RemoteCallbackList<IUVCServiceRecordCallback> recordCallbacks = new RemoteCallbackList<>();
    private boolean opened;
    private Size previewSize;
    private RecordParameter recordParameter;

    private CameraServer(USBMonitor.UsbControlBlock controlBlock) {
        this.controlBlock = controlBlock;
    }

    static CameraServer createServer(Context context, USBMonitor.UsbControlBlock controlBlock, int deviceKey) {
        return new CameraServer(controlBlock);
    }

    void registerCallback(IUVCServiceCallback cb) {
        callbacks.register(cb);
    }

    void registerRecordCallback(IUVCServiceRecordCallback cb) {
        recordCallbacks.register(cb);
    }

    void registerRecordAudioCallback(IUVCServiceRecordAudioCallback cb) {
    }

    void unregisterRecordAudioCallback(IUVCServiceRecordAudioCallback cb) {
    }

    private void notifyCallbacks(int event) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                IUVCServiceCallback cb = callbacks.getBroadcastItem(i);
                if (event == 0) cb.onOpened();
                else if (event == 1) cb.onClosed();
                else if (event == 2) cb.onDisconnected();
                else cb.onError(event);
            } catch (RemoteException ignored) {
            }
        }
        callbacks.finishBroadcast();
    }

    /** The USB device is already open: the camera counts as opened. */
    void open() {
        opened = controlBlock != null;
        notifyCallbacks(opened ? 0 : ERROR_NO_STREAM);
    }

    void close() {
        if (opened) {
            opened = false;
            notifyCallbacks(1);
        }
    }

    /** Starting the stream needs the UVC reader, which is not here. */
    void connect() {
        notifyCallbacks(ERROR_NO_STREAM);
    }

    void disconnect() {
        notifyCallbacks(2);
    }

    boolean isCameraOpened() {
        return opened;
    }

    boolean isCameraConnected() {
        return false;
    }

    boolean isRecording() {
        return false;
    }

    void release() {
        close();
        callbacks.kill();
        recordCallbacks.kill();
        if (controlBlock != null) controlBlock.close();
    }

    void setPreviewSize(int width, int height, int fps) {
        previewSize = new Size(width, height);
    }

    void setPreviewSize(int width, int height, int fps, int mode) {
        setPreviewSize(width, height, fps);
    }

    void resize(int width, int height, int fps) {
        setPreviewSize(width, height, fps);
    }

    Size getPreviewSize() {
        return previewSize;
    }

    List<Size> getSupportedPreviewSizeList() {
        return new ArrayList<>();
    }

    int setRecordParameter(RecordParameter p) {
        recordParameter = p;
        return 0;
    }

    RecordParameter getRecordParameter() {
        return recordParameter;
    }

    int setVideoPath(String path) {
        return 0;
    }

    void startRecording() {
        int n = recordCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                recordCallbacks.getBroadcastItem(i).onRecordError(ERROR_NO_STREAM);
            } catch (RemoteException ignored) {
            }
        }
        recordCallbacks.finishBroadcast();
    }

    void stopRecording() {
    }

    void pauseRecording() {
    }

    void reStartRecording() {
    }

    void addSurface(int index, Surface surface, boolean recordable) {
    }

    void removeSurface(int id) {
    }

    void setPreivewDisplay(Surface surface) {
    }

    void setRenderSurface(Surface surface) {
    }

    int getRenderDisplayId() {
        return -1;
    }

    void adjustFps(int fps) {
    }

    void captureScreen(String path) {
    }

    void captureStill(String path) {
    }

    void takePicture(IUVCServicePictureCallback cb) {
    }

    void setOnFrameCallback(IUVCServiceOnFrameAvailable cb, int pixelFormat) {
    }

    boolean setOnAutoFocusListener(IUVCServicesAutoFocusCallback cb) {
        return false;
    }

    int getAe() {
        return ERROR_NO_STREAM;
    }

    int setAe(int v) {
        return ERROR_NO_STREAM;
    }

    int getAeLock() {
        return ERROR_NO_STREAM;
    }

    int setAeLock(int v) {
        return ERROR_NO_STREAM;
    }

    int getAfLock() {
        return ERROR_NO_STREAM;
    }

    int setAfLock(int v) {
        return ERROR_NO_STREAM;
    }

    int getAntibanding() {
        return ERROR_NO_STREAM;
    }

    int setAntibanding(int v) {
        return ERROR_NO_STREAM;
    }

    int getEc() {
        return ERROR_NO_STREAM;
    }

    int setEc(int v) {
        return ERROR_NO_STREAM;
    }

    int getEvBias() {
        return ERROR_NO_STREAM;
    }

    int setEvBias(int v) {
        return ERROR_NO_STREAM;
    }

    int setFov(int v) {
        return ERROR_NO_STREAM;
    }

    CameraAeData getAutoExposure() {
        return null;
    }

    int setAutoExposure(CameraAeData d) {
        return ERROR_NO_STREAM;
    }

    CameraCapability getCameraCapability() {
        return null;
    }

    CameraExif getExif() {
        return null;
    }

    CameraRoi getRoi() {
        return null;
    }

    int setRoi(CameraRoi roi) {
        return ERROR_NO_STREAM;
    }

    void setAf() {
    }

    void setMf(int v) {
    }

    void setManualAf(int v) {
    }

    int setCafRoi(CameraAfData d) {
        return ERROR_NO_STREAM;
    }

    int setConfigCaf(CameraAfData d) {
        return ERROR_NO_STREAM;
    }

    int startCaf() {
        return ERROR_NO_STREAM;
    }

    int stopCaf() {
        return ERROR_NO_STREAM;
    }

    int startSaf(CameraAfData d) {
        return ERROR_NO_STREAM;
    }

    int stopAf() {
        return ERROR_NO_STREAM;
    }

    void startEis(AssetManager assets, int width, int height) {
    }

    void stopEis() {
    }
}
