/*
 * Client-side front end for an LCD service that is reached over the ILCDServiceAIDL binder and
 * addressed by a service id. Most control calls forward that id once isServiceAvailable confirms a
 * nonzero id and a live binder. Capture has two cooperating paths. In the first, DisplayViewHelper
 * asks the service to start capturing and, in mode 1, shows the caller's view or fragment as a
 * presentation on the display the service reports back. In the second, CaptureDisplayFrame copies
 * each announced frame out of shared memory into a two-slot queue, and the DispatcherFrameToUser
 * thread hands frames from that queue to the registered callback. release stops the thread, tears
 * down both paths and zeroes the id last.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL;
import com.selvovel.glass3.core.lcd.IDisplayFrameAvailable;
import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * LCD屏幕功能处理，包括LCD屏幕截图，调光，调档
 */
public class GlassDisplay implements IGlassDisplay, Runnable {

    private final static String TAG = GlassDisplay.class.getSimpleName();

    private ILCDServiceAIDL service;
    private int serviceId;
    private ICaptureDisplayFrameCallback callback;
    private Thread thread;
    /**
     * Shared between the binder thread, which offers frames through CaptureDisplayFrame, and the
     * dispatch thread, which takes them. With room for two frames, offer drops any frame that
     * arrives while both slots are full. An empty array is the stop signal for run.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(2);
    /**
     * Replaced on each non-null registration and stopped and nulled on unregistration, so only the
     * latest receiver feeds frameQueue from this object.
     */
    private CaptureDisplayFrame captureFrame = null;
    private DisplayViewHelper viewHelper;

    /**
     * Frame size handed to new capture callbacks and to each new CaptureDisplayFrame. Every
     * createCaptureScreen overload resets it to 640x400 first, and only the width/height overload
     * can change it.
     */
    private int frameWidth = 640;
    private int frameHeight = 400;

    public GlassDisplay(int serviceId, ILCDServiceAIDL service, DisplayStatusListener statusListener) {
        this.serviceId = serviceId;
        this.service = service;
        // DisplayViewHelper copies serviceId when it is constructed, so the id must already be
        // assigned by this point.
        this.viewHelper = new DisplayViewHelper(this,this.service);
        // The dispatch thread starts at construction and waits on frameQueue until a frame or the
        // release sentinel arrives.
        this.thread = new Thread(this, "DispatcherFrameToUser");
        this.thread.start();
    }

    public GlassDisplay(int serviceId, ILCDServiceAIDL service) {
        this(serviceId, service, null);
    }

    /**
     * @NOTE: the width and height are fixed 640x400, if you want customized :
     * @see GlassDisplay#createCaptureScreen(Context, View, int, int)
     * @param context application and activity context
     * @param view the view created by inflate your layout/xxx.xml without show the layout on main activity.
     */
    @Override
    public synchronized void createCaptureScreen(Context context, View view) {
        frameWidth = 640;
        frameHeight = 400;
        if(viewHelper != null) {
            // No drawable is passed, so DisplayUtils paints the view's background with its fixed
            // colour.
            viewHelper.startViewCapture(context, view,null);
        }
    }

    /**
     * create capture screen
     * NOTE: no background drawable is given here, so the view's background is set to
     * Color.rgb(1, 1, 1).
     * @see Presentation
     * @param context application and activity context
     * @param view the view created by inflate your layout/xxx.xml, that is not the view
     *             show on the main activity.
     * @param width the width > 0, that is not the resolution of LCD
     * @param height he height > 0, that is not the resolution of LCD
     */
    @Override
    public void createCaptureScreen(Context context, View view, int width, int height) {
        createCaptureScreen(context,view, width, height,null);
    }

    /**
     * create capture screen
     * @param context the calling context
     * @param view android view
     * @param width > 0
     * @param height > 0
     * @throws IllegalArgumentException throw exception when width or height <= 0
     */
    @Override
    public void createCaptureScreen(Context context, View view, int width, int height, Drawable drawable) throws IllegalArgumentException {
        frameWidth = 640;
        frameHeight = 400;
        // Any size other than exactly 640x400 overrides the default. For example, 320x200 gives
        // 320x200 frames, while 0x400 is stored and then rejected by the check below.
        if (width != 640 || height != 400) {
            frameWidth = width;
            frameHeight = height;
        }
        // Of all the overloads, only this one validates the size.
        if (frameWidth <= 0 || frameHeight <= 0) {
            throw new IllegalArgumentException("The view's width or height must > 0");
        }
        if(viewHelper != null) {
            viewHelper.startViewCapture(context, view,drawable);
        }
    }

    /**
     * create capture screen
     * @param context the calling context
     * @param fragment the fragment instance for create presentation containter
     * @param fragmentManager the fragment manager
     */
    @Override
    public synchronized void createCaptureScreen(Context context, Fragment fragment,  FragmentManager fragmentManager){
        // The fragment path always uses 640x400, whatever size an earlier call set.
        frameWidth = 640;
        frameHeight = 400;
        if(viewHelper != null) {
            viewHelper.startFragmentCapture(context, fragment,fragmentManager);
        }
    }

    /**
     *  create and start up screen
     * @param context the calling context
     */
    @Override
    public synchronized void createCaptureScreen(Context context){
        frameWidth = 640;
        frameHeight = 400;
        // Starts a mode 0 capture, which shows no view of its own, at the default size.
        if(viewHelper != null) {
            viewHelper.startCapture(context);
        }
    }

    /**
     * get current display mode.
     * @return display mode, -1 when the service is null or the call fails
     */
    @Override
    public int getCurrentDisplayMode() {
        // Unlike the other service calls, this checks only for a null service, not the id or
        // whether the binder is alive.
        if (service == null) {
            return -1;
        }

        int mode;
        try {
            mode = service.getCurrentDisplayMode(serviceId);
        } catch (RemoteException e) {
            mode = -1;
            e.printStackTrace();
        }
        return mode;
    }

    /**
     *获取当前设备屏幕的各项参数。
     * @return OledInfo object.
     */
    @Override
    public OledInfo getDeviceParaOledCalibration() {
        // Returns null both when the service is unavailable and when the remote call fails. A null
        // coming from the service itself is logged and returned as is.
        if (!isServiceAvailable()) return null;

        try {
            OledInfo oledInfo = service.getDeviceParaOledCalibration(serviceId);
            if (oledInfo == null) {
                LogUtil.e("Get OledInfo object is null.");
            }
            return oledInfo;
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /***
     * 获取设备屏幕参数
     * @return 返回 LCDInfo 对象，调用者可以LCD 的宽和高，以及其他参数属性。
     */
    @Override
    public LCDInfo getLCDInfo() {
        if (!isServiceAvailable()) return null;

        // Stays null if the remote call throws.
        LCDInfo r = null;
        try {
            r = service.getLCDInfo(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * get current service id.
     * @return
     * 0: released
     * otherwise the service id
     */
    @Override
    public int getServiceId() {
        return serviceId;
    }

    /**
     * set display capture frame callback.
     * after set callback, if you no longer use the callback, you need to invoke
     * unRegisterCaptureDisplayFrameCallback to avoid memory leak.
     * NOTE: The frame size is the size set by createCaptureScreen.
     *
     * @see GlassDisplay#unRegisterCaptureDisplayFrameCallback
     * @see GlassDisplay#createCaptureScreen(Context, View)
     * @see GlassDisplay#createCaptureScreen(Context, View, int, int)
     *
     * @param callback
     */
    @Override
    public void registerCaptureDisplayFrameCallback(final ICaptureDisplayFrameCallback callback) {
        // Pending frames are discarded on every call, even when the same callback is registered
        // again.
        frameQueue.clear();

        if (this.callback == callback) {
            return;
        }

        // A null callback acts like unRegisterCaptureDisplayFrameCallback. The service is told to
        // drop its frame receiver, and the local receiver is stopped even if that remote call
        // fails.
        if (callback == null) {
            this.callback = null;
            try{
                if (isServiceAvailable()) {
                    IDisplayFrameAvailable temp = null;
                    service.registerDisplayFrameCallback(serviceId,temp);
                }
            }catch (Exception e){}
            finally {
                if(captureFrame != null) {
                    captureFrame.stop();
                    captureFrame = null;
                }
            }
            return;
        }

        // When the service is unavailable nothing changes: the new callback is not stored, so no
        // frames reach it.
        if (isServiceAvailable()) {
            this.callback = callback;
            if (captureFrame != null) {
                captureFrame.stop();
            }
            // A fresh receiver is built for each registration, using the size set by the latest
            // createCaptureScreen. At the default size each frame is 640*400*4 = 1,024,000 bytes.
            captureFrame = new CaptureDisplayFrame(frameQueue);
            captureFrame.setFrameSize(frameWidth, frameHeight);
            try {
                service.registerDisplayFrameCallback(serviceId, captureFrame);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * release this object. please call it in activity or
     * fragment when its onDestroyView method invoked.
     */
    @Override
    public synchronized void release() {
        // An empty array is the sentinel that makes run leave its loop. The queue is cleared first
        // so the offer finds room, and the loop retries if the binder thread refills both slots in
        // between.
        frameQueue.clear();
        while (!frameQueue.offer(new byte[]{})) ;

        if (thread != null && !thread.isInterrupted()) {
            // The interrupt also ends run while it is blocked in take, through its
            // InterruptedException branch.
            thread.interrupt();
            thread = null;
        }

        if(viewHelper != null) {
            // Dismisses any presentation or fragment that the capture created.
            viewHelper.release2();
            viewHelper = null;
        }

        // Must run while serviceId is still nonzero, because isServiceAvailable returns false for
        // id 0 and the service would not be told to drop the frame receiver; the same holds for
        // service.release below.
        unRegisterCaptureDisplayFrameCallback();

        if(isServiceAvailable()) {
            try {
                service.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }

        // From here on, every call guarded by isServiceAvailable returns its unavailable result,
        // and getServiceId reports 0.
        serviceId = 0;
    }

    /**
     * thread run method.
     */
    @Override
    public void run() {
        //clear frame queue
        frameQueue.clear();
        byte[] frame = null;
        while (true) {
            try {
                // Blocks until CaptureDisplayFrame offers a frame or release posts the sentinel.
                frame = frameQueue.take();
            } catch (InterruptedException e) {
                break;
            }

            // A zero-length array is the stop sentinel from release.
            if (frame.length == 0) break;

            // The field is read once into a local, so a callback that another thread clears cannot
            // become null between the check and the call.
            ICaptureDisplayFrameCallback frameCallback = callback;
            if (frameCallback != null) {
                // Runs on the dispatch thread, not on the binder or main thread. Each frame is a
                // freshly allocated array that is not reused afterwards.
                frameCallback.onFrameAvailable(frame, 0, frame.length);
            }
        }

        frameQueue.clear();
    }

    /**
     * Set the screen backlight to automatic mode
     * @param auto which is true means set to auto mode, otherwise is false.
     * @return true if set success, false for other situation.
     */
    @Override
    public boolean setBackLightAuto(boolean auto) {
        if (!isServiceAvailable())
            return false;

        try {
            int code = service.setBackLightAuto(serviceId, auto);
            // Only a result code of 0 counts as success. Any other code, an unavailable service or
            // a remote failure gives false.
            if (code == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 允许在LCD屏幕中预览相机的画面。
     * @param on
     */
    @Override
    public void setCameraPreviewOnLcdScreen(final boolean on) {
        // Failures of any kind are swallowed, so the caller gets no sign of whether the preview
        // was switched.
        try {
            if (isServiceAvailable()) {
                service.setCameraPreviewOnLcdScreen(serviceId, on);
            }
        } catch (Exception e) {

        }
    }

    /***
     * 设置当前设备屏幕的各项参数。
     * @return 服务返回的结果，-105 表示服务不可用，-1 表示远程调用失败
     */
    @Override
    public int setDeviceParaOledCalibration(int blue, int green, int red, int saveImmediately) {
        if (!isServiceAvailable()) return -105;

        try {
            int retType = service.setDeviceParaOledCalibration(serviceId, blue, green, red, saveImmediately);
            return retType;
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
            return -1;
        }
    }

    /**
     * 设置显示端口号码。
     * @param portType 显示接口类型
     * @param portNumber
     */
    @Override
    public int setDisplayPortNumber(int portType, int portNumber) {
        if (!isServiceAvailable()) return -105;

        try {
            return service.setDisplayPortNumber(serviceId, portType, portNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Unlike the calibration setters, a remote failure here also yields -105 rather than -1.
        return -105;
    }

    /**
     * 设置屏幕灰度亮度。
     * @param value
     * @return  设置是否成功
     */
    @Override
    public boolean setLuminance(int value) {
        if (!isServiceAvailable())
            return false;

        try {

            int code = service.setLuminance(serviceId, value);
            // Same convention as setBackLightAuto: only 0 is success.
            if (code == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置 OLED 的校正系数。
     * @param blue 蓝色
     * @param green 绿色
     * @param red 红色
     * @param lumValue  亮度
     * @return 服务返回的结果，-105 表示服务不可用，-1 表示远程调用失败
     */
    @Override
    public int setOledCalibration(int blue, int green, int red, int lumValue) {
        if (!isServiceAvailable()) {
            return -105;
        }
        try {
            int retType = service.setOledCalibration(serviceId, blue, green, red, lumValue);
            return retType;
        } catch (RemoteException e) {
            LogUtil.e(e.getMessage());
        }
        return -1;
    }

    /**
     * 设置 LCD 屏的开关。
     * @param state
     * @return 设置是否成功
     */
    @Override
    public boolean setSwitch(boolean state) {
        if (!isServiceAvailable())
            return false;
        try {
            int code = service.setSwitch(serviceId, state);
            if (code == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stop display screen capture and release the display resources.
     */
    @Override
    public synchronized void stopCaptureScreen(){
        if(viewHelper != null) {
            // Asks the service to stop and dismisses the local presentation or fragment. The frame
            // callback and the dispatch thread stay in place.
            viewHelper.stopCapture();
        }
    }

    /**
     * Unregister display capture screen callback
     * @see GlassDisplay#registerCaptureDisplayFrameCallback(ICaptureDisplayFrameCallback)
     * @see GlassDisplay#createCaptureScreen(Context, View)
     * @see GlassDisplay#createCaptureScreen(Context, View, int, int)
     */
    @Override
    public void unRegisterCaptureDisplayFrameCallback() {
        // Cleared first, so the dispatch thread stops delivering at once, before the service is
        // contacted.
        callback = null;
        try{
            if (isServiceAvailable()) {
                IDisplayFrameAvailable temp = null;
                service.registerDisplayFrameCallback(serviceId,temp);
            }
        }catch (Exception e){}
        finally {
            // Runs even if the remote unregister throws, so the receiver's shared memory is closed
            // either way.
            if(captureFrame != null) {
                captureFrame.stop();
                captureFrame = null;
            }
        }
    }

    private boolean isServiceAvailable() {
        // Id 0 marks a released instance, and the binder check catches a service process that has
        // died.
        if (serviceId == 0 || service == null || !service.asBinder().isBinderAlive()) return false;
        return true;
    }


    /**
     * IDisplayFrameAvailable implementation.
     */
    static class CaptureDisplayFrame extends IDisplayFrameAvailable.Stub {

        /**
         * Receives frame notifications from the service on a binder thread and copies each frame
         * from shared memory into the queue it was given, which GlassDisplay's dispatch thread
         * drains.
         */
        ArrayBlockingQueue<byte[]> mFrameQueue;
        /**
         * Keeps a shared memory read and stop from overlapping, so the memory is not closed in the
         * middle of a read.
         */
        ReentrantLock mLock = new ReentrantLock();
        /**
         * Checked before allocation, under the lock before the read, and again before the offer,
         * so the work for a frame is abandoned at whichever step first finds it set.
         */
        boolean mStopped = false;

        private int frameWidth;
        private int frameHeight;

        /**
         * Opened in onFrameCreated and null until the service has announced its shared memory.
         */
        SharedMemoryController sharedMemoryController;


        CaptureDisplayFrame(ArrayBlockingQueue<byte[]> frameQueue) {
            // Discards frames that a previous receiver may have left in the shared queue.
            frameQueue.clear();
            mFrameQueue = frameQueue;
        }

        /**
         * Notify client frame available.
         * The client calls SharedMemoryController.read() to read the shared memory for
         * a new frame.
         * @throws RemoteException
         */
        @Override
        public void onFrameAvailable() throws RemoteException {

            if (mStopped) {
                return;
            }

            // For 640x400 this is 640*400*4 = 1,024,000 bytes. The buffer is allocated outside the
            // lock, and every frame gets its own array.
            int dataLength = frameWidth * frameHeight * 4;
            byte[] byteBuffer = new byte[dataLength];

            mLock.lock();
            try {
                // Checked again under the lock, because stop may have run between the first check
                // and acquiring the lock.
                if (mStopped) {
                    return;
                }
                sharedMemoryController.read(byteBuffer, 0, 0, dataLength);
            }catch (Exception e){
                e.printStackTrace();
                mFrameQueue.clear();
                return;
            } finally {
                mLock.unlock();
            }

            try {
                if (mStopped ||mFrameQueue == null) {
                    return;
                }
                // offer never blocks the binder thread; when both slots are full, this frame is
                // dropped.
                mFrameQueue.offer(byteBuffer);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor memoryDescriptor,
                                   int bufferCount) throws RemoteException {
            // Uses the application context that the capture start methods store in
            // GodApplicationHolder, because this callback has no caller context of its own.
            sharedMemoryController = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext,memoryDescriptor);
        }

        /**
         * Must be set before frames arrive, since onFrameAvailable sizes each read from these
         * values.
         */
        public void setFrameSize(int frameWidth, int frameHeight) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        /**
         * The flag is set while holding the lock, so a read already inside the lock finishes first
         * and no later read begins. Only then is the queue cleared and the shared memory closed. A
         * second call returns at once.
         */
        void stop() {
            if (mStopped) {
                return;
            }
            mLock.lock();
            mStopped = true;
            mLock.unlock();

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mFrameQueue.clear();

            try {
                if (sharedMemoryController != null) sharedMemoryController.close();
            }catch (Exception ignored){

            }
        }
    }

    /**
     * Drives the service side of capture. Each start method releases the earlier
     * CaptureScreenCallback, copies the frame size from GlassDisplay, builds a new callback and
     * asks the service to start capture in mode 0 or 1 with it.
     */
    private static  class DisplayViewHelper{
        GlassDisplay glassDisplay;
        private int serviceId;
        private CaptureScreenCallback callback;
        int frameWidth;
        int frameHeight;
        private ILCDServiceAIDL service;

        private DisplayViewHelper(GlassDisplay glassDisplay,ILCDServiceAIDL service){
            this.glassDisplay = glassDisplay;
            // A copy taken at construction; later changes to GlassDisplay.serviceId are not seen
            // here.
            this.serviceId = this.glassDisplay.serviceId;
            this.service = service;
            this.callback = null;
        }

        /**
         * Dismisses whatever the previous callback showed before the reference is dropped. Every
         * start method calls this before building its new callback.
         */
        private void releaseCallback(){
            if(callback != null){
                callback.releaseDisplayResource();
                callback = null;
            }
        }

        private void stopCapture(){
            // The service is told to stop only when its binder is alive, but local resources are
            // released either way.
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    service.stopCaptureScreen(serviceId);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, e);
                }
            }
            releaseCallback();
        }

        // display mode 0: capture without an overlay view
        private void startCapture(Context context){
            // Stores the application context for onStarted and CaptureDisplayFrame, which run
            // without a caller context.
            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            try  {
                if(null != this.glassDisplay) {
                    frameWidth = glassDisplay.frameWidth;
                    frameHeight = glassDisplay.frameHeight;
                }
                if (service != null && service.asBinder().isBinderAlive()) {
                    releaseCallback();
                    callback = new CaptureScreenCallback(frameWidth,frameHeight);
                    service.startCaptureScreen(serviceId, 0, callback,
                            frameWidth, frameHeight);
                }
            }catch (RemoteException e){
                LogUtil.w(TAG, e);
            }

        }

        private void startViewCapture(Context context, View view, Drawable drawable){
            // A null context or view makes this a silent no-op.
            if(null == context || null == view){
                return;
            }

            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }

            if (service != null && service.asBinder().isBinderAlive()) {
                startOverlayCapture(view,drawable);
            }
        }

        // display mode 1: the overlay is shown on a virtual display
        private void startOverlayCapture(View view, Drawable drawable){
            // Runs before the service check, so an earlier presentation is dismissed even when the
            // service is gone.
            releaseCallback();
            if (null == service || !service.asBinder().isBinderAlive()){
                return;
            }
            try {
                if(null != this.glassDisplay) {
                    frameWidth = glassDisplay.frameWidth;
                    frameHeight = glassDisplay.frameHeight;
                }
                callback = new CaptureScreenCallback(frameWidth, frameHeight);
                callback.setOverlayView(view);
                callback.setBackgroundDrawable(drawable);
                // In mode 1 the service reports a display id through onStarted, and the view is
                // shown on that display there.
                service.startCaptureScreen(serviceId,1, callback,frameWidth, frameHeight);
            }catch (RemoteException e){
                LogUtil.w(TAG, e);
            }

        }


        private void startFragmentCapture(Context context, Fragment fragment , FragmentManager fragmentManager){
            if(null == context || null == fragment){
                return;
            }

            if(GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }

            if (service != null && service.asBinder().isBinderAlive()) {
                startFragmentOverlay(fragment,fragmentManager);
            }
        }

        private void startFragmentOverlay(Fragment fragment, FragmentManager fragmentManager){
            releaseCallback();
            if (null == service || !service.asBinder().isBinderAlive()){
                return;
            }
            try {
                if(null != this.glassDisplay) {
                    frameWidth = glassDisplay.frameWidth;
                    frameHeight = glassDisplay.frameHeight;
                }
                callback = new CaptureScreenCallback(frameWidth, frameHeight);
                // The fragment is only wrapped here; it is shown once onStarted supplies the
                // display.
                callback.createLCDFragment(fragment,fragmentManager);
                service.startCaptureScreen(serviceId,1, callback,frameWidth, frameHeight);
            }catch (Exception e){
                LogUtil.w(TAG, e);
            }

        }

        public void release2() {
            releaseCallback();
            callback = null;
        }

        /**
         * Receives the service's capture lifecycle. In mode 1 it owns either an overlay
         * presentation built from the stored view and drawable, or a wrapped fragment shown as a
         * dialog on the reported display. releaseDisplayResource tears down whichever one exists.
         */
        static class CaptureScreenCallback extends ICaptureScreenCallbackAIDL.Stub {
            int width;
            int height;
            private Presentation mOverlayPresentation;
            private View mOverlayView;
            private Drawable mBackgroundDrawable;
            private boolean mCreateLCDFragment = false;
            private GlxssPresentationFragment mFragment;
            private FragmentManager mFragmentManager;

            public CaptureScreenCallback(int width, int height) {
                this.width = width;
                this.height = height;
            }

            public void createLCDFragment(Fragment fragment ,FragmentManager fragmentManager){
                // Takes effect once per callback until releaseDisplayResource resets the flag. The
                // flag also sends onStarted down the fragment branch instead of building a
                // presentation.
                if(!mCreateLCDFragment){
                    mFragment = new LCDFragment().setFragment(fragment);
                    mFragmentManager = fragmentManager;
                    mCreateLCDFragment = true;
                }
            }

            @Override
            protected void finalize() throws Throwable {
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                super.finalize();
            }

            @Override
            public void onError(int serviceId, int displayMode, int error) throws RemoteException {
                LogUtil.e(TAG, "onError serviceId = " + serviceId + " displayMode = " + displayMode +
                        " code = " + error);
                // An error discards the presentation and the drawable but leaves any fragment in
                // place.
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mBackgroundDrawable = null;
                mOverlayPresentation = null;
            }

            @Override
            public void onPrepare(int serviceId, int displayMode) throws RemoteException {
                LogUtil.d(TAG, "onPrepare serviceId = " + serviceId + " displayMode = " + displayMode);
            }

            @Override
            public void onStarted(int serviceId, int displayMode, int displayId) throws RemoteException {
                LogUtil.d(TAG, "onStarted serviceId = " + serviceId +
                        " displayMode = " + displayMode + " displayId = " + displayId);

                // Binder callbacks arrive on a binder thread, so the window work is posted to the
                // main looper. Mode 0 shows nothing locally.
                if (displayMode == 1){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup returns null if the display is already gone, and then
                            // nothing is shown.
                            Display dispOld =DisplayUtils.getVirtualDisplay(GodApplicationHolder.sContext,displayId);
                            if(dispOld != null){
                                if(!mCreateLCDFragment) {
                                    mOverlayPresentation = DisplayUtils.createPresentation(GodApplicationHolder.sContext, mOverlayView, dispOld, width, height, mBackgroundDrawable);
                                    // The view reference is dropped once the view is inside the
                                    // presentation, so the callback no longer holds it.
                                    mOverlayView = null;
                                    mOverlayPresentation.show();
                                }
                                else if(mFragment != null && mFragmentManager != null){
                                    // setDisplay must come before show, because the fragment's
                                    // onCreateDialog returns the presentation built there.
                                    mFragment.setDisplay(GodApplicationHolder.sContext,dispOld,width,height);
                                    mFragment.show(mFragmentManager, "LCDFragment");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onStopped(int serviceId, int displayMode, int displayId) throws RemoteException {
                LogUtil.d(TAG, "onStopped serviceId = " + serviceId +
                        " displayMode = " + displayMode + " displayId = " + displayId);
                releaseDisplayResource();
            }

            public void releaseDisplayResource(){
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;
                if(mFragment != null) {
                    // The state-loss variants avoid the IllegalStateException that Android raises
                    // for fragment transactions run after the host has saved its state.
                    mFragment.dismissAllowingStateLoss();
                }
                if(mFragmentManager != null && mFragment != null){
                    mFragmentManager.beginTransaction().remove(mFragment).commitAllowingStateLoss();
                    mFragmentManager = null;
                    mFragment = null;
                }
                // Reset so that a later createLCDFragment on this callback builds a new fragment.
                mCreateLCDFragment = false;
            }

            public void setBackgroundDrawable(Drawable drawable){
                mBackgroundDrawable = drawable;
            }

            public void setOverlayView(View view){
                mOverlayView = view;
            }
        }
    }

}
