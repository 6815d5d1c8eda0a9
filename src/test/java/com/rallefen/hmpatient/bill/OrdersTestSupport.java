package com.rallefen.hmpatient.bill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.main.bean.LoginBean;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.login.LoginRequester;
import stubs.backend.BackendServer;

/** Test helper of the orders part: login against the stand-in backend, waiting, screen text. */
public final class OrdersTestSupport {
    private OrdersTestSupport() {
    }

    /** Logs member 1001 in through the app's login request and keeps it as LoginActivity does. */
    public static void login(Context context) throws Exception {
        BackendServer.ensureStarted();
        AtomicReference<LoginBean> box = new AtomicReference<>();
        new LoginRequester(context, "13800000001", "abc12345", new LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {
                box.set(loginBean);
            }
        });
        waitFor(() -> box.get() != null);
        HmApplication.setUserInfo(box.get().getMemLogin());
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
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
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
