/*
 * Declares what a client of an AI detection service must offer: loading a versioned model, running
 * detection that reports through a listener, pausing, resuming, stopping and releasing it, plus
 * one-shot detection on a stored image. The interface itself enforces no call order.
 */
package com.selvovel.glass3.ai.dao;

import android.os.Bundle;

import com.selvovel.glass3.ai.Laffe;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.ArrayList;

/**
 * 备注：LiteLaffe客户端
 */
public interface IAiDao {

    /** 模型版本更新 */
    void setVersion(@Laffe.ParseModelVersion int version);

    int getCameraSizeMode();

    boolean isRunning();

    /** 打开AI服务 */
    int loadModel(final Bundle opt, final String modelPath, @Laffe.ParseModelVersion final int version);

    /** 启动AI识别 */
    int start(final IOnDataAvailableListener resultListener);

    /** 关闭AI服务 */
    int stop();

    /** 暂停AI服务 */
    int pause();

    /** 恢复AI服务 */
    int resume();

    /** 重新识别 */
    int reDetect();

    /** 相机的buffer和服务的buffer进行切换 */
    void pingpang();

    int sendIdentificationStatus(int status);

    /** 发送extra */
    int sendExtras(final ArrayList<AbsAiCommandExtra> extras);

    /** 释放资源 */
    void destroy();

    DetectResult detectAIResultFromStreamPath(String path);

    /**
     * Unlike the int-returning control calls, failures here may surface as a thrown BaseException.
     */
    DetectResult detectAiResult(int width,int height,String imagePath,String cfgPath) throws BaseException;
}
