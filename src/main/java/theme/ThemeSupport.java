package theme;

import android.os.Build;

/** Whether the system offers a dark theme to follow (Android 10 on). */
public class ThemeSupport {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
