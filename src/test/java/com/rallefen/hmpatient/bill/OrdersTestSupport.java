package com.rallefen.hmpatient.bill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;

/** Test helper of the orders part: login against the stand-in backend, waiting, screen text. */
public final class OrdersTestSupport {
    private OrdersTestSupport() {
    }

    /** Logs member 1001 in through the app's login request and keeps it as LoginActivity does. */
    public static void login(Context context) throws Exception {
        BackendServer.ensureStarted();
        AppLogin.login(context, "13800000001", "abc12345", OrdersTestSupport::waitFor);
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // the paused main looper's clock moves on too, so posted frames and delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** All the text the activity's window shows, one view per line. */
    public static String text(Activity activity) {
        return ScreenText.of(activity.getWindow().getDecorView());
    }


    /** Clicks the view as a user would: xUtils drops a click that follows the last one within 300 ms. */
    public static void click(View v) throws InterruptedException {
        Thread.sleep(350);
        v.performClick();
    }

    public static void waitForText(Activity activity, String part) throws InterruptedException {
        try {
            waitFor(() -> text(activity).contains(part));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + part + "\" not shown in:\n" + text(activity)
                    + "\nlast toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
