package com.rallefen.hmpatient.bill;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;
import testsupport.Waits;

/** Test helper of the orders part: login against the stand-in backend, waiting, screen text. */
public final class OrdersTestSupport {
    private OrdersTestSupport() {
    }

    /** Logs member 1001 in through the app's login request and keeps it as LoginActivity does. */
    public static void login(Context context) throws Exception {
        BackendServer.ensureStarted();
        AppLogin.login(context, "13800000001", "abc12345");
    }

    /** All the text the activity's window shows, one view per line. */
    public static String text(Activity activity) {
        return ScreenText.of(activity.getWindow().getDecorView());
    }

    /** Clicks the view as a user would: xUtils drops a click that follows the last one within 300 ms. */
    public static void click(View v) throws Exception {
        Thread.sleep(350);
        v.performClick();
    }

    public static void waitForText(Activity activity, String part) throws Exception {
        try {
            Waits.until(() -> text(activity).contains(part));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + part + "\" not shown in:\n" + text(activity)
                    + "\nlast toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
