/*
 * Holds the SDK's process-wide settings in static fields: app and card credentials, the heart-rate
 * and observer flags, the collect and voice switches, the playback Context and two playback tool
 * references. It also defines fixed action strings, intent keys and result codes for the rest of
 * the library to share. Each setter stores its value as given, with no checks. Only setSDKMode
 * does more: it also picks the server domain in ServerUrls. The remote device version getters
 * store nothing here and read AppBluetoothMsg fields at call time.
 */
package com.symetia.ecg.axd.lib.settings;

import android.content.Context;

import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.holterPlayback.tools.BTHolterPlaybackTool;
import com.symetia.ecg.axd.lib.holterPlayback.tools.BTHolterPlaybackTool250Hz;

/**
 * Every field is static, so a value set through any setter is seen by every later caller in the
 * process until it is set again.
 */
public class ECGGlobalSettings {
    public static BTHolterPlaybackTool g_btHolterReceiveData = null;
    public static BTHolterPlaybackTool250Hz g_btHolterReceiveData250Hz = null;

    private static String appId;
    private static String appSecret;
    /**
     * Kept as a String, not a number, with "0" as the starting value; observerMode below starts
     * the same way.
     */
    private static String calEcgHR = "0";
    private static boolean collectMode = true;
    private static String ecgCardKey;
    private static String ecgCardNo;
    private static Context ecgPlaybackContext;
    public static boolean ecgcollectvoice = false;
    private static String observerMode = "0";

    /**
     * Starts at 0, which selects the default domain; of all values, only 1 selects the alternate
     * one in setSDKMode.
     */
    private static int sdkMode = 0;

    /**
     * Fixed keys and action strings; the sender and the receiver must use these same constants for
     * an extra or a broadcast to match.
     */
    public final static String COLLECT_START_TIME = "com.symetia.start.collect.time";
    public final static String COLLECT_HOLTER_FIXED_TIME_ECG_DATA ="com.symetia.holter.time.fixed.ecg";
    public final static String COLLECT_HOLTER_FIXED_TIME_ECG_NO_DATA ="com.symetia.holter.time.fixed.ecg.no.data";
    public final static String COLLECT_EVENT_LIST ="com.symetia.holter.event";

    public final static int ECG_COLLECT_RESULT_CODE = 126;
    public final static int ECG_COLLECT_RESULT_CODE_BACK = 127;
    public static final String DEVICE_DISCONNECTED_ACTION = "com.symetia.device.disconnected";
    public static final String DEVICE_CONNECTED_ACTION = "com.symetia.device.connected";
    public static final String DEVICE_CONNECTED_FAILED ="com.symetia.device.connected.failed";
    public static final String DEVICE_CANNCLE_MATCH_ACTION = "com.symetia.start.collect.canncle_match";
    public static final String DEVICE_NOT_CONNECTED_ACTION = "com.symetia.device.not.connected";
    public static final String ECG_UPLOAD_RESULT_ACTION = "com.ecg.collect_upload.result";

    public final static String ECG_FINISH_DATA_LIST = "ecg_finish_data_list";
    public final static String ECG_UPLOAD_FINISH_NOTICE = "ecg_upload_finish_notice";
    public final static String ECG_UPLOAD_ONE_FINISH_NOTICE = "ecg_upload_one_finish_notice";

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getCalEcgHR() {
        return calEcgHR;
    }

    public static boolean getCollectMode() {
        return collectMode;
    }

    public static String getEcgCardKey() {
        return ecgCardKey;
    }

    public static String getEcgCardNo() {
        return ecgCardNo;
    }

    public static Context getEcgPlaybackContext() {
        return ecgPlaybackContext;
    }

    public static String getObserverMode() {
        return observerMode;
    }

    /**
     * Returns whatever AppBluetoothMsg holds at the moment of the call, so the value depends on
     * what the Bluetooth code last stored there.
     */
    public static float getRemoteDeviceVersionDetails() {
        return AppBluetoothMsg.g_remoteDeviceVersionFloatDetails;
    }

    public static String getRemoteDeviceVersionSource() {
        return AppBluetoothMsg.g_remoteDeviceVersionSourceString;
    }

    public static int getSDKMode() {
        return sdkMode;
    }

    /**
     * A constant that reads no stored field, so it does not change with setSDKMode.
     */
    public static String getSDKVersion() {
        return "1.5.0";
    }

    public static boolean isEcgcollectvoice() {
        return ecgcollectvoice;
    }

    public static void setAppId(String str) {
        appId = str;
    }

    public static void setAppSecret(String str) {
        appSecret = str;
    }

    public static void setCalEcgHR(String str) {
        calEcgHR = str;
    }

    public static void setCollectMode(boolean enabled) {
        collectMode = enabled;
    }

    public static void setEcgCardKey(String str) {
        ecgCardKey = str;
    }

    public static void setEcgCardNo(String str) {
        ecgCardNo = str;
    }

    public static void setEcgPlaybackContext(Context context) {
        ecgPlaybackContext = context;
    }


    public static void setEcgcollectvoice(boolean enabled) {
        ecgcollectvoice = enabled;
    }

    public static void setObserverMode(String str) {
        observerMode = str;
    }

    /**
     * ServerUrls reads its flag on each getter call, so set the mode before building any server
     * address. For example, setSDKMode(1) makes getApiBaseUrl return the alternate domain, while
     * setSDKMode(0) or setSDKMode(2) return the default one.
     */
    public static void setSDKMode(int mode) {
        sdkMode = mode;
        if (sdkMode == 1) {
            ServerUrls.setUseAxdDomain(true);
        } else {
            ServerUrls.setUseAxdDomain(false);
        }
    }
}
