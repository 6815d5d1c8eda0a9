/*
 * Returns server base addresses and picks the domain from a static flag, which
 * ECGGlobalSettings.setSDKMode sets. The device-version and feedback getters ignore the flag.
 */
package com.symetia.ecg.axd.lib.settings;

/**
 * 服务器地址管理类
 * 根据SDK模式切换域名
 */
public class ServerUrls {
    /**
     * Read on each getter call, so a change affects only later calls; strings callers already hold
     * keep the old domain.
     */
    private static boolean useAxdDomain = false;

    public static void setUseAxdDomain(boolean useAxd) {
        useAxdDomain = useAxd;
    }

    public static String getSecureApiBaseUrl() {
        if (useAxdDomain) {
            return "https://alt.ecgservice.example/api/sdk/1_4_0";
        }
        return "https://api.ecgservice.example/api/sdk/1_4_0";
    }

    /**
     * Gives the same string as getLegacyApiBaseUrl in both modes; getSecureApiBaseUrl differs only
     * by using https.
     */
    public static String getApiBaseUrl() {
        if (useAxdDomain) {
            return "http://alt.ecgservice.example/api/sdk/1_4_0";
        }
        return "http://api.ecgservice.example/api/sdk/1_4_0";
    }

    public static String getLegacyApiBaseUrl() {
        if (useAxdDomain) {
            return "http://alt.ecgservice.example/api/sdk/1_4_0";
        }
        return "http://api.ecgservice.example/api/sdk/1_4_0";
    }

    public static String getKnxHelpUrl() {
        if (useAxdDomain) {
            return "https://help.ecgservice.example/wyn_public/html/knx_help";
        }
        return "https://www.ecgservice.example/wyn_public/html/knx_help";
    }

    public static String getDeviceVersionUrl() {
        return "https://www.ecgservice.example/device/version";
    }

    public static String getFeedbackUrl() {
        return "https://help.ecgservice.example/v1_9/doctor/feedback/1";
    }
}
