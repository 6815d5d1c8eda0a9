/*
 * Drives one AI-side model instance for a given type and channel through a fixed order: loadModel
 * reads the model file, packs it with the Bundle's parameter and sends it, start launches
 * processing, stop ends it, and destroy releases the Ai handle. Load, start, stop and single-image
 * detect each register a one-shot result callback under a command number (1, 2, 3 and 5). Each
 * then sends and waits on its own lock until the callback maps the fourth reply byte to a result
 * code and notifies, or until a timeout. A shared ProcessState gates the steps: start requires a
 * loaded model, and stop resets every flag. Once running, a ResultDispatcher registered under
 * command 4 receives streamed results.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteCallbackList;

import com.selvovel.glass3.ai.Laffe;
import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.dispatch.ResultDispatcher;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.LaffeDataIOFormat;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;
import com.selvovel.glass3.library.ai.Ai;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 操作AI侧的Laffe模型
 */
public class AiLaffeDao implements IAiDao {

    /**
     * Used in logs and by GenerateAiDao as the dao name.
     */
    public static final String TAG = AiLaffeDao.class.getSimpleName();

    /**
     * Bound in milliseconds on the wait for the load reply; start, stop and detect use CMD_TIMEOUT
     * of 2 seconds instead.
     */
    public static final int LOAD_MODEL_TIMEOUT = 10 * 1000;
    public static final int CMD_TIMEOUT = 2 * 1000;

    /**
     * Set only after a load that returns 0, and cleared when a stop returns 0 or a start reply
     * fails; start launches data transfer only while it is non-null.
     */
    private AiBaseParameter parameter;

    /**
     * Each command waits on its own monitor, so a reply to one command cannot wake a thread
     * waiting on another.
     */
    private final Object loadLock = new Object();
    private final Object startLock = new Object();
    private final Object stopLock = new Object();
    private final Object detectLock = new Object();

    /**
     * Holds at most one DetectResult; it is cleared before each single-image detect and polled
     * after a success reply.
     */
    private final ArrayBlockingQueue<DetectResult> detectResults = new ArrayBlockingQueue<>(1);
    /**
     * Name of the shared memory region for results, fixed at construction from type and channel.
     */
    private final String resultKey;
    /**
     * Reused to build the dispatcher key as type_channel; for example, type 1 and channel 3 give
     * "1_3".
     */
    private StringBuilder keyBuilder = new StringBuilder();

    private Context context;
    private int type;
    /**
     * Single-thread pool rebuilt each time start ends in the running state.
     */
    private ExecutorService extraExecutor;
    /**
     * Held unsigned, so byte -1 is stored as 255.
     */
    private int channel;

    private ProcessState state;
    private RemoteCallbackList<IOnDataAvailableListener> listeners;

    /**
     * 1 makes start wait for a start reply and selects the v1 buffer sizing; 2 skips the start
     * command, switches the sizing and enables getCameraSizeMode.
     */
    private int version = 1;

    /**
     * Obtained from AiManager in loadModel once the model file has been read; null before that.
     */
    private Ai ai;

    /**
     * 处理器，负责启动
     *
     * @param context
     * @param type
     * @param channel
     */
    private AiLaffeDao(Context context, int type, byte channel) {
        // Instances come only from createHandleDataTransfer, which GenerateAiDao also calls by
        // reflection.
        this.context = context;
        this.type = type;
        this.channel = channel & 0xFF;
        // %d formats the raw byte, so the suffix is signed: byte 0xFF with type 1 gives
        // "Laffe_Detection_Result_1_-1", while this.channel holds 255.
        this.resultKey = String.format("Laffe_Detection_Result_%d_%d", type, channel);
        this.state = new ProcessState();
    }

    /**
     * 创建一个数据传输对象AiDataTransfer,此对象负责与AI芯片层的ai-server进行交互。在获得对象后，整个流程。
     * 1、loadModel，加载Laffe模型
     * 2、start， 启动Laffe模型
     * 4、调用接口sendExtras等接口发送给AI命令，控制AI侧处理过程。
     * 5、最后,调用stop方法停止AI，调用destroy释放资源.
     *
     * @param context
     * @param type
     * @param channel
     * @return
     */
    public static IAiDao createHandleDataTransfer(Context context, int type, byte channel) {
        // GenerateAiDao finds this method by name and by its (Context, int, byte) signature, so
        // both must stay as they are.
        return new AiLaffeDao(context, type, channel);
    }

    @Override
    public void destroy() {
        // ai is null if no load got as far as AiManager.add; the manager entry is removed either
        // way.
        if (ai != null) {
            ai.destroy();
        }
        AiManager.getInstance().remove(type, channel);
    }

    /**
     * 被创建后，加载模型。
     *
     * @param extras
     * @param modelAbsPath
     * @param type
     * @return
     */
    @Override
    public int loadModel(Bundle extras, String modelAbsPath, int type) {

        // A null Bundle returns 1214 before any state changes.
        if (null == extras) {
            return 1214;
        }

        // The class loader must be set so the Parcelable parameter subclass can be unmarshalled
        // from the Bundle.
        extras.setClassLoader(this.getClass().getClassLoader());
        extras.getInt("parameter_type");
        AiBaseParameter parameter = extras.getParcelable("parameter");
        Laffe laffe = null;
        // Cleared up front so that a failed load leaves no earlier parameter behind.
        this.parameter = null;

        // Atomic because the callback thread writes it while the caller's thread reads it.
        AtomicInteger loadResult = new AtomicInteger(1214);
        IOnAiResultCallback callback;

        byte[] modelBytes;
        try {
            // A read failure returns 1220 before any Ai handle is acquired.
            modelBytes = FileUtil.readFileToByte(new File(modelAbsPath));
        } catch (IOException e) {
            LogUtil.e(TAG, modelAbsPath, e);
            loadResult.set(1220);
            return loadResult.get();
        }
        // The handle is fetched before the loaded check, so a repeat load still refreshes ai but
        // returns 1007 without sending anything.
        ai = AiManager.getInstance().add(this.type, channel);
        if (state.isLoadedModel) {
            return 1007;
        }

        ai.registerCallbackForService(10);
        callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int serviceCode, int cmd, byte[] buff) {
                // Only a 4-byte reply carries a status, in byte index 3; any other frame still
                // notifies, leaving 1215, which the waiter then treats as a timeout.
                if (buff.length == 4) {
                    clearCallback(cmd);
                    byte ret = buff[3];
                    try {
                        // If mapping throws, the code stays 1215 and the caller returns that
                        // value.
                        int code = ai.resultCodeMapping(ret);
                        loadResult.set(code);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    LogUtil.w(TAG, String.format("loadModel->service,cmd,ret = %d,%d,%d", serviceCode, cmd, ret));
                }
                // Notifies for every frame, whether or not it carried a usable status.
                synchronized (loadLock) {
                    loadLock.notify();
                }
            }
        };
        ai.registerResultCallback(1, callback);    //注册回调

        byte[] param;
        // The Laffe helper is released in finally whether or not assembly throws.
        try {
            laffe = new Laffe(channel);
            param = laffe.assembleParameter(parameter, modelBytes, type);
        } finally {
            if (null != laffe) {
                laffe.release();
            }
        }
        // When assembly produces no bytes, 1250 is returned without sending.
        if(param == null){
            return 1250;
        }
        // 1215 means no reply yet; both the wait below and the timeout check test for it.
        loadResult.set(1215);
        // 0 means the send itself succeeded; any other value becomes the load result directly.
        int ret = ai.loadModel(param);

        if (ret == 0) { //发送成功，等待ai加载模型结果的回调
            synchronized (loadLock) {
                try {
                    long start = System.currentTimeMillis();
                    // The check runs under the lock, so a reply that arrived between sending and
                    // this point skips the wait instead of blocking for 10 seconds.
                    if (loadResult.get() == 1215) {
                        this.loadLock.wait(LOAD_MODEL_TIMEOUT);
                    }
                    // Still 1215 after waking means a timeout or an unusable frame; removing the
                    // callback means a late reply finds nothing registered.
                    if (loadResult.get() == 1215) { //等待超时，主动清理回调
                        clearCallback(1);
                    }
                    LogUtil.i(TAG, "loadModel() spend time :" + (System.currentTimeMillis() - start) + "ms"+ ",ret = "+loadResult.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else { //加载模型不成功，直接返回给上层
            loadResult.set(ret);
            clearCallback(1);
        }
        ret = loadResult.get();
        // Only 0 commits the parameter and the loaded flag; any other code leaves the dao
        // unloaded, so loadModel can be called again.
        if (ret == 0) {
            this.parameter = parameter;
            state.isLoadedModel = true;
        }
        return ret;
    }

    /**
     * Removes whatever callback is registered under the command number; does nothing while ai is
     * null.
     */
    private void clearCallback(int cmd) {
        if (ai != null) {
            ai.removeCallback(cmd);
        }
    }

    /**
     * 启动AI服务。服务数据处理，暂停，停止命令通过回调返回之前，是阻塞状态
     *
     * @param listener
     * @return
     */
    @Override
    public int start(final IOnDataAvailableListener listener) {
        // Preconditions: not loaded returns 1006, and already running returns 1009.
        if (!state.isLoadedModel) {
            return 1006;
        }

        if (state.isRunning) {
            return 1009;
        }
        // Version 2 sends no start command: it marks the dao running, starts data transfer and
        // returns 0, skipping the executor setup below.
        if (this.version == 2) {
            state.isRunning = true;
            startDataTransfer(listener);
            return 0;
        }

        AtomicInteger startResult = new AtomicInteger(1216);
        IOnAiResultCallback startCallback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int channelCode, int cmd, byte[] buff) {
                if (buff.length == 4) {
                    clearCallback(cmd);
                    byte ret = buff[3];
                    try {
                        int code = ai.resultCodeMapping(ret);
                        startResult.set(code);
                    } catch (Exception e) {
                        LogUtil.w(TAG, e);
                    }
                }
                synchronized (startLock) {
                    startLock.notify();
                }
            }
        };
        ai.registerResultCallback(2, startCallback);

        startResult.set(1217);
        int startFromService = ai.start(channel);
        // 1217 is set before sending and stays until a reply replaces it. A nonzero send
        // status is returned as it is.
        if (startFromService != 0) {
            startResult.set(startFromService);
        }
        if (startFromService == 0) {
            synchronized (startLock) {
                try {
                    long start = System.currentTimeMillis();
                    // As in loadModel, the wait is skipped when the reply has already replaced
                    // 1217.
                    if (startResult.get() == 1217) {
                        startLock.wait(CMD_TIMEOUT);
                    }
                    long spend = System.currentTimeMillis() - start;
                    int result = startResult.get();
                    switch (result) {
                        case 1009:
                            LogUtil.i(TAG, "already started!!!");
                            break;
                        // On a timeout, stop() resets state and sends a stop; start returns 1217.
                        case 1217: //等待超时
                            stop();
                            clearCallback(4);
                            break;
                        // A 0 reply with no parameter leaves isRunning false, so 0 is returned
                        // without any data transfer or executor.
                        case 0:
                            if (parameter != null) {
                                state.isRunning = true;
                                startDataTransfer(listener);
                            }
                            break;
                        // Any other code clears the parameter; isRunning is set only for stop() to
                        // reset it again, so the executor block below is skipped and the mapped
                        // code is returned.
                        default:
                            parameter = null;
                            LogUtil.w(TAG, "start() failed, spend time:" + spend + "ms" + ", ret = " + result);
                            state.isRunning = true;
                            stop();
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            clearCallback(2);
        }

        // Reached as running only after a 0 reply with a parameter, unless startDataTransfer's own
        // failure has already called stop().
        if (state.isRunning) {
            state.isPaused = false;
            state.isStopped = false;

            // Any pool from a previous run is shut down before a new one replaces it.
            if (extraExecutor != null && !extraExecutor.isShutdown()) {
                extraExecutor.shutdownNow();
                extraExecutor = null;
            }
            // One thread, a one-slot queue and DiscardOldestPolicy: while a task runs and another
            // waits, a new submission evicts the waiting one, so only the latest pending task
            // survives; the idle thread exits after 2 seconds.
            extraExecutor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
                AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AiDaoSendExtra-" + threadCounter.getAndIncrement());
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy());
            ((ThreadPoolExecutor) extraExecutor).allowCoreThreadTimeOut(true);
        }
        // Returns the mapped reply, the nonzero send status, or 1217 on a timeout.
        return startResult.get();
    }

    /**
     * 发送暂停命令
     *
     * @return
     */
    @Override
    public int pause() {
        // Sent straight to ai with no state check; state.isPaused is not changed.
        return ai.setPause();
    }

    /**
     * 调用方法，桥接。方便注入之前，方法不变化
     *
     * @param extras
     * @return
     */
    @Override
    public int sendExtras(ArrayList<AbsAiCommandExtra> extras) {
        // An empty list returns 0 without sending; otherwise every extra's toString is joined into
        // one string and sent in a single call.
        if (extras.size() == 0) return 0;
        StringBuffer sb = new StringBuffer();
        for (AbsAiCommandExtra extra : extras) {
            sb.append(extra);
        }
        return ai.sendExtras(sb.toString());
    }

    /**
     * 只是发送指令,服务的启停是阻塞的，等待停止推流回调，才返回真正的结果
     *
     * @return
     */
    @Override
    public int stop() {

        // Flags are reset before sending, so the dao reads as stopped and unloaded even if the
        // stop command fails or times out; a new loadModel is needed before start.
        state.reset();

        AtomicInteger stopResult = new AtomicInteger(1218);
        IOnAiResultCallback stopCallback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int channelCode, int cmd, byte[] buff) {
                // Unlike the load and start callbacks, this one acts only on command 3 for this
                // channel; other frames still notify, and the waiter then sees 1219 and treats it
                // as a timeout.
                if (channel == channelCode && cmd == 3) {
                    clearCallback(cmd);
                    if (buff.length == 4) { //长度不对，结果不可用
                        byte ret = buff[3];
                        try {
                            int code = ai.resultCodeMapping(ret);
                            stopResult.set(code);
                        } catch (Exception e) {
                            LogUtil.w(TAG, e);
                        }
                    }
                }

                synchronized (stopLock) {
                    stopLock.notify();
                }
            }
        };
        ai.registerResultCallback(3, stopCallback);

        // 1219 means no reply yet.
        stopResult.set(1219);
        int stopFromService = ai.stop(channel);
        if (stopFromService != 0) {
            stopResult.set(stopFromService);//先记录收发是否成功。
        }

        if (stopFromService == 0) {
            synchronized (stopLock) {
                try {
                    long start = System.currentTimeMillis();
                    if (stopResult.get() == 1219) {
                        stopLock.wait(CMD_TIMEOUT);
                    }
                    LogUtil.i(TAG, "stop() spend " + (System.currentTimeMillis() - start) + "ms, ret = " + stopResult.get());

                    if (stopResult.get() == 1219) { //等待超时，需清理回调。
                        clearCallback(3);
                    }

                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }

        // Whatever the outcome, all callbacks on ai are unregistered, the stream callback under
        // command 4 is removed and the dispatcher is released.
        if (null != ai) {
            ai.unRegisterCallback();
        }

        clearCallback(4);
        if (dataSender != null) {
            dataSender.release();
            dataSender = null;
        }

        // The parameter is kept unless the stop is confirmed with 0.
        if (0 == stopResult.get()) {
            parameter = null;
        }
        return stopResult.get();
    }

    @Override
    public boolean isRunning() {
        return state.isRunning;
    }

    /**
     * 恢复
     *
     * @return
     */
    @Override
    public int resume() {
        // Sent straight to ai with no state check.
        return ai.setResume();
    }

    /**
     * 去重识别
     */
    @Override
    public int reDetect() {
        // Returns 0 without contacting the AI side.
        return 0;
    }

    /**
     * ai发起的识别
     */
    @Override
    public int sendIdentificationStatus(int type) {
        return 0;
    }

    @Override
    public void setVersion(int version) {
        // Read by start, computeBufferSize and getCameraSizeMode, so it must be set before those
        // calls.
        this.version = version;
    }

    @Override
    public int getCameraSizeMode() {
        // Returns 0 when there is no Ai handle or the version is below 2.
        int sizeMode = 0;
        if (ai != null && version >= 2) {
            sizeMode = ai.syncCameraSizeMode();
        }
        return sizeMode;
    }

    /**
     * Created by startDataTransfer and released and nulled by stop; null outside a run.
     */
    private ResultDispatcher dataSender;

    @Override
    public void pingpang() {
        // Does nothing when no run is active.
        if (dataSender != null) {
            dataSender.wakeDispatcher();
        }
    }

    private void startDataTransfer(final IOnDataAvailableListener listener) {
        // A fresh list for each run, holding at most the single listener passed to start.
        listeners = new RemoteCallbackList<>();
        if (listener != null) {
            listeners.register(listener);
        }
        //检测结果共享内存的大小
        int resultSize;
        try {
            // A sizing failure, such as an unsupported frame format in v1, stops the session and
            // returns before any dispatcher exists.
            resultSize = computeBufferSize();
        } catch (Exception e) {
            stop();
            LogUtil.e(TAG, e);
            return;
        }

        keyBuilder.setLength(0);
        keyBuilder.append(type).append("_").append(channel);
        // Order: the dispatcher is built, registered as callback 4 and given its shared memory,
        // and only then is the result queue attached.
        dataSender = new ResultDispatcher(this, parameter, keyBuilder.toString(), listeners);
        ai.registerResultCallback(4, dataSender);
        dataSender.initSharedMemory(context, detectResults, resultKey, resultSize);
        // setResultQueue is called only when frames come from the host: frame source 1 for a
        // PreProcessLaffeParameter, or isDataFromHost for a LaffeParameter.
        if (parameter instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter tmp = (PreProcessLaffeParameter) parameter;
            if (tmp.getNetConfigData().getLaffeFrameSrc() == 1) {
                dataSender.setResultQueue(detectResults);
            }
        } else if (parameter instanceof LaffeParameter) {
            if (((LaffeParameter) parameter).isDataFromHost()) {
                LogUtil.i(TAG, "数据来源是手机");
                dataSender.setResultQueue(detectResults);
            }
        }
    }

    @Override
    public DetectResult detectAiResult(int type, int channel, String imagePath, String jsonConfig) throws BaseException {
        // type, channel and jsonConfig are ignored; only the image path is used.
        return detectAIResultFromStreamPath(imagePath);
    }

    @Override
    public DetectResult detectAIResultFromStreamPath(final String imagePath) {
        // When not running, returns code 24 without touching ai.
        if (!state.isRunning) {
            DetectResult DetectResult = new DetectResult();
            DetectResult.code = 24;
            return DetectResult;
        }
        DetectResult taskCallback = null;
        try {
            // 1218 remains unless a usable reply is mapped.
            final AtomicInteger resultCode = new AtomicInteger(1218);
            IOnAiResultCallback detectCallback = new IOnAiResultCallback() {
                @Override
                public void onFrameAvailable(int channelCode, int cmd, byte[] buff) {
                    // Removes the callback for whichever command arrived, before checking that it
                    // is command 5 on this channel.
                    clearCallback(cmd);
                    if (channel == channelCode && 5 == cmd && buff.length == 4) {
                        byte ret = buff[3];
                        try {
                            int code = ai.resultCodeMapping(ret);
                            resultCode.set(code);
                        } catch (Exception e) {
                            LogUtil.w(TAG, e);
                        }
                    }
                    synchronized (detectLock) {
                        detectLock.notify();
                    }
                }
            };
            ai.registerResultCallback(5, detectCallback);
            // A read failure is caught below and returned as 1222.
            byte[] imageBytes = FileUtil.readFileToByte(new File(imagePath));
            // Cleared before sending so that the poll below cannot return a result left over from
            // an earlier call.
            detectResults.clear();
            int detectFromService = ai.detectFromFrame(imageBytes);
            if (detectFromService == 0) {
                synchronized (detectLock) {
                    try {
                        long start = System.currentTimeMillis();
                        // Waits up to 2 seconds with no pre-check; the code is read afterwards
                        // whether the thread was notified or timed out.
                        detectLock.wait(CMD_TIMEOUT);
                        long spend = System.currentTimeMillis() - start;
                        int code = resultCode.get();
                        // On success, the result is taken from the queue with a 10-second limit; a
                        // null from poll becomes 1225 in finally.
                        if (code == 0) {
                            taskCallback = detectResults.poll(10, TimeUnit.SECONDS);
                        } else {
                            taskCallback = new DetectResult();
                            taskCallback.code = code;
                        }
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                    }
                }
            } else {
                taskCallback = new DetectResult();
                taskCallback.code = detectFromService;
            }
        } catch (IOException e) {
            LogUtil.w(TAG, e);
            taskCallback = new DetectResult();
            taskCallback.code = 1222;
        } finally {
            // Any path that produced no result, such as a queue timeout or an interrupt, returns
            // 1225.
            if (taskCallback == null) {
                taskCallback = new DetectResult();
                taskCallback.code = 1225;
            }
        }
        return taskCallback;
    }

    /**
     * Sizes the shared result memory. Version 2 gives 1 MiB (1048576 bytes) for a LaffeParameter
     * without keep-source, otherwise 3 MiB. Version 1 gives 0 unless the parameter type is 1, then
     * a 100 KiB header plus, when keeping camera frames, the frame itself; for example, 1280x720
     * in format 1 gives 921600*3/2 + 102400 = 1484800 bytes.
     */
    private int computeBufferSize() {
        int resultSize = 1024 * 1024;
        if (version == 2) {
            if (parameter instanceof LaffeParameter) {
                if (((LaffeParameter) parameter).isKeepSourceFrame()) {
                    resultSize = resultSize * 3;
                }
            } else {
                resultSize = resultSize * 3;
            }
        } else {
            resultSize = 0;
            // Type 1 is assumed to be a PreProcessLaffeParameter and cast without a check.
            if (parameter.getAiNetParameterType() == 1) {
                PreProcessLaffeParameter parameter;
                parameter = (PreProcessLaffeParameter) this.parameter;
                LaffeDataIOFormat inputFormatData = parameter.getPreProcessLaffePara().getInputFormatData();

                // 源帧来自相机且需保留时，需额外容纳整帧图像数据
                boolean isKeepSourceFrame = parameter.getNetConfigData().getLaffeFrameSrc() == 2
                        && parameter.getNetConfigData().isKeepCameraFrame();
                if (isKeepSourceFrame) {
                    int pixelCount = inputFormatData.getWidth() * inputFormatData.getHeight();
                    int dataFormat = inputFormatData.getFormat();
                    int headSize = 1024 * 100;
                    int dataSize;
                    switch (dataFormat) {
                        // Per the message below, formats 1 and 2 are I420 (1.5 bytes per pixel)
                        // and YUV422P (2 bytes per pixel).
                        case 1:
                            dataSize = pixelCount * 3 / 2;
                            break;
                        case 2:
                            dataSize = pixelCount * 2;
                            break;
                        // Any other format shows a toast and throws; startDataTransfer catches
                        // this and stops the session.
                        default:
                            String message = "if frameSrc is equals NetConfigData.CAMERA,"
                                    + "the field 'format' of inputFormatData must be LaffeDataIOFormat.YUV420P_I420 or LaffeDataIOFormat.YUV422P.";
                            ToastUtils.showLong(this.context, message);
                            throw new RuntimeException(message);
                    }
                    resultSize = headSize + dataSize;
                } else {
                    // Without a kept frame, only the 100 KiB header is reserved.
                    int headSize = 1024 * 100;
                    resultSize = headSize;
                }
            }
        }
        return resultSize;
    }
}
