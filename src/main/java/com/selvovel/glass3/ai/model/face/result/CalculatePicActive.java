/*
 * Holds the result code from computing a feature value on a captured picture, with constants 0 to
 * 5 naming the outcomes. The int constructor turns an SDK error code into one of these codes. The
 * no-arg constructor leaves resultCode at 0, which equals RESULT_CODE_OK.
 */
package com.selvovel.glass3.ai.model.face.result;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**特征值计算结果信息*/
public class CalculatePicActive {
    /**正常*/
    public static final int RESULT_CODE_OK = 0;
    /***图像中没有人脸 */
    public static final int RESULT_CODE_NO_FACE = 1;//图像中没有人脸 
    /**图像中包含不止一张人脸 */
    public static final int RESULT_CODE_MANY_FACE = 2;//图像中包含不止一张人脸
    /**图像分辨率太低  */
    public static final int RESULT_CODE_FACE_WIDTH = 3;//图像分辨率太低
    /**图像清晰度较低  */
    public static final int RESULT_CODE_FACE_DEFINATION = 4;
    /**图像人脸角度较大 */
    public static final int RESULT_CODE_FACE_YAW = 5;

    @CalculateFeatureResultCode
    public int resultCode;//错误码

    public CalculatePicActive(){}

    @Override
    public String toString() {
        return "CalculatePicActive{" +
                "resultCode=" + resultCode +
                '}';
    }

    /**
     * 将SDK错误码转为业务错误码
     * 其中SDK错误码6按图像中没有人脸处理
     */
    public CalculatePicActive(int sdkErrorCode){
        // SDK code 6 becomes 1, RESULT_CODE_NO_FACE. Any other code, for example 3, is stored
        // unchanged, and no range check is done.
        if(sdkErrorCode == 6){
            this.resultCode = 1;
        }else{
            this.resultCode = sdkErrorCode;
        }
    }


    /**
     * CLASS retention keeps the annotation in class files but not at run time, so it serves tools
     * only.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CalculateFeatureResultCode{}
}
