/*
 * Checks the settings screen with member 1001 logged in. Each row's click starts its screen,
 * checked in order through Start.started, which takes the next started intent each time. The cache
 * row shows a size for a written cache file and clears it after the confirm dialog. Logging out
 * after its confirm starts LoginActivity with the phone and clears the user info and the
 * auto-login flag.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.AboutActivity;
import com.rallefen.hmpatient.main.activity.CancelAccount1Activity;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.hmpatient.main.activity.SettingActivity;
import com.rallefen.hmpatient.main.activity.changephone.ChangePhoneActivity1;
import com.rallefen.hmpatient.main.activity.resetpwd.ForgetPwdActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPreferences;

/** 设置, opened from the mine tab: its rows, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void login() throws Exception {
        Start.login();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity a = Start.open(SettingActivity.class, new Intent());
        // Start.click waits until 550 ms have passed since the last tap, because the app drops
        // repeats within 500 ms; these four rows take about two seconds.
        Start.click(a, R.id.ll_change_pwd);
        // Start.started skips intents without a component, such as permission requests, and
        // asserts the class of the next one.
        Start.started(a, ForgetPwdActivity1.class);
        Start.click(a, R.id.ll_change_phone);
        Start.started(a, ChangePhoneActivity1.class);
        Start.click(a, R.id.ll_about_setting);
        Start.started(a, AboutActivity.class);
        Start.click(a, R.id.ll_zhuxiao_setting);
        Start.started(a, CancelAccount1Activity.class);
    }

    @Test
    public void aCacheOfAKilobyteShowsAndClears() throws Exception {
        // The storage permission is granted before the screen opens, so the size is computed while
        // it is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes 2048 zero bytes into the app cache dir; the row must then read digits, a dot, two
        // digits and K, for example 2.00K.
        java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page").toPath(), new byte[2048]);
        SettingActivity a = Start.open(SettingActivity.class, new Intent());
        TextView size = a.findViewById(R.id.tv_clear_setting);
        // The shown text doubles as the failure message, so a mismatch reports what the row
        // actually read.
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+\\.\\d\\dK"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_clear_setting).getVisibility());
        Start.click(a, R.id.ll_clear_setting);
        Start.clickInDialog(R.id.btn_ok_dialog_hint2);
        // After the confirm, the size reads 0B and the clear icon is hidden.
        assertEquals("0B", size.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_clear_setting).getVisibility());
    }

    @Test
    public void loggingOutForgetsTheMemberAndOpensLogin() {
        // Auto-login is switched on first, so the last assertion shows that logging out turned it
        // off.
        AppPreferences.setAutoLogin(RuntimeEnvironment.getApplication(), true);
        SettingActivity a = Start.open(SettingActivity.class, new Intent());
        Start.click(a, R.id.btn_log_off);
        Start.clickInDialog(R.id.btn_ok_dialog_hint2);
        Intent login = Start.started(a, LoginActivity.class);
        // The logged-in phone is passed to the login screen in extra.phone.
        assertEquals(Start.PHONE, login.getStringExtra("extra.phone"));
        assertNull(HmApplication.getUserInfo());
        assertFalse(AppPreferences.isAutoLogin(a));
    }
}
