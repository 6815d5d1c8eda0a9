package api;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size as text with a one-letter unit
 * (B, K, M, G; SettingActivity drops the last character to parse the number), and emptying them.
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.2fK", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.CHINA, "%.2fM", size / 1024.0 / 1024);
        return String.format(Locale.CHINA, "%.2fG", size / 1024.0 / 1024 / 1024);
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) sum += size(c);
        return sum;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            clear(c);
            c.delete();
        }
    }
}
