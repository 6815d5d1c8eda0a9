package com.rallefen.hmpatient.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** Test helper: runs the main looper until a request's answer has been handled. */
final class StartPath {
    /** Taps a view after the app's and xutils' guards against quick repeated taps (0.5 s) have passed. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
