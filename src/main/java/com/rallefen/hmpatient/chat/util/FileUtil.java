package com.rallefen.hmpatient.chat.util;

import android.os.Environment;

import com.rallefen.hmpatient.HmApplication;

import java.io.File;

/**
 * Files of the chat: the cache of downloaded message files, kept by their uuid.
 */
public class FileUtil {

    public static String getCacheFilePath(String fileName) {
        File dir = new File(HmApplication.getAppContext().getCacheDir(), "im");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /** Whether fileName exists in the public directory of that type (e.g. Downloads). */
    public static boolean isFileExist(String fileName, String type) {
        return new File(Environment.getExternalStoragePublicDirectory(type), fileName).exists();
    }
}
