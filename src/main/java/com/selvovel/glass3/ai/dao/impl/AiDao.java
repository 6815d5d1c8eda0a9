/*
 * Wraps one Ai handle, keyed by session and service ID, that loads a model, starts and stops
 * processing, and runs single-frame detection. Each command is asynchronous: the method registers
 * a one-off IOnAiResultCallback under a command number (1 load, 2 start, 3 stop, 5 detect), issues
 * the call, and waits with a timeout on a lock object that the callback notifies. A 4-byte reply
 * carries the result in its last byte, which is turned into a code by resultCodeMapping.
 * ProcessState flags enforce the order: loadModel, then start, then detect, pause, resume or
 * reDetect, then stop. While running, a ResultDispatcher registered as callback 4 handles result
 * data, and it may receive the one-slot resultQueue that detectFromFrameData polls.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.selvovel.glass3.ai.Laffe;
import com.selvovel.glass3.ai.dispatch.ResultDispatcher;
import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.LaffeDataIOFormat;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.face.FaceParameter;
import com.selvovel.glass3.library.ai.Ai;
import com.selvovel.glass3.library.ai.AiManager;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.FileUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AiDao implements IAiDao {

    public static final String TAG = "AiDao";

    public static final int LOAD_MODEL_TIMEOUT = 10000;//算法模型加载超时时间(单位:毫秒)
    public static final int CMD_TIMEOUT = 2000;//命令超时时间(单位:毫秒)

    /**
     * Flags that gate the public calls: isLoadedModel is set only when loadModel returns 0, and
     * isRunning is set by start. Most public calls check isRunning and return 24 while it is
     * false.
     */
    private ProcessState state;

    /**
     * Obtained from AiManager in loadModel and null until then; stop returns -701 and
     * getCameraSizeMode returns 0 while it is null.
     */
    private Ai ai;

    /**
     * Created by startDataTransfer and released and nulled by stop; pingpang forwards to it only
     * while it exists.
     */
    private ResultDispatcher dataTransfer;

    /**
     * Each of the four locks pairs one command's callback, which calls notify, with the issuing
     * method, which calls wait with a timeout.
     */
    private final Object loadModelLock = new Object();

    private final Object startLock = new Object();

    private final Object stopLock = new Object();

    private final Object detectLock = new Object();

    /**
     * Capacity 1, so it holds at most one DetectResult; detectFromFrameData clears it before each
     * frame so its poll can only see a result produced after that frame was sent.
     */
    private final ArrayBlockingQueue<DetectResult> resultQueue = new ArrayBlockingQueue<>(1);

    private RemoteCallbackList<IOnDataAvailableListener> listeners; //监听数据返回

    private ExecutorService extraExecutor;

    private Context context;

    private final String resultTag;

    private AiBaseParameter parameter;//最近一次加载的算法模型参数

    private int sessionId;

    /**
     * Stored as 0..255 and compared with netConfigId in the stop and detect callbacks to ignore
     * replies that belong to another service.
     */
    private int serviceId;

    /**
     * Reused to build the shared-memory key, so each start clears it before appending.
     */
    private StringBuilder keyBuilder = new StringBuilder();

    /**
     * Defaults to 1. Version 2 makes start skip the start command and fixes the buffer at 3 MB,
     * and getCameraSizeMode needs at least 2; setVersion must run before start for this to take
     * effect.
     */
    private int version = 1;

    /**
     * @param context   上下文
     * @param sessionId 对应算法仓,基本保证是唯一的
     * @param serviceId 所处服务ID
     */
    private AiDao(Context context, int sessionId, byte serviceId) {
        this.context = context;
        this.sessionId = sessionId;
        // Masking removes the sign of the byte, e.g. (byte) -56 becomes 200 rather than -56.
        this.serviceId = serviceId & 0xff;//0~255
        // For example, session 3 with service 7 gives "Laffe_Detection_Result_3_7", which is
        // passed to initSharedMemory as the result tag.
        this.resultTag = String.format("Laffe_Detection_Result_%d_%d", sessionId, serviceId);
        state = new ProcessState();
    }

    public static IAiDao createHandleDataTransfer(Context context, int sessionId, byte serviceId) {
        return new AiDao(context, sessionId, serviceId);
    }

    @Override
    public void destroy() {
        if (ai != null) {
            ai.destroy();
        }
        AiManager.getInstance().remove(sessionId, serviceId);
    }

    @Override
    public DetectResult detectAIResultFromStreamPath(String streamPath) {
        // Detection is only allowed after start; otherwise code 24 is returned without reading the
        // file.
        if (!state.isRunning) {
            DetectResult detectResult = new DetectResult();
            detectResult.code = 24;
            return detectResult;
        }

        byte[] frameData;
        try {
            File file = new File(streamPath);
            // The whole file is read and sent unchanged, so it must already begin with the 8-byte
            // width and height header that detectAiResult writes.
            frameData = FileUtil.readFileToByte(file);
        } catch (IOException e) {
            LogUtil.w(TAG, e);
            DetectResult detectResult = new DetectResult();
            detectResult.code = 1222;
            return detectResult;
        }
        return detectFromFrameData(frameData);
    }

    /**
     * 针对jpg或者yuv检测 检测结果
     */
    @Override
    public DetectResult detectAiResult(int width, int height, String filePathIn, String filePathOut) throws BaseException {
        try {
            File imgFile = new File(filePathIn);
            // A raw YUV file skips decoding, the aspect check, scaling and rotation. It gets an
            // 8-byte header (width, then height, each 4 bytes from intToBytesLow), is written to
            // ai-tmp.yuv in the cache directory, and goes through the path-based detect, which
            // also checks isRunning. Matching is done on the lower-cased path, so ".YUV" also
            // qualifies.
            if (imgFile.exists() && imgFile.isFile() && filePathIn.toLowerCase().endsWith("yuv")) {
                byte[] bytes = FileUtil.readFileToByte(imgFile);
                byte[] bytesTmp = new byte[bytes.length + 8];
                byte[] frameWidthLittle = MathUtils.intToBytesLow(width);
                byte[] frameHeightLittle = MathUtils.intToBytesLow(height);
                System.arraycopy(frameWidthLittle, 0, bytesTmp, 0, 4);
                System.arraycopy(frameHeightLittle, 0, bytesTmp, 4, 4);
                System.arraycopy(bytes, 0, bytesTmp, 8, bytes.length);
                String pathTemp = context.getCacheDir().getAbsolutePath() + "/ai-tmp.yuv";
                FileUtil.writeFile(bytesTmp, pathTemp);
                return detectAIResultFromStreamPath(pathTemp);
            }

            // The check uses the width and height given by the caller, not the decoded bitmap. For
            // example, 1000x500 gives 2.0 > 1.777 and returns 1226, while 1920x1080 gives exactly
            // 16/9, which is not greater, so it passes.
            int shortEdge = Math.min(width, height);
            if (Math.max(width, height) * 1f / shortEdge > 16f / 9) {
                //原始分辨率的长边短边比大于16:9,使用DetectResult传递错误,暂定错误码为1226
                DetectResult detectResult = new DetectResult();
                detectResult.code = 1226;
                return detectResult;
            }

            // Stays 0 unless the EXIF tag is rotate 90, 180 or 270; the description string is not
            // used here.
            AtomicInteger orientation = new AtomicInteger(0);
            getOrientationDescription(filePathIn, orientation);

            long startTime = System.currentTimeMillis();

            // Defaults decode to ARGB_8888, so the copied buffer holds 4 bytes per pixel, which is
            // the layout the native scaling and conversion calls receive.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            LogUtil.i(TAG, filePathIn);
            Bitmap bitmap = BitmapFactory.decodeFile(filePathIn, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + filePathIn);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            byte[] data = buffer.array();
            int targetW, targetH;
            // Small images are doubled, e.g. 200x150 becomes 400x300. If the native scale returns
            // null, the data and the sizes stay as they were.
            if (shortEdge < 300) {
                //原始分辨率短边<300,长宽各放大为原来的两倍
                targetW = width * 2;
                targetH = height * 2;
                byte[] data2 = YuvUtils.nativeARGBScale(data, width, height, targetW, targetH, 0);
                if (data2 != null) {
                    data = data2;
                    String.format("/sdcard/Resize%dx%d.jpg", targetW, targetH);
                    width = targetW;
                    height = targetH;
                }
            } else if (width * height > 921600 /*1280 * 720*/) {
                //原始分辨率宽高乘积大于1280*720,由于摄像头有1280x720分辨率,所以将图像按比例缩小一些
                float ratioW = width * 1.f / 1280;
                float ratioH = height * 1.f / 720;
                float ratio = Math.max(ratioW, ratioH);//保持缩放时宽高等比例
                targetW = MathUtils.ensureNumberIsEven((int) (width / ratio));
                targetH = MathUtils.ensureNumberIsEven((int) (height / ratio));
                byte[] data2 = YuvUtils.nativeARGBScale(data, width, height, targetW, targetH, 0);
                if (data2 != null) {
                    data = data2;
                    String.format("/sdcard/scale720p@%dx%d.jpg", targetW, targetH);
                    width = targetW;
                    height = targetH;
                }
            }

            //need check target size is even number or not. if not add ,must ensure much as before to scale.
            targetW = MathUtils.ensureNumberIsEven(width);
            targetH = MathUtils.ensureNumberIsEven(height);
            if (targetW != width || targetH != height) {
                byte[] data2 = YuvUtils.nativeARGBScale(data, width, height, targetW, targetH, 0);
                if (data2 != null) {
                    data = data2;
                    String.format("/sdcard/odd%dx%d@%dx%d.jpg", width, height, targetW, targetH);
                    width = targetW;
                    height = targetH;
                }
            }

            int rotateDegree = orientation.get();

            // Creates the output file's parent directories before either JPEG save below.
            if (!TextUtils.isEmpty(filePathOut)) {
                File file = new File(filePathOut);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }

            // An unrotated frame is saved from the RGBA data before conversion; a rotated frame is
            // saved after conversion, from the rotated I420 data.
            if (rotateDegree == 0 && !TextUtils.isEmpty(filePathOut)) {
                saveFrameAsJpeg(filePathOut, width, height, data);
            }

            // One native call converts RGBA to I420 and rotates by the EXIF angle (0, 90, 180 or
            // 270).
            data = YuvUtils.nativeRGBAToI420(width, height, data, orientation.get());

            byte[] bytesTmp = new byte[data.length + 8];
            // The rotated I420 data is converted back to RGBA with height and width swapped so the
            // saved JPEG shows the rotated frame.
            if (rotateDegree != 0 && !TextUtils.isEmpty(filePathOut)) {
                byte[] data2 = YuvUtils.nativeI420ToRGBA(data, height, width);
                saveFrameAsJpeg(filePathOut, height, width, data2);
            } else if (rotateDegree == 0) {
                //  rotate 90*n
                int t = width;
                width = height;
                height = t;
            }

            byte[] frameWidthLittle = MathUtils.intToBytesLow(height);
            byte[] frameHeightLittle = MathUtils.intToBytesLow(width);
            System.arraycopy(frameWidthLittle, 0, bytesTmp, 0, 4);
            System.arraycopy(frameHeightLittle, 0, bytesTmp, 4, 4);
            System.arraycopy(data, 0, bytesTmp, 8, data.length);

            return detectFromFrameData(bytesTmp);
        } catch (IOException e) {
            // Failures in file reads, image decoding or JPEG writing all reach the caller as a
            // BaseException that wraps the IOException.
            LogUtil.e(TAG, e);
            throw new BaseException(e);
        }
    }

    @Override
    public int getCameraSizeMode() {
        int ret;
        // Asks the service only when a handle exists and the version is at least 2; otherwise it
        // reports 0.
        if (ai != null && version >= 2) {
            ret = ai.syncCameraSizeMode();
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns readable text for the EXIF orientation and sets angle only for the three pure
     * rotations. Flips and transposes leave angle unchanged, and an unreadable file returns null,
     * also leaving angle unchanged.
     */
    public String getOrientationDescription(String scrPath, AtomicInteger angle) {
        try {
            ExifInterface exifInterface = new ExifInterface(scrPath);
            int attrInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (attrInt) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return "Top, left side (Horizontal / normal)";
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    return "Top, right side (Mirror horizontal)";
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle.set(180);
                    return "Bottom, right side (Rotate 180)";
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return "Bottom, left side (Mirror vertical)";
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return "Left side, top (Mirror horizontal and rotate 270 CW)";
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return "Right side, bottom (Mirror horizontal and rotate 90 CW)";
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle.set(90);
                    return "Right side, top (Rotate 90 CW)";
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle.set(270);
                    return "Left side, bottom (Rotate 270 CW)";
                default:
                    // Values outside the listed cases come back as their number, e.g. an untagged
                    // image with ORIENTATION_UNDEFINED gives "0".
                    return String.valueOf(attrInt);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * 当前服务是否正在运行
     */
    @Override
    public boolean isRunning() {
        return state.isRunning;
    }

    /**
     * 加载模型
     *
     * @param parameter   参数
     * @param laffeModel  模型文件路径
     * @param assemblyType 组装方式
     */
    @Override
    public int loadModel(Bundle parameter, String laffeModel, int assemblyType) {
        // A null bundle is rejected before any file read or Ai creation.
        if (parameter == null) {
            return 1214;//return  NET_PARAMETER_NULL
        }

        // The class loader must be set before getParcelable so that the bundle can unmarshal this
        // package's AiBaseParameter subclasses.
        parameter.setClassLoader(AiDao.class.getClassLoader());

        int type = parameter.getInt("parameter_type");
        AiBaseParameter baseParameter = parameter.getParcelable("parameter");

        // The parameter recorded by the last load is cleared first and restored only when this
        // load returns 0, so a failed reload leaves no parameter for start to use.
        this.parameter = null;

        //1.get resource data
        //2.assemble parameter
        //3.invoke api
        //4.waiting for response
        AtomicInteger result = new AtomicInteger(1214);//第一次没有收到回掉则返回指定错误码

        //read model file
        byte[] laffeModelBytes;
        try {
            // A model file that cannot be read returns 1220 before any Ai object is requested.
            laffeModelBytes = FileUtil.readFileToByte(new File(laffeModel));
        } catch (IOException e) {
            LogUtil.e(TAG, laffeModel, e);
            result.set(1220);//read model file failed
            return result.get();
        }

        LogUtil.i(TAG, "create Ai");
        // The handle is fetched before the loaded check, so a repeat call still refreshes the
        // field but returns 1007 without sending another load.
        ai = AiManager.getInstance().add(sessionId, serviceId);
        if (state.isLoadedModel) {
            return 1007;//model has loaded.
        }
        ai.registerCallbackForService(10);

        // Only a 4-byte reply sets the mapped result and removes this callback by its command
        // number; any reply, whatever its length, wakes the waiter.
        IOnAiResultCallback callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int netConfigId, int cmd, byte[] result1) {
                if (result1.length == 4) {
                    //remove callback
                    removeCallback(cmd);

                    byte resultCode = result1[3];
                    try {
                        result.set(ai.resultCodeMapping(resultCode));
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    LogUtil.w(TAG, String.format("loadModel->service,cmd,ret = %d,%d,%d", netConfigId, cmd, (int) resultCode));
                }
                synchronized (loadModelLock) {
                    loadModelLock.notify();
                }
            }
        };

        ai.registerResultCallback(1, callback);

        // Laffe combines the parameter object and the model bytes into a single payload, and is
        // released as soon as that payload is built.
        Laffe laffe = new Laffe(serviceId);
        byte[] laffeData = laffe.assembleParameter(baseParameter, laffeModelBytes, assemblyType);
        laffe.release();
        if (laffeData == null) {
            return 1250; //create assemble parameter failed
        }

        // The timeout marker is set before the call, so a reply that arrives between loadModel and
        // taking the lock replaces it and the wait below is skipped.
        result.set(1215); //loadModel Timeout
        int loadModelRet = ai.loadModel(laffeData);
        if (loadModelRet == 0) {
            synchronized (loadModelLock) {
                try {
                    long startTime = System.currentTimeMillis();
                    // 1215 marks a timeout. Only a 4-byte reply replaces it, so a wake-up without
                    // a result code is still treated as a timeout and callback 1 is removed.
                    // This is a single wait, not a loop. The first notify on loadModelLock ends
                    // it, whatever result that reply carried.
                    if (result.get() == 1215) {
                        loadModelLock.wait(LOAD_MODEL_TIMEOUT);
                    }
                    if (result.get() == 1215) {
                        removeCallback(1);
                    }
                    long endTime = System.currentTimeMillis();
                    LogUtil.i(TAG, "loadModel() spend time :" + (endTime - startTime) + "ms,ret = " + result.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-zero return from the synchronous call is returned as is, and the callback for
            // command 1 is removed because no reply will follow.
            result.set(loadModelRet);
            removeCallback(1);
        }

        int finalRet = result.get();
        // Only success records the parameter and marks the model loaded; start needs that
        // parameter before it sets isRunning, and computeBufferSize reads it.
        if (finalRet == 0) {
            this.parameter = baseParameter;
            state.isLoadedModel = true;
        }

        return finalRet;
    }

    @Override
    public int pause() {
        if (!state.isRunning) {
            // pause, reDetect, resume and sendIdentificationStatus each return 24 when not
            // running; otherwise they return the Ai call's code.
            return 24;
        }
        return ai.setPause();
    }

    @Override
    public void pingpang() {
        if (dataTransfer != null) {
            dataTransfer.wakeDispatcher();
        }
    }

    @Override
    public int reDetect() {
        if (!state.isRunning) {
            return 24;
        }
        return ai.setReDetect();
    }

    @Override
    public int resume() {
        if (!state.isRunning) {
            return 24;
        }
        return ai.setResume();
    }

    @Override
    public int sendExtras(ArrayList<AbsAiCommandExtra> extras) {
        // An empty list returns 0 without calling the Ai. Otherwise each extra's string form is
        // concatenated in list order with no separator and sent as one string.
        int size = extras.size();
        if (size == 0) {
            return 0;
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (AbsAiCommandExtra extra : extras) {
            stringBuffer.append(extra);
        }

        return ai.sendExtras(stringBuffer.toString());
    }

    /**
     * 发送人脸照片状态
     */
    @Override
    public int sendIdentificationStatus(int status) {
        if (!state.isRunning) {
            return 24;
        }
        // A status of 1 maps to true; any other value maps to false.
        return ai.setIdentificationStatus(status == 1);
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 要求算法库(服务)赶紧 开始 进行处理
     *
     * @attention 开始 进行处理(第一次)
     * @param listener 算法库结果返回
     * @preCondition 已经 加载了 算法模型
     */
    @Override
    public int start(IOnDataAvailableListener listener) {
        //preCondition
        if (!state.isLoadedModel) {
            return 1006;//log :algorithm must load model first.
        }
        //already started!!!
        if (state.isRunning) {
            return 1009;//already started
        }

        // Version 2 sets the running flag and starts data dispatch without sending a start
        // command. Because it returns early, the extras executor below is not created on this
        // path.
        if (version == 2) {
            //set flag isRunning
            state.isRunning = true;
            startDataTransfer(listener);
            return 0;
        }

        AtomicInteger result = new AtomicInteger(1216);//默认失败

        IOnAiResultCallback callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int netId, int cmd, byte[] result1) {
                if (result1.length == 4) {
                    //remove callback
                    removeCallback(cmd);

                    byte resultCode = result1[3];
                    try {
                        result.set(ai.resultCodeMapping(resultCode));
                    } catch (Exception e) {
                         LogUtil.w(TAG, e);
                    }
                }
                synchronized (startLock) {
                    startLock.notify();
                }
            }
        };

        // Registered before the start command is sent so that a reply has a handler when it
        // arrives.
        ai.registerResultCallback(2, callback);

        LogUtil.i(TAG, "before start ai serviceId = " + serviceId);
        int cmdRet = ai.start(serviceId);
        result.set(cmdRet);
        if (cmdRet == 0) {
            synchronized (startLock) {
                try {
                    long startTime = System.currentTimeMillis();
                    // 1217 marks "no reply within CMD_TIMEOUT"; the callback replaces it with the
                    // mapped code.
                    result.set(1217);
                    startLock.wait(CMD_TIMEOUT);
                    long endTime = System.currentTimeMillis();
                    int ret = result.get();
                    // 0 sets running and starts dispatch only if a parameter was recorded by a
                    // successful load; 1009 is only logged; a timeout calls stop and drops
                    // callback 4; any other code clears the parameter, then calls stop.
                    switch (ret) {
                        case 0:
                            if (parameter != null) {
                                state.isRunning = true;
                                startDataTransfer(listener);
                            }
                            break;
                        case 1009:
                          LogUtil.i(TAG, "already started!!!");
                            break;
                        case 1217:
                            stop();
                            removeCallback(4);
                            break;
                        default:
                            this.parameter = null;
                            LogUtil.w(TAG, "start() failed, spend time:" + (endTime - startTime) + "ms, ret = " + ret);
                            state.isRunning = true;
                            stop();
                            break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A synchronous failure returns the command's code, and callback 2 is removed because
            // no reply will follow.
            removeCallback(2);
        }
        //初始化发送extra的线程池
        if (state.isRunning) {
            state.isPaused = false;
            state.isStopped = false;

            if (extraExecutor != null && !extraExecutor.isShutdown()) {
                extraExecutor.shutdownNow();
                extraExecutor = null;
            }

            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
                AtomicInteger threadCounter = new AtomicInteger(1);
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AiDaoSendExtra-" + threadCounter.getAndIncrement());
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy());
            extraExecutor = executor;

            executor.allowCoreThreadTimeOut(true);
        }
        // Returns the last stored code: the synchronous error, the mapped reply, or the 1217
        // timeout marker.
        return result.get();
    }

    @Override
    public int stop() {
        // Flags are reset first, so the reset also happens on the -701 path when no Ai handle
        // exists.
        state.reset();

        AtomicInteger result = new AtomicInteger(1218);//默认失败

        IOnAiResultCallback callback = new IOnAiResultCallback() {
            @Override
            public void onFrameAvailable(int netConfigId, int cmd, byte[] result1) {
                // Only a command-3 reply for this service removes the callback and, when it has 4
                // bytes, sets the mapped code; every reply still wakes the waiter.
                if (netConfigId == serviceId) {
                    if (3 == cmd) {
                        //stop.cmd and result restore default.remove callback
                        removeCallback(cmd);
                        if (result1.length == 4) {
                            byte resultCode = result1[3];
                            try {
                                result.set(ai.resultCodeMapping(resultCode));
                            } catch (Exception e) {
                                LogUtil.w(TAG, e);
                            }
                        }
                    }
                }
                synchronized (stopLock) {
                    stopLock.notify();
                }
            }
        };

        if (ai == null) {
            LogUtil.w(TAG, "Already destroy or not init");
            return -701;
        }

        ai.registerResultCallback(3, callback);
        // The 1218 default is replaced by the command's return; if that is 0, 1219 then marks a
        // reply that never came within CMD_TIMEOUT.
        int cmdRet = ai.stop(serviceId);
        result.set(cmdRet);
        if (cmdRet == 0) {
            synchronized (stopLock) {
                try {
                    long startTime = System.currentTimeMillis();
                    result.set(1219);
                    stopLock.wait(CMD_TIMEOUT);
                    long endTime = System.currentTimeMillis();
                    LogUtil.i(TAG, "stop() spend " + (endTime - startTime) + "ms, ret = " + result.get());

                    if (result.get() == 1219) {
                        removeCallback(3);
                    }

                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Cleanup runs whatever the stop result: callbacks are unregistered, callback 4 is
        // removed, and the dispatcher is released.
        if (ai != null) {
            ai.unRegisterCallback();
        }
        removeCallback(4);
        if (dataTransfer != null) {
            dataTransfer.release();
            dataTransfer = null;
        }

        // The parameter is cleared only after a successful stop.
        if (result.get() == 0) {
            this.parameter = null;
        }

        return result.get();
    }

    /**
     * Does nothing while no Ai handle exists, so it can be called before loadModel or after a
     * failed load.
     */
    private void removeCallback(int cmd) {
        if (ai != null) {
            ai.removeCallback(cmd);
        }
    }

    private void startDataTransfer(IOnDataAvailableListener l) {
        // A fresh listener list is made on each start; a null listener is allowed and simply not
        // registered.
        listeners = new RemoteCallbackList<>();
        if (l != null) {
            listeners.register(l);
        }

        int bufferSize;
        try {
            // An unsupported frame format, or a parameter of the wrong class, makes
            // computeBufferSize throw; the service is then stopped and no dispatcher is created.
            bufferSize = computeBufferSize();
        } catch (Exception e) {
            this.stop();
            LogUtil.e(TAG, e);
            return;
        }


        keyBuilder.setLength(0);
        // For example, session 3 and service 7 give the key "3_7" for the dispatcher's shared
        // memory.
        String ashmemKey = keyBuilder.append(sessionId).append("_").append(serviceId).toString();
        dataTransfer = new ResultDispatcher(this, parameter, ashmemKey, listeners);
        //framework internal data dispatch
        ai.registerResultCallback(4, dataTransfer);
        dataTransfer.initSharedMemory(context, resultQueue, resultTag, bufferSize);

        //set DetectResult queue,pass to AI
        if (parameter instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter preLaffeParameter = (PreProcessLaffeParameter) this.parameter;
            int laffeFrameSrc = preLaffeParameter.getNetConfigData().getLaffeFrameSrc();
            if (laffeFrameSrc == 1) {
                dataTransfer.setResultQueue(resultQueue);
            }
        } else if (parameter instanceof FaceParameter) {
            if (((FaceParameter) parameter).getDetectConfigPara().getFaceDtrType() == 4) {
                dataTransfer.setResultQueue(resultQueue);
            }
        }
    }

    /**
     * Sizes the shared result buffer: 100 KiB for results, plus one camera frame when frames are
     * kept. For example, a kept 1280x720 I420 frame adds 1382400 bytes (total 1484800), and
     * YUV422P adds w*h*2 = 1843200 bytes.
     */
    private int computeBufferSize() {
        //SharedMemory mode:In Ping-Pong buffer mode, we need consider whether ping-pong buffer data exist (frame data)?
        //calculate bufferSize
        int bufferSize;
        if (version == 2) {
            bufferSize = 3 * 1024 * 1024;//3MB
        } else {

            switch (parameter.getAiNetParameterType()) {
                case 1:
                    PreProcessLaffeParameter preProcessLaffeParameter = (PreProcessLaffeParameter) this.parameter;
                    LaffeDataIOFormat inputFormatData = preProcessLaffeParameter.getPreProcessLaffePara().getInputFormatData();
                    boolean providePingPongBuffer = false;
                    // The frame is added only when the frame source is 2 and the config keeps
                    // camera frames; any other source gets the 100 KiB base only.
                    if (preProcessLaffeParameter.getNetConfigData().getLaffeFrameSrc() == 2
                            && preProcessLaffeParameter.getNetConfigData().isKeepCameraFrame()) {
                        providePingPongBuffer = true;
                    }
                    if (providePingPongBuffer) {
                        int frameSize;
                        int width = inputFormatData.getWidth();
                        int height = inputFormatData.getHeight();
                        switch (inputFormatData.getFormat()) {
                            case 1:
                                frameSize = (width * height * 3) >> 1;
                                break;
                            case 2:
                                frameSize = (width * height) << 1;
                                break;
                            default:
                                String tip = "if frameSrc is equals NetConfigData.CAMERA,the field 'format' " +
                                        "of inputFormatData must be LaffeDataIOFormat.YUV420P_I420 or LaffeDataIOFormat" +
                                        ".YUV422P.";
                                // Any format other than 1 or 2 shows a toast and throws;
                                // startDataTransfer catches this and stops the service.
                                ToastUtils.showLong(context, tip);
                                throw new RuntimeException(tip);
                        }

                        bufferSize = 100 * 1024 + frameSize;
                    } else {
                        bufferSize = 100 * 1024;
                    }
                    break;
                case 2:
                    bufferSize = 0;
                    int dataParaFormat = ((FaceParameter) parameter).getDetectConfigPara().getFormat();
                    // Face format 1 gives 1382400 + 102400 = 1484800 bytes and format 2 gives
                    // 3110400 + 102400 = 3212800; any other face format or parameter type gives 0.
                    switch (dataParaFormat) {
                        case 1:
                            bufferSize = 1280 * 720 * 3 / 2 + 100 * 1024;
                            break;
                        case 2:
                            bufferSize = 1920 * 1080 * 3 / 2 + 100 * 1024;
                            break;
                    }
                    break;
                default:
                    bufferSize = 0;
                    break;
            }
        }
        return bufferSize;
    }

    /**
     * Sends one frame and waits up to CMD_TIMEOUT for the command-5 reply. On code 0 it takes the
     * result from the queue, waiting up to 10 seconds; any other code becomes a DetectResult
     * carrying that code. A reply with no valid result code leaves the 1218 default in place.
     */
    private DetectResult detectFromFrameData(byte[] frameData) {
        DetectResult detectResult = null;
        try {
            AtomicInteger cmdRet = new AtomicInteger(1218);
            IOnAiResultCallback callback = new IOnAiResultCallback() {
                @Override
                public void onFrameAvailable(int netConfigId, int cmd, byte[] result) {
                    // Removes the callback on any reply, even one for another service or command,
                    // before the service check.
                    removeCallback(cmd);

                    if (netConfigId == serviceId) {
                        if (5 == cmd) {
                            if (result.length == 4) {
                                byte resultCode = result[3];
                                try {
                                    cmdRet.set(ai.resultCodeMapping(resultCode));
                                } catch (Exception e) {
                                    LogUtil.w(TAG, e);
                                }
                            }
                        }
                    }
                    synchronized (detectLock) {
                        detectLock.notify();
                    }
                }
            };

            ai.registerResultCallback(5, callback);
            resultQueue.clear();

            // A non-zero return means the frame was not accepted, so no reply is waited for and
            // that code is returned.
            int detectRet = ai.detectFromFrame(frameData);
            if (detectRet == 0) {
                try {
                    synchronized (detectLock) {
                        long startTime = System.currentTimeMillis();
                        // The wait has no precheck; a reply that arrives before it does not
                        // shorten the wait, but its stored code is still read afterwards.
                        detectLock.wait(CMD_TIMEOUT);
                        long endTime = System.currentTimeMillis();
                        int code = cmdRet.get();
                        switch (code) {
                            case 0:
                                detectResult = resultQueue.poll(10, TimeUnit.SECONDS);
                                break;
                            default:
                                detectResult = new DetectResult();
                                detectResult.code = code;
                                break;
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                }
            } else {
                detectResult = new DetectResult();
                detectResult.code = detectRet;
            }

        } finally {
            // A null result, from a poll timeout or an interrupt, becomes code 1225, so callers
            // always receive a non-null DetectResult.
            if (detectResult == null) {
                detectResult = new DetectResult();
                detectResult.code = 1225;
            }
        }
        return detectResult;
    }

    /**
     * data must hold at least width*height*4 RGBA bytes, since copyPixelsFromBuffer fills the
     * whole ARGB_8888 bitmap. The image is written as JPEG at quality 100.
     */
    private void saveFrameAsJpeg(String path, int width, int height, byte[] data) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.close();
        bitmap.recycle();
    }

}
