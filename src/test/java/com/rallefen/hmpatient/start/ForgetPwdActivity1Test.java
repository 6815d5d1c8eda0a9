/*
 * Exercises the password change screen with member 1001 logged in. enter fills the three password
 * fields and presses submit, and storedPwd reads the password the backend store holds for that
 * member, so each test can check whether a change reached the server. One test follows a success
 * through ForgetPwdActivity2 to the login screen. The other two check that entry checks and server
 * refusals leave the screen open.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.hmpatient.main.activity.resetpwd.ForgetPwdActivity1;
import com.rallefen.hmpatient.main.activity.resetpwd.ForgetPwdActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 修改密码 from the settings: the change, its checks, and back to login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivity1Test {
    @Before
    public void login() throws Exception {
        Start.loginOwn();
    }

    /**
     * Start.click spaces taps at least 550 ms apart, so each call here may sleep before pressing
     * submit.
     */
    private static void enter(ForgetPwdActivity1 a, String old, String pwd, String again) {
        Start.type(a, R.id.edit_oldpwd, old);
        Start.type(a, R.id.edit_newpwd, pwd);
        Start.type(a, R.id.edit_newpwd_again, again);
        Start.click(a, R.id.btn_tl);
    }

    private static String storedPwd() {
        // Member 1001 is the one the login step signed in; loginOwn makes this store the one the
        // app talked to.
        return BackendServer.store().first("members", "mid", "1001").get("pwd").getAsString();
    }

    @Test
    public void changedPasswordLeadsToLogin() throws Exception {
        ForgetPwdActivity1 a = Start.open(ForgetPwdActivity1.class, new Intent());
        Waits.until(() -> Start.shows(a, "密码为8-16位，须同时包含字母和数字"));
        enter(a, Start.PWD, "newpass99", "newpass99");
        Waits.until(() -> a.isFinishing());
        assertEquals("newpass99", storedPwd());

        ForgetPwdActivity2 done = Start.next(a, ForgetPwdActivity2.class);
        Start.click(done, R.id.btn_tl);
        // The phone number is passed to the login screen in extra.phone.
        assertEquals(Start.PHONE, Start.started(done, LoginActivity.class).getStringExtra("extra.phone"));
    }

    @Test
    public void entriesAreCheckedBeforeSending() throws Exception {
        ForgetPwdActivity1 a = Start.open(ForgetPwdActivity1.class, new Intent());
        enter(a, Start.PWD, Start.PWD, Start.PWD);
        // After both refusals the screen must still be open, which shows that neither entry was
        // accepted.
        Start.toast("新密码与当前密码不能一致");
        enter(a, Start.PWD, "newpass99", "newpass98");
        Start.toast("两次密码输入不一致");
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongCurrentOrWeakNewPasswordIsRefused() throws Exception {
        ForgetPwdActivity1 a = Start.open(ForgetPwdActivity1.class, new Intent());
        enter(a, "wrong1234", "newpass99", "newpass99");
        Start.toast("原密码错误");
        enter(a, Start.PWD, "short", "short");
        Start.toast("密码为8-16位，须同时包含字母和数字");
        assertFalse(a.isFinishing());
        // Neither refusal changed the stored password.
        assertEquals(Start.PWD, storedPwd());
    }
}
