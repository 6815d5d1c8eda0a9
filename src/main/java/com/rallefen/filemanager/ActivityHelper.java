package com.rallefen.filemanager;

import android.app.Activity;
import android.view.Window;

/**
 * Prepares a file manager screen: its window keeps the screen layout stable while the soft
 * keyboard is shown, so the title bar and the list do not move.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        if (window != null) {
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public Activity getActivity() {
        return activity;
    }
}
