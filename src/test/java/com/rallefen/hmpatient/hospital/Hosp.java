package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.rallefen.hmpatient.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;

/** Shared steps of the hospital part's tests: the backend, a logged-in member, waiting, screen text. */
final class Hosp {
    private Hosp() {
    }

    /** Starts the stand-in backend and logs in as member 1001 the way LoginActivity does. */
    static void login() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        AppLogin.login(RuntimeEnvironment.getApplication(), "13800000001", "abc12345");
    }

    /** Lets pending answers and the loading dialog finish. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A tap after the guards against quick repeated taps (xUtils' @Event 300 ms, the app's 500 ms) have passed. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(550);
        v.performClick();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
        return open(cls, i);
    }

    /** All the text the screen shows. */
    static String text(Activity a) {
        return ScreenText.of(a.getWindow().getDecorView());
    }

    static boolean shows(Activity a, String s) {
        return text(a).contains(s);
    }

    /** The page the in-app browser loads, fetched through the browser's own web client (as the WebView would). */
    static String page(Activity web) throws Exception {
        WebView v = web.findViewById(R.id.browserWebview);
        Uri url = Uri.parse(shadowOf(v).getLastLoadedUrl());
        WebResourceResponse r = shadowOf(v).getWebViewClient().shouldInterceptRequest(v, new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
        assertNotNull("page not loaded: " + url, r.getData());
        return new String(r.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
