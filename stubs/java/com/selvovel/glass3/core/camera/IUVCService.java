// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.hardware.usb.UsbDevice;
import android.view.Surface;
import java.util.List;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;

public interface IUVCService extends IInterface {
    void addSurface(int deviceKey, int serviceId, int index, Surface surface, boolean isRecordable) throws RemoteException;
    void adjustFps(int deviceKey, int serviceId, int mRenderFps) throws RemoteException;
    void captureScreen(int deviceKey, int serviceId, String path) throws RemoteException;
    void captureStillImage(int deviceKey, int serviceId, String path) throws RemoteException;
    void close(int deviceKey, int serviceId) throws RemoteException;
    void connect(int deviceKey, int serviceId) throws RemoteException;
    void disconnect(int deviceKey, int serviceId) throws RemoteException;
    int getAe(int deviceKey, int serviceId) throws RemoteException;
    int getAeLock(int deviceKey, int serviceId) throws RemoteException;
    int getAfLock(int deviceKey, int serviceId) throws RemoteException;
    int getAntibanding(int deviceKey, int serviceId) throws RemoteException;
    CameraAeData getAutoExposure(int deviceKey, int serviceId) throws RemoteException;
    CameraCapability getCameraCapability(int deviceKey, int serviceId) throws RemoteException;
    int getEc(int deviceKey, int serviceId) throws RemoteException;
    int getEvBias(int deviceKey, int serviceId) throws RemoteException;
    CameraExif getExif(int deviceKey, int serviceId) throws RemoteException;
    Size getPreviewSize(int deviceKey, int serviceId) throws RemoteException;
    RecordParameter getRecordParameter(int deviceKey, int serviceId) throws RemoteException;
    int getRenderDisplayId(int deviceKey, int serviceId) throws RemoteException;
    CameraRoi getRoi(int deviceKey, int serviceId) throws RemoteException;
    List<Size> getSupportedPreviewSizeList(int deviceKey, int serviceId) throws RemoteException;
    boolean isConnected(int deviceKey, int serviceId) throws RemoteException;
    boolean isOpened(int deviceKey, int serviceId) throws RemoteException;
    boolean isRecording(int deviceKey, int serviceId) throws RemoteException;
    int isSupportEis(int deviceKey, int serviceId) throws RemoteException;
    int open(int vid, UsbDevice device, IUVCServiceCallback callback) throws RemoteException;
    void pauseRecording(int deviceKey, int serviceId) throws RemoteException;
    void reStartRecording(int deviceKey, int serviceId) throws RemoteException;
    void release(int deviceKey, int serviceId) throws RemoteException;
    void releaseAll() throws RemoteException;
    void removeSurface(int deviceKey, int serviceId, int surfaceId) throws RemoteException;
    void resize(int deviceKey, int serviceId, int width, int height, int fps) throws RemoteException;
    int setAe(int deviceKey, int serviceId, int aeValue) throws RemoteException;
    int setAeLock(int deviceKey, int serviceId, int aeValue) throws RemoteException;
    void setAf(int deviceKey, int serviceId) throws RemoteException;
    int setAfLock(int deviceKey, int serviceId, int aeValue) throws RemoteException;
    int setAntibanding(int deviceKey, int serviceId, int value) throws RemoteException;
    int setAutoExposure(int deviceKey, int serviceId, CameraAeData aeData) throws RemoteException;
    boolean setAutoFocusCallback(int deviceKey, int serviceId, IUVCServicesAutoFocusCallback cb) throws RemoteException;
    int setCafRoi(int deviceKey, int serviceId, CameraAfData afData) throws RemoteException;
    int setConfigCaf(int deviceKey, int serviceId, CameraAfData afData) throws RemoteException;
    int setEc(int deviceKey, int serviceId, int ec) throws RemoteException;
    int setEvBias(int deviceKey, int serviceId, int evBias) throws RemoteException;
    int setFov(int deviceKey, int serviceId, int fov) throws RemoteException;
    void setFrameCallback(int deviceKey, int serviceId, IUVCServiceOnFrameAvailable callback, int pixelFormat) throws RemoteException;
    void setManualAfValue(int deviceKey, int serviceId, int progress) throws RemoteException;
    void setMf(int deviceKey, int serviceId, int value) throws RemoteException;
    void setPreviewDisplay(int deviceKey, int serviceId, Surface previewSurface) throws RemoteException;
    void setPreviewSize(int deviceKey, int serviceId, int width, int height, int fps) throws RemoteException;
    void setPreviewSize2(int deviceKey, int serviceId, int width, int height, int fps, int mode) throws RemoteException;
    void setRecordAudioCallback(int deviceKey, int serviceId, IUVCServiceRecordAudioCallback callback) throws RemoteException;
    int setRecordParameter(int deviceKey, int serviceId, RecordParameter info) throws RemoteException;
    void setRecordStatusCallback(int deviceKey, int serviceId, IUVCServiceRecordCallback callback) throws RemoteException;
    void setRenderSurface(int deviceKey, int serviceId, Surface surface) throws RemoteException;
    int setRoi(int deviceKey, int serviceId, CameraRoi roi) throws RemoteException;
    int setVideoPath(int deviceKey, int serviceId, String path) throws RemoteException;
    int startCaf(int deviceKey, int serviceId) throws RemoteException;
    void startEis(int deviceKey, int serviceId) throws RemoteException;
    void startRecording(int deviceKey, int serviceId) throws RemoteException;
    int startSaf(int deviceKey, int serviceId, CameraAfData afData) throws RemoteException;
    int stopAf(int deviceKey, int serviceId) throws RemoteException;
    int stopCaf(int deviceKey, int serviceId) throws RemoteException;
    void stopEis(int deviceKey, int serviceId) throws RemoteException;
    void stopRecording(int deviceKey, int serviceId) throws RemoteException;
    void takePicture(int deviceKey, int serviceId, IUVCServicePictureCallback callback) throws RemoteException;

    /**
     * Unlike a Stub generated by AIDL, this one has no asInterface and no onTransact, so no
     * incoming binder transaction is ever unpacked into a call to the methods above. An
     * implementation is reached only by direct Java calls on the object in this process. The
     * descriptor attached in the constructor is the interface's full name, as AIDL would set it.
     */
    abstract class Stub extends Binder implements IUVCService {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
