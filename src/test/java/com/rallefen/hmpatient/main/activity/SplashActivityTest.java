/*
 * Builds the splash screen in three states. On a first launch it shows one dialog, then a second
 * one, and leads to the guide. On a later launch it goes straight to the main screen and passes on
 * the notification type extra. With auto login on and a saved phone and password, it signs the
 * member in against the stub backend before starting the main screen. Each test starts and ends
 * with no signed-in member.
 */
package com.rallefen.hmpatient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.rallefen.hmpatient.HmApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPreferences;
import stubs.backend.BackendServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HmApplication.setUserInfo(null);
    }

    /** The signed-in member is process-wide; later tests start signed out. */
    @After
    public void signOut() {
        HmApplication.setUserInfo(null);
    }

    /**
     * Builds the splash for the given intent and returns the activity it started next, or null
     * when it started none.
     */
    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsAgreementsThenGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog sla = ShadowDialog.getLatestDialog();
        // The first dialog is confirmed, then the dialog it leads to is answered. Each one is
        // taken as the most recent dialog at that moment.
        sla.findViewById(com.rallefen.hmpatient.R.id.btn_ok_dialog_hint2).performClick();
        Dialog auth = ShadowDialog.getLatestDialog();
        auth.findViewById(com.rallefen.hmpatient.R.id.btn_ino).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesHomeWithTheNotificationType() {
        // Recording the first-run version makes this launch count as a later one, so no dialogs
        // are shown.
        AppPreferences.setFirstRunVersion(app);
        Intent next = launch(new Intent(app, SplashActivity.class).putExtra("extra.notiftype", 2));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The value 2 must arrive unchanged; 0 is only the fallback for a missing extra.
        assertEquals(2, next.getIntExtra("extra.notiftype", 0));
    }

    @Test
    public void autoLoginReplaysTheSavedLoginBeforeHome() throws Exception {
        // Only the auto login test starts the backend, because it is the only one here that must
        // reach the backend before the main screen starts.
        BackendServer.ensureStarted();
        AppPreferences.setFirstRunVersion(app);
        AppPreferences.setAutoLogin(app, true);
        AppPreferences.setLastUsername(app, "13800000001");
        AppPreferences.setLastPassword(app, "abc12345");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(() -> HmApplication.getUserInfo() != null);
        // The saved phone number must sign in the member whose mid is 1001.
        assertEquals("1001", HmApplication.getUserInfo().getMid());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
