package com.selvovel.glass3.ai.client;

import android.os.Bundle;

import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * Client for one AI service on a glass device. A model must be loaded before start. Results arrive
 * through the listener set with setOnDetectResultListener, and stop ends recognition.
 */
public interface IAiClient extends IDeviceAbility {

  /**
   * 返回Ai客户端的唯一表示
   *
   * @return AiClientId
   */
  String getAiClientIdentifyId();

  /**
   * 获取在调用loadModel时所设置的Bundle.
   *
   * @return BundleParameter
   */
  Bundle getBundleParameter();

  /**
   * 获取在调用loadModel时所设置的Parameter.
   *
   * @return Parameter
   */
  <T extends AiBaseParameter> T getParameter();

  /**
   * 当前Ai是否正在处于暂停状态
   *
   * @return isPaused
   */
  boolean isPaused();

  /**
   * 当前Ai是否正在处于运行状态
   *
   * @return isRunning
   */
  boolean isRunning();

  /**
   * AI开启帧同步指令
   *
   * @return AI开启结果 0：成功
   * @throws BaseException
   */
  int start() throws BaseException;

  /**
   * 设置ai获取帧监听对象
   *
   * @param listener {@link IOnLaffeResultAvailableListener}
   */
  void setOnDetectResultListener(IOnLaffeResultAvailableListener listener);

  /**
   * 停止识别,结束AI服务
   *
   * @return 结束结果:结束失败返回非0(true)
   */
  int stop() throws BaseException;

  /**
   * 首次启动该服务，必须加载模型
   *
   * @param bundle 参数{@link AiBaseParameter}
   * @return 加载结果: 0-加载成功
   */
  int loadModel(Bundle bundle, String modelName) throws BaseException;

  /**
   * 首次启动该服务，必须加载模型
   *
   * @return 加载结果: 0-加载成功
   */
  int loadModel(String modelName) throws BaseException;

  /**
   * 发送指令配置项
   *
   * @param extras 扩展
   * @return 扩展
   */
  int sendExtras(AbsAiCommandExtra... extras) throws BaseException;

  /**
   * 同步摄像头帧尺寸模式到参数中
   *
   * @return 帧尺寸模式
   */
  int syncAiCameraFrameSize();

  /**
   * Runs detection on the stream at the given path and returns a single result.
   */
  DetectResult detectAIResultFromStreamPath(String uri) throws BaseException;

  /**
   * Runs detection on the file at srcPath and writes output to destPath. encType and isRealTime
   * are passed through to the service.
   */
  DetectResult detectAiResultFromFile(int encType, int isRealTime, String srcPath, String destPath) throws BaseException;
}
