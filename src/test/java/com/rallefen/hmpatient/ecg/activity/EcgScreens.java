package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;
import testsupport.Waits;

/** Test helper of the ecg part: login at the stand-in backend, waiting for answers, screen text. */
final class EcgScreens {
    private EcgScreens() {
    }

    /** A fresh backend store and member 1001 logged in through the app's login request. */
    static void login(Context context) throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        AppLogin.login(context, "13800000001", "abc12345");
    }

    static String text(Activity activity) {
        return ScreenText.of(activity.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String part) throws Exception {
        try {
            Waits.until(() -> text(activity).contains(part));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + part + "\" not shown in:\n" + text(activity));
        }
    }

    /** Taps after the app's guard against quick repeated taps has passed. */
    static void tap(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the activity started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
