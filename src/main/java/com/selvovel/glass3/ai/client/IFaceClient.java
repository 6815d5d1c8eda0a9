package com.selvovel.glass3.ai.client;

import com.selvovel.glass3.ai.anno.RecognizedStatus;
import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Face client. It adds pause and resume, recognition feedback and live-face verification to the
 * base client. initFaceVerify must succeed, as reported by isFaceVerifyReady, before
 * verifyLiveFace is used.
 */
public interface IFaceClient extends IAiClient {
    /**
     * Deprecated model file name for this client.
     */
    @Deprecated
    static final String MODEL_NAME = "faceDtr_DTR_720p.bin";

    /**
     * 暂停AI服务正则识别，避免阻塞其他功能调用
     * <p>
     * 应该在调用完其他功能后调用{@link #resume()}
     * @throws BaseException
     */
    public int pause() throws BaseException;

    /**
     * 恢复AI服务正则识别
     * @throws BaseException
     */
    public int resume() throws BaseException;

    public int reDetect() throws BaseException;

    /**
     * 发送是否识别成功指令
     * {@link RecognizedStatus}
     * <ul>
     *     <li>{@link RecognizedStatus#RECOGNIZED}：识别成功</li>
     *     <li>{@link RecognizedStatus#UNRECOGNIZED}：识别失败</li>
     * </ul>
     * @param recognizedStatus 识别状态
     * @return 0代表成功,其他为失败
     * @throws BaseException
     */
    public int sendIdentificationStatus(@RecognizedStatus int recognizedStatus) throws BaseException;

    public int setFaceDefinition(int surface) throws BaseException;

    public int setFaceYaw(float yaw) throws BaseException;


    /// ai 反欺诈

    /**
     * 初始化活体校验
     */
    public int initFaceVerify();

    /**
     * 销毁活体校验
     */
    public int destroyFaceVerify();

    /**
     * 活体校验是否准备好（已经初始化成功）
     */
    public boolean isFaceVerifyReady();

    /**
     * 执行活体校验
     * @param bytes1 校验帧
     * @param width 宽
     * @param height 高
     * @param faceCoordinate 人脸归一化坐标
     * @return 活体校验得分
     */
    public double verifyLiveFace(byte[] bytes1, int width, int height, FaceCoordinate faceCoordinate) throws BaseException;
}
