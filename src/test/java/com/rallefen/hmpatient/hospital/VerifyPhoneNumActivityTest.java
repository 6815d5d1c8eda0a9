/*
 * Exercises phone verification on a screen opened with a card type, a card number and a hospital
 * id. Requesting a code stores it in the stub backend. The test reads the newest stored code back
 * and submits it, expecting result code 200 and the member's verified number to be saved. An empty
 * code is refused on the spot with a toast. A code that differs from the stored one gets the
 * server's error toast, and the screen stays open.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.activity.VerifyPhoneNumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** 验证手机号: the card holder's phone is proved with an SMS code before reports are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VerifyPhoneNumActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    /**
     * Every test opens the screen with the same three extras, so only the typed number and code
     * vary between them.
     */
    private VerifyPhoneNumActivity open() {
        // the extras AddPatientActivity puts when the phone is not yet verified
        return Hosp.open(VerifyPhoneNumActivity.class, new Intent().putExtra("cardType", "1").putExtra("cardNo", "JZ0001").putExtra("orgId", "h1"));
    }

    @Test
    public void sendsACodeAndAcceptsIt() throws Exception {
        VerifyPhoneNumActivity a = open();
        ((EditText) a.findViewById(R.id.edit_number)).setText("13800000001");
        a.findViewById(R.id.tv_sendcode_changephone2).performClick();
        // The toast names the number the code went to, so matching the full text also checks that
        // the number was read from the field.
        Waits.until(() -> ("验证码已成功发送到：13800000001").equals(Hosp.toast()));
        // Hosp.settle runs before the store is read, so the code request has been handled and its
        // code is stored.
        Hosp.settle();
        // The last matching entry is used, so if several codes are stored for the number, the
        // newest one is submitted.
        List<JsonObject> codes = BackendServer.store().where("verifyCodes", "mobieTel", "13800000001");
        ((EditText) a.findViewById(R.id.edit_code)).setText(Store.s(codes.get(codes.size() - 1), "code"));
        Hosp.tap(a.findViewById(R.id.button_change));
        Waits.until(a::isFinishing);
        // Success means the screen finished with result code 200 and the member with mid 1001 now
        // has verifiedTelNo equal to the typed number.
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("13800000001", Store.s(BackendServer.store().first("members", "mid", "1001"), "verifiedTelNo"));
    }

    @Test
    public void anEmptyCodeIsRefused() {
        VerifyPhoneNumActivity a = open();
        ((EditText) a.findViewById(R.id.edit_number)).setText("13800000001");
        // No code is requested or typed. The toast is asserted right after the click with no wait,
        // so the check happens before any request is made.
        a.findViewById(R.id.button_change).performClick();
        assertEquals("请输入验证码", Hosp.toast());
    }

    @Test
    public void aWrongCodeGetsTheServersMessage() throws Exception {
        VerifyPhoneNumActivity a = open();
        ((EditText) a.findViewById(R.id.edit_number)).setText("13800000001");
        a.findViewById(R.id.tv_sendcode_changephone2).performClick();
        Waits.until(() -> Hosp.toast() != null && Hosp.toast().startsWith("验证码已成功发送"));
        Hosp.settle();
        List<JsonObject> codes = BackendServer.store().where("verifyCodes", "mobieTel", "13800000001");
        String sent = Store.s(codes.get(codes.size() - 1), "code");
        ((EditText) a.findViewById(R.id.edit_code)).setText("123456".equals(sent) ? "654321" : "123456");
        Hosp.tap(a.findViewById(R.id.button_change));
        Waits.until(() -> "验证码错误".equals(Hosp.toast()));
        // The screen stays open after the wrong code.
        assertTrue(!a.isFinishing());
    }
}
