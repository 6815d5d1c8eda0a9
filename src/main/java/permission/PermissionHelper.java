/*
 * Asks the context about this process's own pid and uid, and maps any answer other than granted to
 * PERMISSION_DENIED.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Whether this app holds a permission: PERMISSION_GRANTED or PERMISSION_DENIED. */
public class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
}
