/*
 * Loads java.util.Properties from a file in the app's assets. The two overloads differ on failure:
 * the int overload always reads the asset sdkConfig and returns an empty or partly filled object,
 * while the String overload reads the named asset and returns null.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置文件工具类
 */
public class PropertiesUtils {
    private static final String TAG = "PropertiesUtils";

    /**
     * 获取配置文件实例
     *
     * @param pid pid值
     * @return    properties实例
     */
    public static Properties getProperties(Context context, int pid) {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("sdkConfig");
            properties.load(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, ex);
        } finally {
            // The stream is closed even when loading fails; errors on close are ignored.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignore) { }
            }
        }
        // Never null, so callers such as the firmware-name lookup get null from getProperty for
        // any key that failed to load.
        return properties;
    }

    public static Properties getProperties(Context context, String filename) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            properties.load(is);
        } catch (Exception e) {
            // Returning null here means callers must null-check before calling getProperty.
            properties = null;
            LogUtil.e(TAG, e);
            return properties;
        }

        // A failure to close is only logged; the loaded properties are still returned.
        if (null != is) {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

        return properties;
    }
}
