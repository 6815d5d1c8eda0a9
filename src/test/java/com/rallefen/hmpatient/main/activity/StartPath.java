package com.rallefen.hmpatient.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a request's answer has been handled. */
final class StartPath {
    /** Taps a view after the app's and xutils' guards against quick repeated taps (0.5 s) have passed. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(Callable<Boolean> done) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the backend in time", done.call());
    }
}
