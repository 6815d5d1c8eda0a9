/*
 * Holds three float quality measures of a face image: yaw, face score and definition.
 */
package com.selvovel.glass3.ai.model.face.result;

/**
 * 人脸图像的质量信息
 */
public class ImagingQuality {
    /**人脸摆正度，人脸在垂直方向的旋转角度*/
    public float yaw;
    /**人脸评分，置信度越高，检测到人脸的真实性越大的*/
    public float faceScore;
    /**人脸清晰度，清晰度越高，人脸的解析程度越高*/
    public float definition;

    public ImagingQuality(float yaw, float faceScore, float definition){
        this.yaw = yaw;
        this.faceScore = faceScore;
        this.definition = definition;
    }

    @Override
    public String toString() {
        // Prints two decimals in the order yaw, definition, faceScore, using the default locale.
        // With yaw 10, faceScore 0.9 and definition 0.5 and a dot separator, it prints
        // "Quality{10.00,0.50,0.90}".
        return String.format("Quality{%.2f,%.2f,%.2f}",yaw,definition,faceScore);
    }

    public ImagingQuality(){}
}
