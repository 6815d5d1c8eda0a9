package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;
import testsupport.Waits;

/** Shared steps of the start part's tests: the backend, a logged-in member, waiting, screen text. */
final class Start {
    static final String PHONE = "13800000001", PWD = "abc12345";

    private Start() {
    }

    /** The stand-in backend (seed data) and no member logged in. */
    static void backend() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        HmApplication.setUserInfo(null);
    }

    /**
     * As backend(), for tests that read or change BackendServer.store(): while another test JVM's
     * backend holds the port, this one's store is not the one that answers, so this waits until
     * this one has taken the port over.
     */
    static void ownBackend() throws Exception {
        BackendServer b = BackendServer.ensureStarted();
        BackendServer.reset();
        HmApplication.setUserInfo(null);
        java.lang.reflect.Field server = BackendServer.class.getDeclaredField("server");
        server.setAccessible(true);
        for (int i = 0; i < 6000 && server.get(b) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the backend port stays taken by another process", server.get(b));
    }

    /** The backend and member 1001 logged in the way LoginActivity logs in. */
    static void login() throws Exception {
        backend();
        logIn();
    }

    /** ownBackend() and member 1001 logged in. */
    static void loginOwn() throws Exception {
        ownBackend();
        logIn();
    }

    private static void logIn() throws Exception {
        AppLogin.login(RuntimeEnvironment.getApplication(), PHONE, PWD);
    }

    /** Until the latest toast says the text. */
    static void toast(String text) throws Exception {
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started last, opened. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** The intent of the screen the activity started last; it must be of the class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = nextScreen(from);
        assertNotNull("no screen started", i);
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    /** The next screen the activity started, or null; permission requests (no screen named) are skipped. */
    static Intent nextScreen(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(from).getNextStartedActivity();
        }
        return i;
    }

    /** Waits for the activity to start a screen (after an answer); it must be of the class. */
    static Intent awaitStarted(Activity from, Class<?> cls) throws Exception {
        Intent[] i = {null};
        Waits.until(() -> (i[0] = nextScreen(from)) != null);
        assertTrue("started " + i[0].getComponent(), i[0].getComponent().getClassName().equals(cls.getName()));
        return i[0];
    }

    /** Clicks the view of the id in the dialog shown last. */
    static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        d.findViewById(id).performClick();
    }

    /** Taps row pos of the first list (RecyclerView) under the view, once the list shows it. */
    static void tapRow(View root, int pos) throws Exception {
        androidx.recyclerview.widget.RecyclerView[] list = {null};
        Waits.until(() -> (list[0] = find(root, androidx.recyclerview.widget.RecyclerView.class)) != null
                && list[0].findViewHolderForAdapterPosition(pos) != null);
        list[0].findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return (V) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text in the dialog shown last (dialogs built in code, without ids). */
    static void clickTextInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        clickText(d.getWindow().getDecorView(), text);
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static long lastClick;

    /** Clicks the view; taps are spaced, as xUtils (300 ms) and the app (500 ms) drop quick repeats. */
    static void click(Activity a, int id) {
        long wait = lastClick + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = System.currentTimeMillis();
        a.findViewById(id).performClick();
    }

    /** All the text the screen shows. */
    static String text(View root) {
        return ScreenText.of(root);
    }

    static boolean shows(Activity a, String s) {
        return text(a.getWindow().getDecorView()).contains(s);
    }
}
