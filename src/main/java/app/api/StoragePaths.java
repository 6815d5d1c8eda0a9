/*
 * Builds app directory paths from one base: a hmpatient folder on mounted external storage, or the
 * internal cache directory otherwise. Paths are only returned as strings; no directory is created
 * here.
 */
package app.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.File;

public class StoragePaths {

    /**
     * The base is recomputed on every call, so paths change if the storage mount state changes
     * between calls.
     */
    public static String getBigImageDir(Context context){
        return getBaseDir(context) + "/bigimg";
    }

    private static String getCacheDirPath(Context context){
        File f = context.getCacheDir();
        return f.getPath();
    }
    /**
     * 获取基文件目录
     *
     * @param context 上下文
     * @return 返回基文件目录
     */
    public static String getBaseDir(Context context) {
        String baseDirPath = "";
        try {
            // 外部存储已挂载时使用其下的 hmpatient 目录，否则使用缓存目录
            if (isExternalMounted()) {
                baseDirPath = getExternalStoragePath() + File.separator + "hmpatient";
            } else {
                baseDirPath = getCacheDirPath(context);
            }
        } catch (VerifyError e) {
            ToastUtils.toast(context, "请检查是否安装SD卡");
            Log.e("StorageUtils", "getExternalStorageDir, ", e);
        }

        return baseDirPath;
    }


    public static String getFilesDir(Context context){
        return getBaseDir(context) + "/files";
    }
    public static String getHtmlsDir(Context context){
        // Always under the internal cache directory, even when external storage is mounted.
        return getCacheDirPath(context) + "/htmls";
    }

    public static String getImFilesDir(Context context){
        return getBaseDir(context) + "/im/files";
    }
    public static String getImPhotosDir(Context context){
        return getBaseDir(context) + "/im/photos";
    }
    public static String getImVideoDir(Context context){
        return getBaseDir(context) + "/im/video";
    }

    private static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static boolean isExternalMounted() {
        // MEDIA_MOUNTED means mounted read-write; a read-only mount counts as unmounted and falls
        // back to the cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }
}
