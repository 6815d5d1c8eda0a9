// Stand-in for the video-call SDK sample's helpers (util): the draw-over-apps permission.
package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean hasOverlayPermission(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }

    public static void requestOverlayPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 1002);
    }

    public static void checkOverlayPermission(Activity activity) {
        if (!hasOverlayPermission(activity)) requestOverlayPermission(activity);
    }
}
