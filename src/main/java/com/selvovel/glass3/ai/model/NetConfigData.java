/*
 * Holds the settings for running the network: where frames come from, who preprocesses them, the
 * shave count, the number and size of cache buffers, whether camera frames are kept, the inference
 * threshold and an fps value. The setters and the two public constructors validate most of these
 * and throw IllegalArgumentException on a value out of range. The object travels between processes
 * as a Parcelable whose write and read orders must stay in step. createNetConfigData gives a
 * default set.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * laff网络配置参数，这些一般不动，需要动的
 *
 */

public class NetConfigData implements Parcelable {
    /**
     * 表示数据来源宿主app主动放数据
     */
    public static final int HOST = 1;

    /**
     * 表示数据来源于系统自带的摄像头获取
     */
    public static final int CAMERA = 2;

    /**
     * This marker annotation has no members and CLASS retention, so it only documents HOST and
     * CAMERA without enforcing them; setLaffeFrameSrc does the actual check.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LaffeDataSource {
    }

    /**
     * 表示宿主app不做任何处理，而由laffe系统去做
     */
    public static final int NEED_LAFFE_FRAMWORK_PROCESS = 1;
    /**
     * 表示宿主app要表现图片
     */
    public static final int NEED_USER_PROCESS = 2;

    /**
     * Like LaffeDataSource, this annotation only documents the allowed values; setLaffePreprocess
     * checks them.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LaffePreProcessMode {
    }

    private NetConfigData() {

    }

    /**
     * Yields frames from CAMERA, preprocessing by the framework, one shave, 16 cache buffers with
     * a scratch size of 100, keepCameraFrame false, threshold 0.1 and fps 0.
     */
    public static NetConfigData createNetConfigData() {
        return new NetConfigData(CAMERA, NEED_LAFFE_FRAMWORK_PROCESS, 1);
    }

    /**
     * cacheMemorySize and scratchMemorySize are set directly to 16 and 100, replacing the field
     * initializers, so the scratch size here is 100 although the field starts at 200.
     * keepCameraFrame, threshold and fps keep their initializer values.
     */
    public NetConfigData(@LaffeDataSource int frameSrc, @LaffePreProcessMode int preProcess, int shaveCount) {
       setLaffeFrameSrc(frameSrc);
       setLaffePreprocess(preProcess);
       setShaveCount(shaveCount);
        this.cacheMemorySize = 16;
        this.scratchMemorySize = 100;
    }

    /**
     * Every value except keepCameraFrame and threshold passes through its setter. Those two are
     * stored as passed, and fps stays 0.
     */
    public NetConfigData(int frameSrc, int preProcess, int shaveCount, int cacheMemorySize, int scratchMemorySize, boolean keepCameraFrame, float threshold) {
        setLaffeFrameSrc(frameSrc);
        setLaffePreprocess(preProcess);
        setShaveCount(shaveCount);
        setCacheMemorySize(cacheMemorySize);
        setScratchMemorySize(scratchMemorySize);
        this.keepCameraFrame = keepCameraFrame;
        this.threshold = threshold;
    }

    /**
     * 图像是否由宿主主动赋值
     */
    @LaffeDataSource
    private int frameSrc;
    /**
     * 表示图片是否有laffe系统去做预处理还是用户自己预处理
     */
    @LaffePreProcessMode
    private int preprocess;

    /**
     * 这个是自带arm的shave，默认是1个。
     * 不能为0，必须是1或偶数
     */
    private int shave_count;

    //以下的一般不用修改
    /**
     * 这个是缓存的BUFFER的个数框架的，默认是16个
     * 取值是1-25
     */
    private int cacheMemorySize = 16;
    /**
     * 单个缓存内存长度单位MB
     * 由于不知道单个缓存内存的最大值是多大
     * 还是准备指定一个
     * 最大值，默认100
     * 取值是1-298
     */
    private int scratchMemorySize = 200;

    /**
     * 处理帧画面，包括送入摄像头帧和送出UI回调摄像头帧
     */
    private boolean keepCameraFrame = false;


    /**
     * 模型推理阀值，不同的阀值，输出结果不一样
     */
    private float threshold = 0.1f;

    /**
     * 模型输出帧率
     */
    private int fps = 0;


    public int getCacheMemorySize() {
        return cacheMemorySize;
    }


    public int getLaffeFrameSrc() {
        return frameSrc;
    }

    public int getLaffePreprocess() {
        return preprocess;
    }

    public int getScratchMemorySize() {
        return scratchMemorySize;
    }

    public int getShaveCount() {
        return shave_count;
    }

    public float getThreshold() {
        return threshold;
    }


    public boolean isKeepCameraFrame() {
        return keepCameraFrame;
    }

    public void setCacheMemorySize(int cacheMemorySize) {
        // Accepts 1 to 25 inclusive; 0 or 26 throws.
        if (cacheMemorySize < 1 || cacheMemorySize > 25) {
            throw new IllegalArgumentException("The cacheMemorySize must be 1-25.");
        }
        this.cacheMemorySize = cacheMemorySize;
    }

    /**
     * fps is stored without any check and has no getter; it is carried only through toString and
     * the parcel.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setKeepCameraFrame(boolean keepCameraFrame) {
        this.keepCameraFrame = keepCameraFrame;
    }

    public void setLaffeFrameSrc(@LaffeDataSource int frameSrc) {
        if (isFrameSrcValid(frameSrc)){
            this.frameSrc = frameSrc;
        }else {
            throw new IllegalArgumentException("The frameSrc  must refer to LaffeDataSource.");
        }
    }

    public void setLaffePreprocess(@LaffePreProcessMode int preprocess) {
        if (preprocess == NEED_LAFFE_FRAMWORK_PROCESS || preprocess == NEED_USER_PROCESS){
            this.preprocess = preprocess;
        }else {
            throw new IllegalArgumentException("The preprocess  must refer to LaffePreProcessMode.");
        }
    }

    public void setScratchMemorySize(int scratchMemorySize) {
        // Accepts 1 to 298 inclusive, so 298 is stored and 299 throws.
        if (scratchMemorySize < 1 || scratchMemorySize > 298) {
            throw new IllegalArgumentException("The scratchMemorySize must be 1-100.");
        }

        this.scratchMemorySize = scratchMemorySize;
    }

    public void setShaveCount(int shave_count) {
        // Zero is rejected first with its own message. After that, 1 and even numbers pass, so 2
        // and 4 are stored while 3 or 5 throws.
        if (shave_count == 0) {
            throw new IllegalArgumentException("The shave's count of movidius can not be zero.");
        }
        if (shave_count == 1 || shave_count % 2 == 0) {
            this.shave_count = shave_count;
        } else {
            throw new IllegalArgumentException("The shave's count of movidius must be one or even number.");
        }
    }

    public void setThreshold(float threshold) {
        // Both ends are inclusive, and a NaN fails both comparisons and throws.
        if (threshold >= 0 && threshold <= 1){
            this.threshold = threshold;
        }else {
            throw new IllegalArgumentException("threshold must be 0-1");
        }

    }

    @Override
    public String toString() {
        return "NetConfigData{" +
                "frameSrc=" + frameSrc +
                ", preprocess=" + preprocess +
                ", shave_count=" + shave_count +
                ", cacheMemorySize=" + cacheMemorySize +
                ", scratchMemorySize=" + scratchMemorySize +
                ", keepCameraFrame=" + keepCameraFrame +
                ", threshold=" + threshold +
                ", fps=" + fps +
                '}';
    }

    public static final Creator<NetConfigData> CREATOR = new Creator<NetConfigData>() {
        @Override
        public NetConfigData createFromParcel(Parcel in) {
            return new NetConfigData(in);
        }

        @Override
        public NetConfigData[] newArray(int size) {
            return new NetConfigData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // Eight values are written in this order, with the boolean as a byte of 1 or 0. The Parcel
        // constructor must read the same types in the same order, or every later field is shifted.
        dest.writeInt(this.frameSrc);
        dest.writeInt(this.preprocess);
        dest.writeInt(this.shave_count);
        dest.writeInt(this.cacheMemorySize);
        dest.writeInt(this.scratchMemorySize);
        dest.writeByte((byte) (this.keepCameraFrame ? 1 : 0));
        dest.writeFloat(this.threshold);
        dest.writeInt(this.fps);
    }

    /**
     * Values are taken as written, without the setter checks, and keepCameraFrame is true for any
     * non-zero byte.
     */
    protected NetConfigData(Parcel in) {
        this.frameSrc = in.readInt();
        this.preprocess = in.readInt();
        this.shave_count = in.readInt();
        this.cacheMemorySize = in.readInt();
        this.scratchMemorySize = in.readInt();
        this.keepCameraFrame = in.readByte() != 0;
        this.threshold = in.readFloat();
        this.fps = in.readInt();
    }

    /**
     * setLaffeFrameSrc uses this check; only HOST and CAMERA count as valid.
     */
    private boolean isFrameSrcValid(int dataSrc){
        return dataSrc == HOST || dataSrc == CAMERA;
    }
}
