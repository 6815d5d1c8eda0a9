/*
 * Robolectric tests of the account cancellation flow after the user's own login: a notice screen,
 * an agreement screen, then a verify step with a code. toVerification drives the first two screens
 * and returns the verify screen. sentCode waits until the stub backend has stored a code with
 * useType 10 and takes the newest one. The tests check that the right code deletes the member and
 * leads to the login screen, that a wrong code keeps the member, and that cancelling on the
 * agreement screen returns RESULT_OK, which closes the notice screen.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.CancelAccount1Activity;
import com.rallefen.hmpatient.main.activity.CancelAccount2Activity;
import com.rallefen.hmpatient.main.activity.CancelAccount3Activity;
import com.rallefen.hmpatient.main.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 注销账号 from the settings: conditions, the agreement, the verify code sent to the member's phone. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccount1ActivityTest {
    @Before
    public void login() throws Exception {
        Start.loginOwn();
    }

    private static CancelAccount3Activity toVerification() {
        CancelAccount1Activity a = Start.open(CancelAccount1Activity.class, new Intent());
        // btn_tl on the notice screen starts the agreement screen.
        Start.click(a, R.id.btn_tl);
        CancelAccount2Activity b = Start.next(a, CancelAccount2Activity.class);
        // Going on before ticking the agreement box only shows a toast and starts nothing.
        Start.click(b, R.id.btn_left);
        assertEquals("请先阅读并同意《注销协议》", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((CheckBox) b.findViewById(R.id.cb)).setChecked(true);
        Start.click(b, R.id.btn_left);
        // With the box ticked the same button starts the verify screen.
        return Start.next(b, CancelAccount3Activity.class);
    }

    private static String sentCode() throws Exception {
        // The code is stored when the backend answers the send request, so the test waits for a
        // record to appear.
        Waits.until(() -> !BackendServer.store().where("verifyCodes", "useType", "10").isEmpty());
        List<JsonObject> c = BackendServer.store().where("verifyCodes", "useType", "10");
        // The last record is the newest code, in case earlier codes of this use type are stored.
        return c.get(c.size() - 1).get("code").getAsString();
    }

    @Test
    public void codeFromTheMembersPhoneCancelsTheAccount() throws Exception {
        CancelAccount3Activity c = toVerification();
        // The member's phone is shown masked, with the middle four digits hidden.
        assertTrue(Start.shows(c, "138****0001"));
        Start.click(c, R.id.btn_identifycode);
        Start.type(c, R.id.edit_code, sentCode());
        Start.click(c, R.id.btn_next_changephone2);
        // After the account is removed, the login screen opens with the phone prefilled.
        assertEquals(Start.PHONE, Start.awaitStarted(c, LoginActivity.class).getStringExtra("extra.phone"));
        // The member record is deleted from the store.
        assertNull(BackendServer.store().first("members", "mid", "1001"));
    }

    @Test
    public void wrongCodeKeepsTheAccount() throws Exception {
        CancelAccount3Activity c = toVerification();
        Start.click(c, R.id.btn_identifycode);
        String code = sentCode();
        // Chooses a code that is sure to differ from the sent one, whatever that one is.
        Start.type(c, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        Start.click(c, R.id.btn_next_changephone2);
        Start.toast("验证码错误");
        // A wrong code leaves the member record in place.
        assertNotNull(BackendServer.store().first("members", "mid", "1001"));
    }

    @Test
    public void cancellingTheNoticeEndsTheFlow() {
        CancelAccount1Activity a = Start.open(CancelAccount1Activity.class, new Intent());
        Start.click(a, R.id.btn_tl);
        // The agreement screen is opened from the recorded request so that its result can go back
        // to the first screen.
        Intent request = Start.started(a, CancelAccount2Activity.class);
        CancelAccount2Activity b = Start.open(CancelAccount2Activity.class, request);
        Start.click(b, R.id.btn_right);
        assertTrue(b.isFinishing());
        // The agreement screen's right button ends it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // Handing that result to the notice screen makes it finish too, which ends the flow.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }
}
