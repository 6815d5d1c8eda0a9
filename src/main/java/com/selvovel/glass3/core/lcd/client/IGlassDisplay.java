package com.selvovel.glass3.core.lcd.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Display ability of one glass device. LCDClient.getGlassDisplay hands out the same instance for a
 * device id until that device is released.
 */
public interface IGlassDisplay extends IDeviceAbility {

    // 亮度等级
    int LUM_LEVEL_0 = 0; // 暗
    int LUM_LEVEL_1 = 1; // 次暗
    int LUM_LEVEL_2 = 2; // 正常
    int LUM_LEVEL_3 = 3; // 较亮
    /**
     * Valid levels run from 0 to 4. These five constants are the only values setLuminance
     * documents.
     */
    int LUM_LEVEL_MAX = 4; // 一般类型

    /**
     * With source retention this annotation is gone at run time, so nothing checks the value
     * passed to setLuminance.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LumValueDef {
    }

    // OLED右眼处理后的YUV数据
    int RIGHT_EYE_PORT = 0;
    // OLED左眼处理后的YUV数据
    int LEFT_EYE_PORT = 1;
    // OLED双目拼接后的YUV 数据
    int DOUBLE_EYE_PORT = 2;

    void stopCaptureScreen();

    /**
     * The unregister call takes no argument, so a caller cannot remove just one of several
     * callbacks.
     */
    void registerCaptureDisplayFrameCallback(final ICaptureDisplayFrameCallback
                                                     displayFrameCallback);


    /**
     * Removes whatever frame callback is currently registered.
     */
    void unRegisterCaptureDisplayFrameCallback();

    LCDInfo getLCDInfo();

    /**
     * 亮度设置
     *
     * @param value 取值：{@link #LUM_LEVEL_0}
     *              {@link #LUM_LEVEL_1}
     *              {@link #LUM_LEVEL_2}
     *              {@link #LUM_LEVEL_3}
     *              {@link #LUM_LEVEL_MAX}
     * @return true : 成功 false : 失败
     */
    boolean setLuminance(@LumValueDef int value);

    /**
     * 亮度控制
     * 描述：光感亮度开关
     *
     * @param isAuto true:自动  false:手动
     * @return true : 成功 false : 失败
     */
    boolean setBackLightAuto(boolean isAuto);


    /**
     * 切换OLED显示
     */
    boolean setSwitch(boolean isSwitchOn);

    /**
     * @param oledModule       0:ES631, 1:ICN6211
     * @param oledSolution     0:1K    , 1:720P
     * @param oLedXParamShiftH 横向位移
     * @param oLedXParamShiftV 纵向位移
     */
    int setOledCalibration(final int oledModule, final int oledSolution,
                           final int oLedXParamShiftH, final int oLedXParamShiftV);

    /**
     * Demo所使用的方法(慎用，因为icn6211的抗闪参数被使用了)。
     *
     * @param brgFix        第二个参数，抗闪参数
     */
    int setDeviceParaOledCalibration(final int brgFix, final int oLedXParamRes,
                                     final int oLedXParamX, final int pllFreq);

    /**
     * Demo所使用的方法(慎用，因为icn6211的抗闪参数被使用了)。
     */
    OledInfo getDeviceParaOledCalibration();

    /**
     * 设置显示端口号
     *
     * @param screenEye    OLED左右眼选择,取值范围为: 0:右眼    1：左眼 2:双眼
     * @param stereoScreen 3D驱动芯片选择,取值范围为: 0: 禁用    1：正常 2: 副本 3:镜像
     */
    int setDisplayPortNumber(final int screenEye, final int stereoScreen);

    /**
     * 创建一个全屏捕获
     * 屏幕将显示在左眼和右眼之上
     *
     * @param context 上下文
     */
    void createCaptureScreen(final Context context);

    /**
     * 创建一个全屏捕获
     * 屏幕将显示在左眼和右眼之上
     *
     * @param context 上下文
     * @param view    显示在屏幕上的视图
     */
    void createCaptureScreen(final Context context, final View view);

    /**
     * 创建一个捕获
     * 屏幕将显示在左眼和右眼上
     *
     * @param context 上下文
     * @param view    显示在屏幕上的视图
     * @param width   视图宽度
     * @param height  视图高度
     */
    void createCaptureScreen(final Context context, final View view,
                             final int width, final int height) throws IllegalArgumentException;

    /**
     * 添加自定义项
     * 屏幕将显示在左眼和右眼上
     *
     * @param context    上下文
     * @param view       显示在屏幕上的视图
     * @param width      视图宽度
     * @param height     视图高度
     * @param background 视图的背景
     */
    void createCaptureScreen(Context context, View view, int width, int height, Drawable background) throws IllegalArgumentException;

    /**
     * 在左眼和右眼插入片段
     *
     * @param context  上下文
     * @param fragment 要添加的片段
     * @param listener 屏幕准备好时调用
     */
    void createCaptureScreen(Context context, Fragment fragment, FragmentManager listener);

    void setCameraPreviewOnLcdScreen(boolean cameraPreview);

    /**
     * Returns a plain int, with no constants defined here for its values.
     */
    int getCurrentDisplayMode();

}
