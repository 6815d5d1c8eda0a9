package app.res;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags of the call screen: it stays on, shows over the lock screen and turns the screen on.
 */
public class WindowFlagHelper {

    public WindowFlagHelper(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
