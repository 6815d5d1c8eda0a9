/*
 * Describes one detected face in a frame. It holds the box edges as left, top, right and bottom,
 * an ImagingQuality, and optional landmark coordinates as floats.
 */
package com.selvovel.glass3.ai.model.face.result;

import java.util.Arrays;

/**
 * 人脸识别的某帧图像结果
 * 包含的内容：每帧图像中的人脸坐标，以及各个器官的坐标数据结构体、该帧图像的质量信息结构体
 */
public class FaceCoordinate {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /**人脸识别时的图像质量*/
    public ImagingQuality imagingQuality;
    public float[] landmarks;//人脸关键点坐标

    /**
     * Creates an empty ImagingQuality so that imagingQuality is never null after this constructor.
     * landmarks stays null.
     */
    public FaceCoordinate(){
        this.imagingQuality = new ImagingQuality();
    }

    @Override
    public String toString() {
        return "FaceCoordinate{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", imagingQuality=" + imagingQuality +
                ", landmarks=" + Arrays.toString(landmarks) +
                '}';
    }

    /**
     * A call with exactly five arguments picks this constructor over the varargs one, because Java
     * tries fixed-arity overloads first, so landmarks stays null.
     */
    public FaceCoordinate(int left, int top, int right, int bottom, ImagingQuality imagingQuality){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.imagingQuality = imagingQuality;
    }

    /**
     * If the caller passes an array, that same array is stored, so the caller's later edits show
     * here. Separate floats get a new array built by Java.
     */
    public FaceCoordinate(int left, int top, int right, int bottom, ImagingQuality imagingQuality, float... landmarks){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.imagingQuality = imagingQuality;
        this.landmarks = landmarks;
    }
}
