/*
 * Builds the login screen with the stub backend running and no member signed in, then fills in
 * phone and password and taps login through StartPath. A correct pair signs the member in, turns
 * on auto login and starts the main screen. A wrong password gets a toast and leaves no member and
 * no started screen. An unticked agreement box is refused with a toast at once.
 */
package com.rallefen.hmpatient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import stubs.backend.BackendServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before the activity is built, because the login tap sends its
        // request there.
        BackendServer.ensureStarted();
        // Cleared before the screen is built, so every test starts with no signed-in member.
        HmApplication.setUserInfo(null);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The signed-in member is process-wide; later tests start signed out. */
    @After
    public void signOut() {
        HmApplication.setUserInfo(null);
    }

    private void submit(String phone, String pwd) throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.cb_useragreement)).setChecked(true);
        // Ticking the agreement box is part of every submit, so only the agreement test can hit
        // the refusal.
        StartPath.tap(login.findViewById(R.id.btn_login));
    }

    @Test
    public void memberLogsInAndGoesHome() throws Exception {
        submit("13800000001", "abc12345");
        Waits.until(() -> HmApplication.getUserInfo() != null);
        assertEquals("张伟", HmApplication.getUserInfo().getMemName());
        assertTrue(AppPreferences.isAutoLogin(login));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        submit("13800000001", "not-the-pwd");
        Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(HmApplication.getUserInfo());
        // A null here means that no screen was started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWaitsForTheAgreement() throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc12345");
        StartPath.tap(login.findViewById(R.id.btn_login));
        // Asserted with no wait, because this refusal comes straight from the tap, before any
        // request.
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
    }
}
