/*
 * Collects what one frame produced. That includes flags for which stages yielded data, the capture
 * check result, the per-face coordinates, the per-face feature byte arrays and the image bytes.
 * clone makes a copy that shares every reference field and copies only the image bytes.
 */
package com.selvovel.glass3.ai.model.face.result;

import java.util.ArrayList;

/**人脸识别结果*/
public class FaceDetectRecognizeResult {
    /**该帧图像中是否有人脸数据*/
    public boolean detectDataAvailable;
    /**该帧图像中某张人脸的跟踪数据*/
    public boolean trackDataAvailable;
    /**识别标志，用于标识该张人脸是否需要进行识别*/
    public boolean recognizeDataAvailable;
    /**是否定时匹配*/
    public boolean streamDataActive;
    /**是否抓拍识别*/
    public boolean calculateDataAvailable;
    /**抓拍识别时，用于检测图像帧是否有人脸数据*/
    public CalculatePicActive calculatePicActiveData;
    /**检测到的人脸的详细信息: List<人脸信息>*/
    public ArrayList<FaceCoordinate> coordinates;
    /**检测到的人脸的特征值, List<特征值信息>*/
    public ArrayList<byte[]> features;
    /**图片数据*/
    public byte[] imgSource;

    @Override
    public String toString() {
        // The byte arrays in features and imgSource print as type and identity hash, not as their
        // contents.
        return "FaceDetectRecognizeResult{" +
                "detectDataAvailable=" + detectDataAvailable +
                ", trackDataAvailable=" + trackDataAvailable +
                ", recognizeDataAvailable=" + recognizeDataAvailable +
                ", streamDataActive=" + streamDataActive +
                ", calculateDataAvailable=" + calculateDataAvailable +
                ", calculatePicActiveData=" + calculatePicActiveData +
                ", coordinates=" + coordinates +
                ", features=" + features +
                ", imgSource=" + imgSource +
                '}';
    }

    /**
     * 只有图片数据是深拷贝，且仅在非空时拷贝；其余引用字段共享
     */
    @Override
    public FaceDetectRecognizeResult clone() {
        // The copy is built field by field and Object.clone is never called, so the class needs no
        // Cloneable.
        FaceDetectRecognizeResult result = new FaceDetectRecognizeResult();
        result.detectDataAvailable = this.detectDataAvailable;
        result.trackDataAvailable = this.trackDataAvailable;
        result.recognizeDataAvailable = this.recognizeDataAvailable;
        result.calculateDataAvailable = this.calculateDataAvailable;
        result.streamDataActive = this.streamDataActive;
        result.calculatePicActiveData = this.calculatePicActiveData;
        // Both lists are shared between the two objects, so adding to or removing from coordinates
        // or features through either one changes the other.
        result.coordinates = this.coordinates;
        result.features = this.features;
        // A null or zero-length imgSource is not copied and leaves the clone's imgSource null. A
        // 1024-byte array gives the clone its own 1024-byte copy.
        if (imgSource != null && imgSource.length > 0) {
            result.imgSource = this.imgSource.clone();
        }
        return result;
    }
}
