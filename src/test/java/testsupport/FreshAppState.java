package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import stubs.backend.BackendServer;

/**
 * Before every Robolectric test: the guards against quick repeated taps (xUtils' @Event handler,
 * 300 ms; CommonUtils.isFastDoubleClick, 500 ms) count real time in static fields, so a test's
 * first tap would be dropped when the test before tapped just before it ended. A fresh app
 * process starts with no tap behind it; so does each test. Likewise the stand-in backend (one
 * per JVM, shared by all tests) starts each test from its seed, and FileProvider, which keeps the
 * folders of the first app that asked in a static map, learns each test's new app folders.
 */
public class FreshAppState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        clear("org.xutils.view.EventListenerManager$DynamicHandler");
        clear("com.rallefen.xutils.otherutils.CommonUtils");
        try {
            Field folders = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            folders.setAccessible(true);
            ((java.util.Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FileProvider's folders not found", e);
        }
        try {
            BackendServer.reset();
        } catch (Exception e) {
            throw new IllegalStateException("backend seed not read", e);
        }
    }

    private static void clear(String className) {
        try {
            Field f = Class.forName(className).getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("tap guard of " + className + " not found", e);
        }
    }
}
