/*
 * Wraps a binder proxy to one AI service for a single device and service id pair, and keeps load,
 * run and pause state in a local AiStatus. Every remote call is guarded by a binder liveness
 * check. A caller loads a model, then calls start, which registers a new result stub with the
 * service. The service announces a shared memory region through onFrameCreated and then signals
 * each frame through onFrameAvailable. The stub reads the whole region and hands it to a pool
 * task, which strips the length prefix and passes a DetectResult to the listener while holding the
 * listener lock. stop closes the stub, resets the state and returns the client to the pool
 * delegate, and release also destroys the remote side and zeroes both ids.
 */
package com.selvovel.glass3.ai.client.impl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.AiStatus;
import com.selvovel.glass3.ai.model.CameraFrameSize;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AiClient implements IAiClient {
    private static final String TAG = "AiClient";
    public static final int SUCCESS = 0;

    /**
     * Rebuilt on every start and closed by stop or by the next start; it owns the callback thread
     * pool and the shared memory mapping for one run.
     */
    protected RemoteOnDataAvailableListenerStub mDealResultStub;
    /**
     * stop clears this field without taking the lock, and volatile makes that write visible to
     * pool threads that read it in FrameDispatchTask.
     */
    protected volatile IOnLaffeResultAvailableListener mListener;
    /**
     * Held across the whole listener callback, so setOnDetectResultListener waits until a frame
     * that is being delivered has finished.
     */
    protected ReentrantLock mLaffeListenerLock;

    protected Bundle mBundle;
    /**
     * Read from pool threads through isRunning and isPaused and written from caller threads; it is
     * the only gate that decides whether frames get delivered.
     */
    protected AiStatus  mCurrentAiStatus = new AiStatus();
    protected IAiPoolDelegate mAiPoolDelegate;
    /**
     * release sets both ids to 0, and getServiceId treats a 0 in either id as released.
     */
    protected Integer mDeviceId;
    protected Integer mServiceId;
    protected IAiAIDL mAiAIDL;

    // 把共享内存读出的帧数据拷贝出来，回调给监听者
    private class FrameDispatchTask implements Runnable {
        /**
         * Index where the payload starts, just past the length prefix at the front of the region.
         */
        int offset;
        /**
         * When the client is paused this queue is cleared; the stub passes null, so in that case
         * nothing is cleared and the frame is just skipped.
         */
        LinkedBlockingQueue<FrameBuffer> bufferQueue;
        FrameBuffer buffer;

        /**
         * @param offset 偏移长度 4个字节
         */
        FrameDispatchTask(FrameBuffer buffer, int offset, LinkedBlockingQueue<FrameBuffer> bufferQueue) {
            this.buffer = buffer;
            this.offset = offset;
            this.bufferQueue = bufferQueue;
        }

        @Override
        public void run() {
            try {
                // The state is checked when the task runs rather than when it is queued, because
                // frames queued before stop or pause may run afterwards.
                if (!isRunning()) return;

                if (isPaused()) {
                    if (bufferQueue != null) bufferQueue.clear();
                    return;
                }

                // The prefix gives the payload length. With a 1024-byte region and a prefix of
                // 100, bytes 4 to 103 are copied. A prefix of 0 or less, or one above 1020, drops
                // the frame with nothing logged.
                int resultDataLength = MathUtils.bytesToIntLow(buffer.data, 0);
                if (resultDataLength > 0 && resultDataLength <= buffer.data.length - offset) {
                    byte[] newbyte = new byte[resultDataLength];
                    System.arraycopy(buffer.data, offset, newbyte, 0, resultDataLength);
                    DetectResult model = new DetectResult();
                    model.serviceId = mServiceId;
                    model.deviceId = mDeviceId;
                    //copy bytes to exclude suffix
                    model.datas = newbyte.clone();
                    model.code = SUCCESS;

                    // The callback runs under the lock, so a slow listener also delays any
                    // listener change.
                    mLaffeListenerLock.lock();
                    try {
                        if (mListener != null) {
                            mListener.onFrameAvailable(model);
                        }
                    } finally {
                        mLaffeListenerLock.unlock();
                    }
                }
            } catch (Exception e) {
                // Exceptions, including ones thrown by the listener, are logged here so the pool
                // thread keeps running.
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * length always equals data.length; the stub sizes it from the size it received in
     * onFrameCreated.
     */
    private static class FrameBuffer {
        int length;

        byte[] data;

        public FrameBuffer(int length) {
            this.length = length;
            data = new byte[length];
        }
    }

    protected AiClient(int deviceId, int serviceId, IAiAIDL serviceProxy, Bundle bundle, IAiPoolDelegate aiPoolDelegate) {
        mDeviceId = deviceId;
        // Only the low 8 bits are kept, so 261 (0x105) becomes 5.
        mServiceId = (serviceId & 0xFF);
        mBundle = bundle;
        mAiPoolDelegate = aiPoolDelegate;
        mLaffeListenerLock = new ReentrantLock();

        setAiAIDL(serviceProxy);
    }

    /**
     * Called after every onFrameAvailable. A RemoteException is ignored because the service may
     * already be closed.
     */
    private void pingService() {
        if (isServiceAlive(mAiAIDL)) {
            try {
                mAiAIDL.ping();
            } catch (RemoteException e) {
                // ping when closed or died
            }
        }
    }

    @Override
    public DetectResult detectAIResultFromStreamPath(String filePath) throws BaseException {
        // If the binder is dead, this freshly built result is returned without any remote call.
        DetectResult model = new DetectResult();

        if (isServiceAlive(mAiAIDL)) {
            try {
                model = mAiAIDL.detectAIResultFromStreamPath(filePath);
                // A null reply means the service does not support AI. This BaseException is not a
                // RemoteException, so it reaches the caller.
                if (model == null) {
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            } catch (RemoteException e) {
                // The code is set on the local default model, because the remote assignment never
                // completed.
                model.code = -913;
            }
        }

        return model;
    }

    @Override
    public DetectResult detectAiResultFromFile(int i, int videoAiConstant, String fileFullPath, String dstFullPath) throws BaseException {
        DetectResult model = new DetectResult();
        // Unlike the stream path, file detection requires the running state and returns 1011
        // without it.
        if (!mCurrentAiStatus.isRunning()) {
            model.code = 1011;
            return model;
        }

        if (isServiceAlive(mAiAIDL)) {
            try {
                model = mAiAIDL.detectAiResultFromFile(i, videoAiConstant, fileFullPath, dstFullPath);
                if (model == null) {
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            } catch (RemoteException e) {
                model.code = -913;
            }

        }

        return model;
    }

    @Override
    public String getAiClientIdentifyId() {
        // After release both ids are 0, so the identify string is built from 0 and 0.
        return IdentifyUtil.createIdentify(this.mDeviceId, this.mServiceId);
    }

    @Override
    public Bundle getBundleParameter() {
        return mBundle;
    }

    @Override
    public <T extends AiBaseParameter> T getParameter() {
        // The cast to T is unchecked, so a parcelable of a different type fails at the caller's
        // assignment.
        if (mBundle != null) return mBundle.getParcelable("parameter");
        return null;
    }

    @Override
    public int getServiceId() {
        // Returns 0 once release has zeroed the ids.
        if(mDeviceId != 0 && mServiceId != 0) {
            return mServiceId;
        } else {
            LogUtil.w(TAG, "already release");
            return 0;
        }
    }

    @Override
    public boolean isPaused() {
        return mCurrentAiStatus.isPaused();
    }

    @Override
    public boolean isRunning() {
        return mCurrentAiStatus.isRunning();
    }

    @Override
    public int loadModel(Bundle bundle, String modelFileFullPath) throws BaseException {
        if (isServiceAlive(mAiAIDL)) {
            // A second load is refused with 1008 until stop or release resets the status.
            if (mCurrentAiStatus.isLoadedModel())
            {

                LogUtil.w(TAG, "already loaded model");
                return 1008;
            }
            try {
                // The bundle is replaced even if the remote load fails, and loadModel(String)
                // reuses it later.
                this.mBundle = bundle;
                int ret = mAiAIDL.loadModel(bundle, modelFileFullPath);
                // The model counts as loaded only when the service returns 0.
                mCurrentAiStatus.setLoadingStatus(ret == SUCCESS);

                // The status has already been updated at this point, and then 1214 is turned into
                // an exception.
                if (ret == 1214) {
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
                // For products other than ids 65 and 49, a successful load also syncs the camera
                // frame size into the stored parameter.
                int product = mAiPoolDelegate.getGlassDevice().getUsbDevice().getProductId();

                if ((product != 65
                        && product != 49
                ) && ret == 0) {
                    syncAiCameraFrameSize();
                }

                return ret;

            } catch (RemoteException e) {
                throw new BaseException(e);
            }
        } else {
            // 1214 signals a dead or missing binder; the one-argument overload turns it into an
            // exception.
            return 1214;
        }
    }

    @Override
    public int loadModel(String modelFileFullPath) throws BaseException {
        // Uses the bundle from the constructor or from the previous load, so this overload never
        // returns 1214.
        int ret = loadModel(mBundle, modelFileFullPath);
        if (ret == 1214) {
            LogUtil.e("not support ai.");
            throw new BaseException("not support ai.");
        }
        return ret;
    }

    /**
     * Stops the client first if it is running, which also hands it back to the pool delegate. It
     * then destroys the remote side and nulls the proxy, so later calls see a dead service and
     * return error codes.
     */
    @Override
    public synchronized void release() {
        if (mCurrentAiStatus.isRunning()) {
            try {
                stop();
            } catch (BaseException e) {
                LogUtil.e("not support ai.");
            }
        }
        if (isServiceAlive(mAiAIDL)) {
            LogUtil.i(TAG,String.format("(DeviceId,ServiceId)=(%d,%d),destroy()",mDeviceId,mServiceId));
            try {
                mAiAIDL.destroy();
            } catch (RemoteException e) {
                LogUtil.e(TAG, "destroy()", e);
            }
            this.mAiAIDL = null;
        }
        mDeviceId = 0;
        mServiceId = 0;
        mCurrentAiStatus.reset();
    }

    @Override
    public int sendExtras(AbsAiCommandExtra... _extras) throws BaseException {
        // The extras are not sent while the client is not running, and -913 is returned.
        if (!isRunning()) {
            return -913;
        }

        // All extras travel as one serializable list under the "extra_command" key.
        ArrayList<AbsAiCommandExtra> extras = new ArrayList<>(Arrays.asList(_extras));
        int code = -913;
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_command", extras);

        if (isServiceAlive(this.mAiAIDL)) {
            try {
                code = mAiAIDL.sendExtras(bundle);

                // Only the first extra changes local state: [ExtraPause, X] pauses, while [X,
                // ExtraPause] leaves the state unchanged.
                if (code == 0) {
                    if (_extras[0] instanceof ExtraPause) {
                        mCurrentAiStatus.setPause();
                    } else if (_extras[0] instanceof ExtraResume) {
                        mCurrentAiStatus.setResume();
                    }
                }
            } catch (Exception ex) {
                // The exception is logged, and the method returns whatever code was set last.
                LogUtil.w(TAG, ex);
            }
        }

        return code;
    }

    @Override
    public void setOnDetectResultListener(IOnLaffeResultAvailableListener listener) {
        mLaffeListenerLock.lock();
        try {
            this.mListener = listener;
        } finally {
            mLaffeListenerLock.unlock();
        }
    }

    /**
     * Requires a loaded model and a client that is not already running; either violation throws
     * before any remote call.
     */
    @Override
    public int start() throws BaseException {
        if(!mCurrentAiStatus.isLoadedModel()) {
            throw new BaseException("not loaded Ai model!!!");
        }
        if(mCurrentAiStatus.isRunning()) {
            throw new BaseException("Ai was already start up!!!");
        }

        // A stub left open by an earlier run, for example after a failed remote stop, is closed
        // here.
        if (mDealResultStub != null) {
            mDealResultStub.close();
            mDealResultStub = null;
        }

        LogUtil.i(TAG, "start()  serviceId =  " + mServiceId);
        // Returned unchanged when the binder is dead.
        int ret = -1;
        if (isServiceAlive(mAiAIDL)) {
            mDealResultStub = new RemoteOnDataAvailableListenerStub();
            try {
                ret = mAiAIDL.start(mDealResultStub);
                // Both running and resumed must be set, or FrameDispatchTask would skip or discard
                // every frame.
                if (ret == SUCCESS) {
                    //true决定认为服务端成功开启,更新本地线程池
                    mCurrentAiStatus.setRunning();
                    //service解锁, free-run
                    mCurrentAiStatus.setResume();
                }else if (ret == -12) {
                    // -12 from the service means AI is unsupported; the local state stays stopped.
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            } catch (RemoteException e) {
                ret = -913;
            }
        }
        return ret;
    }

    @Override
    public int stop() throws BaseException {
        int ret = 0;
        try
        {
            // Marking the client stopped before the remote call makes frames that are in flight
            // stop at the isRunning checks.
            mCurrentAiStatus.setStopped();

            if (isServiceAlive(mAiAIDL)) {
                ret = mAiAIDL.stop();

                // The stub is closed only on a successful remote stop; on other codes it stays
                // open until the next start closes it.
                if (ret == SUCCESS)
                {
                    if (mDealResultStub != null) {
                        mDealResultStub.close();
                        mDealResultStub = null;
                    }
                } else if (ret == -12) {
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            }
        } catch (RemoteException e) {
            //IBinder remote为空，或者sevice进程已经被kill,说明线程池可以直接清空
            mCurrentAiStatus.setStopped();
            // Once the binder has failed, the stub is closed locally without waiting for the
            // service.
            if (mDealResultStub != null) {
                mDealResultStub.close();
                mDealResultStub = null;
            }
        }

        // Reached after any return code other than -12 and after a RemoteException; the -12 path
        // throws before this point.
        this.mListener = null;
        mCurrentAiStatus.reset();

        if(mAiPoolDelegate != null) {
            // Gives the client back to the pool delegate under its device id.
            mAiPoolDelegate.release(mDeviceId, this);
        }

        return ret;
    }

    @Override
    public int syncAiCameraFrameSize() {
        if (isServiceAlive(mAiAIDL)) {
            try {
                // The mode is stored as a CameraFrameSize in the parameter from the bundle and is
                // also returned as is.
                int res = mAiAIDL.getCameraSizeMode();
                CameraFrameSize r = new CameraFrameSize(res);
                getParameter().setCameraFrameSize(r); //赋值
                return res;
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
                return -913;
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, e);
                // An IllegalArgumentException in this block maps to -2, while a remote failure
                // maps to -913.
                return -2;
            }
        }
        return -913;
    }

    private void setAiAIDL(IAiAIDL service) { this.mAiAIDL = service; }

    /**
     * 服务死掉时，remote为空或者binder不是alive
     */
    private boolean isServiceAlive(IInterface inf) {
        // Returns false for a null proxy and for a binder whose process has died.
        if (inf == null) return false;
        if (inf.asBinder().isBinderAlive()) return true;
        return false;
    }

    private class RemoteOnDataAvailableListenerStub extends IOnDataAvailableListener.Stub {
        /**
         * Size of the length prefix that FrameDispatchTask skips.
         */
        private static final int PROTOCOL_LENGTH_IN_MEMORY_FILE = 4;
        private ThreadPoolExecutor mResultCallbackThreadPool;
        private SharedMemoryController sharedMemoryController;
        /**
         * Full region size from onFrameCreated, prefix included; it stays 0 until that callback
         * arrives.
         */
        private int resultDataLength;

        /**
         * The pool has one core thread, a maximum of 5 and an unbounded queue. ThreadPoolExecutor
         * adds threads past the core count only when the queue is full, so frames run one at a
         * time in arrival order.
         */
        public RemoteOnDataAvailableListenerStub() {
            //至少最小线程数量为1个（处理大量数据的方法会占用较久时间，高频的话需要处理更长时间）
            mResultCallbackThreadPool = new ThreadPoolExecutor(1,5,30, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
            //30秒无新线程则回收
            mResultCallbackThreadPool.allowCoreThreadTimeOut(true);
        }

        /**
         * shutdown lets queued tasks finish. Nulling the field makes onFrameAvailable see no pool
         * and skip submitting.
         */
        private void closeThreadPool() {
            if (mResultCallbackThreadPool != null && !mResultCallbackThreadPool.isShutdown()){
                mResultCallbackThreadPool.shutdown();
                //立即设置为null 降低方法
                // 竞争的几率 保证释放对象的循环导致异常
                mResultCallbackThreadPool = null;
            }
        }

        /**
         * Called from the outer client's start and stop; it frees the pool and the mapping
         * together.
         */
        public void close() {
            closeThreadPool();
            if (sharedMemoryController != null) {
                sharedMemoryController.close();
                sharedMemoryController = null;
            }
        }

        @Override
        public void onFrameAvailable() throws RemoteException {
            // If frames still arrive after stop, the stub frees its own resources and ignores
            // them.
            if (!isRunning()) {
                if (sharedMemoryController != null) {
                    sharedMemoryController.close();
                    sharedMemoryController = null;
                }
                closeThreadPool();
                return;
            }

            try {
                // The fields are copied into locals so that a concurrent close cannot null them
                // between the check and the use.
                ThreadPoolExecutor pool = mResultCallbackThreadPool;
                SharedMemoryController controller = sharedMemoryController;
                if (controller == null) {
                    return;
                }
                // Each frame gets its own buffer, so queued tasks never share bytes.
                FrameBuffer buffer = new FrameBuffer(resultDataLength);
                int ret = controller.read(buffer.data, 0, 0, buffer.length);
                // A short read drops the frame.
                if(ret != buffer.length)
                {
                    return;
                }

                if (pool != null) {
                    pool.execute(new FrameDispatchTask(buffer, PROTOCOL_LENGTH_IN_MEMORY_FILE,null));
                }
            } catch (IOException e) {
                LogUtil.w(TAG, e);
            } catch (RejectedExecutionException e) {
                // Thrown when the pool shuts down between the local copy and execute; the frame is
                // lost.
                LogUtil.w(TAG, e);
            } finally {
                // The service is pinged after every frame, including dropped ones.
                pingService();
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int size) throws RemoteException {
            // Must arrive before any frames; until then the controller is null and
            // onFrameAvailable returns early.
            sharedMemoryController = SharedMemoryController.openShareMemory(GodApplicationHolder.sContext, sharedMemoryDescriptor);
            resultDataLength = size;
        }

    }
}
