/*
 * Checks the running tasks for a screen whose full class name matches, either on top of a task or
 * at its base.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether a screen of the app is open in one of its tasks.
 */
public class ActivityStackUtil {

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // Up to 100 tasks are checked. A screen in the middle of a task matches neither the top
        // nor the base test.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) return false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // getClassName gives the fully qualified name, so className must be qualified too.
            if (task.topActivity != null && className.equals(task.topActivity.getClassName())) return true;
            if (task.baseActivity != null && className.equals(task.baseActivity.getClassName())) return true;
        }
        return false;
    }
}
