package base;

import android.app.Application;

/**
 * Base of the app's Application class; the app's own start-up work runs in the subclass.
 */
public class BaseApplication extends Application {
}
