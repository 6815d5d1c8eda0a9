package com.selvovel.glass3.ai.client;

import com.selvovel.glxss.common.exception.BaseException;

/**
 * QR scanner client. It adds only pause and resume to the base client.
 */
public interface IQRScannerClient extends IAiClient {
    static final String MODEL_NAME = "QRScanner.bin";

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
}
