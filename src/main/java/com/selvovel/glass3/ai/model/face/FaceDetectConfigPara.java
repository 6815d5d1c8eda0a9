/*
 * Bundles the settings for a face detection run: detection mode, YUV 420 frame size, quality, yaw
 * and pitch values, recognition interval, minimum face width, whether to keep the source frame,
 * and a confidence score. These settings are sent across a Parcel. Objects are built with either
 * constructor or generateObj and adjusted through setters that store values without checking them.
 * FaceParameter holds one as a child Parcelable. writeToParcel and the Parcel constructor share
 * one fixed field order, which differs from the constructor argument order.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaceDetectConfigPara implements android.os.Parcelable {
    /**
     * Starting confidence for faceScore. Neither constructor takes a score, so objects built in
     * code start at 0.88 until setFaceScore is called, while objects read from a Parcel take the
     * score that was written.
     */
    private static final float DEFAULT_FACE_SCORE = 0.88f;

    /**
     * 人脸多目标检测
     */
    public static final int FACE_MULTIPLE_DETECT = 0;
    /**
     * 人脸多目标检测及识别
     */
    public static final int FACE_MULTIPLE_DETECT_RECOGNITION = 1;
    /**
     * 人脸单目标检测跟踪
     */
    public static final int FACE_DETECT_TRACK = 2;
    /**
     * 人脸单目标检测识别跟踪
     */
    public static final int FACE_DETECT_TRACK_RECOGNITION = 3;
    /**
     * 人脸计算特征值
     */
    public static final int FACE_CAL_FEATURE = 4;

    /**
     * 分辨率1280*720
     */
    public static final int FORMAT_1280x720_YUV420P = 1;
    /**
     * 1920x1080
     */
    public static final int FORMAT_1920x1080_YUV420P = 2;

    /**
     * Marker annotation with class retention and no members. It labels parameters that take the
     * detection-mode constants but does not restrict them, so any int compiles and is stored.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface FaceDtrType {

    }

    /**
     * Same kind of marker as FaceDtrType, applied to the frame-size value; values other than 1 and
     * 2 still compile and are kept.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Format {
    }

    /**
     * 设置人脸检测方式
     * 0 表示多目标人脸检测;
     * 1 表示多目标检测+识别;
     * 2 表示单目标人脸检测跟踪;
     * 3 表示单目标检测+识别+跟踪;
     * 4 表示计算特征值;
     */
    @FaceDtrType
    private int faceDtrType;
    /**
     * 设置yuv 420格式;
     * 1 表示 1280x720,
     * 2 表示 1920x1080;
     */
    @Format
    private int format = FORMAT_1280x720_YUV420P;
    /**
     * 设置人脸检测质量
     */
    private int definition;
    /**
     * 设置人脸偏航角值
     */
    private float yaw;
    /**
     * 设置执行人脸识别比对间隔帧
     */
    private int detectDelay;
    /**
     * 设置最小人脸检测宽度
     */
    private int minDetectWidth;
    /**
     * 是否保留原始的图，true:保留原始图; false:不保留
     */
    private boolean keepSourceFrame;
    /**
     * 人脸检测置信度
     */
    private float faceScore = DEFAULT_FACE_SCORE;
    /**
     * 俯仰角
     */
    private float pitch;

    /**
     * Leaves pitch at 0 and faceScore at 0.88; the format argument replaces the 1280x720 field
     * initializer.
     */
    public FaceDetectConfigPara(@FaceDtrType int faceDtrType, @Format int format, int definition, float yaw, int detectDelay,
                                int minDetectWidth, boolean keepSourceFrame) {
        this.faceDtrType = faceDtrType;
        this.format = format;
        this.definition = definition;
        this.yaw = yaw;
        this.detectDelay = detectDelay;
        this.minDetectWidth = minDetectWidth;
        this.keepSourceFrame = keepSourceFrame;
    }

    /**
     * Same as the seven-argument form, but also sets pitch.
     */
    public FaceDetectConfigPara(@FaceDtrType int faceDtrType, @Format int format, int definition, float yaw, int detectDelay,
                                int minDetectWidth, boolean keepSourceFrame, float pitch) {
        this.faceDtrType = faceDtrType;
        this.format = format;
        this.definition = definition;
        this.yaw = yaw;
        this.detectDelay = detectDelay;
        this.minDetectWidth = minDetectWidth;
        this.keepSourceFrame = keepSourceFrame;
        this.pitch = pitch;
    }

    /**
     * Gives the same result as the eight-argument constructor: it builds through the
     * seven-argument one and then assigns pitch directly.
     */
    public static FaceDetectConfigPara generateObj(@FaceDtrType int faceDtrType, @Format int format, int definition,
                                                   float yaw, int detectDelay, int minDetectWidth, boolean keepSourceFrame, float pitch) {
        FaceDetectConfigPara configPara = new FaceDetectConfigPara(faceDtrType, format, definition,
                yaw, detectDelay, minDetectWidth, keepSourceFrame);
        configPara.pitch = pitch;
        return configPara;
    }

    public int getDefinition() {
        return definition;
    }

    public int getDetectDelay() {
        return detectDelay;
    }

    public int getFaceDtrType() {
        return faceDtrType;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public int getFormat() {
        return format;
    }

    public int getMinDetectWidth() {
        return minDetectWidth;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public boolean isKeepSourceFrame() {
        return keepSourceFrame;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setDetectDelay(int detectDelay) {
        this.detectDelay = detectDelay;
    }

    public void setFaceDtrType(@FaceDtrType int faceDtrType) {
        this.faceDtrType = faceDtrType;
    }

    public void setFaceScore(float faceScore) {
        this.faceScore = faceScore;
    }

    public void setFormat(@Format int format) {
        this.format = format;
    }

    public void setKeepSourceFrame(boolean keepSourceFrame) {
        this.keepSourceFrame = keepSourceFrame;
    }

    public void setMinDetectWidth(int minDetectWidth) {
        this.minDetectWidth = minDetectWidth;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "FaceDetectConfigPara{" +
                "faceDtrType=" + faceDtrType +
                ", format=" + format +
                ", definition=" + definition +
                ", pitch=" + pitch +
                ", yaw=" + yaw +
                ", detectDelay=" + detectDelay +
                ", minDetectWidth=" + minDetectWidth +
                ", keepSourceFrame=" + keepSourceFrame +
                ", faceScore=" + faceScore +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is faceDtrType, format, definition, pitch, yaw, detectDelay,
     * minDetectWidth, keepSourceFrame, faceScore. The Parcel constructor reads by position, so any
     * change must be mirrored there, or values shift; for example, swapping pitch and yaw on one
     * side would load yaw into pitch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.faceDtrType);
        dest.writeInt(this.format);
        dest.writeInt(this.definition);
        dest.writeFloat(this.pitch);
        dest.writeFloat(this.yaw);
        dest.writeInt(this.detectDelay);
        dest.writeInt(this.minDetectWidth);
        // The boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.keepSourceFrame ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.faceScore);
    }

    protected FaceDetectConfigPara(Parcel in) {
        this.faceDtrType = in.readInt();
        this.format = in.readInt();
        this.definition = in.readInt();
        this.pitch = in.readFloat();
        this.yaw = in.readFloat();
        this.detectDelay = in.readInt();
        this.minDetectWidth = in.readInt();
        // Any nonzero byte reads as true, so only 0 maps back to false.
        this.keepSourceFrame = in.readByte() != 0;
        // Replaces the 0.88 default with the sender's score.
        this.faceScore = in.readFloat();
    }

    public static final Parcelable.Creator<FaceDetectConfigPara> CREATOR = new Parcelable.Creator<FaceDetectConfigPara>() {
        @Override
        public FaceDetectConfigPara createFromParcel(Parcel source) {
            return new FaceDetectConfigPara(source);
        }

        @Override
        public FaceDetectConfigPara[] newArray(int size) {
            return new FaceDetectConfigPara[size];
        }
    };
}
