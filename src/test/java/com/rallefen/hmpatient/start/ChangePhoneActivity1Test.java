/*
 * Robolectric tests of the three-step phone change after the user's own login: password, then new
 * number and verify code, then a final screen that leads to login. passwordStep enters the right
 * password and returns the second step once the first has finished. sentCode polls the stub
 * backend's verifyCodes records for a number and takes the newest. The tests check the new number
 * becoming the login, a wrong password, an already registered number and a wrong code.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.hmpatient.main.activity.changephone.ChangePhoneActivity1;
import com.rallefen.hmpatient.main.activity.changephone.ChangePhoneActivity2;
import com.rallefen.hmpatient.main.activity.changephone.ChangePhoneActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 更换手机号码 from the settings: password, new number with its verify code, then login again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivity1Test {
    /**
     * A number that no member uses yet, so the backend sends it a code.
     */
    private static final String NEW_PHONE = "13700000007";

    @Before
    public void login() throws Exception {
        Start.loginOwn();
    }

    /** The code the backend sent to the phone last. */
    private static String sentCode(String phone) throws Exception {
        Waits.until(() -> !codes(phone).isEmpty());
        List<JsonObject> c = codes(phone);
        // The last record is the newest code sent to that number.
        return c.get(c.size() - 1).get("code").getAsString();
    }

    private static List<JsonObject> codes(String phone) {
        // The store keeps the phone of a code under the field name mobieTel.
        return BackendServer.store().where("verifyCodes", "mobieTel", phone);
    }

    private static ChangePhoneActivity2 passwordStep() throws Exception {
        ChangePhoneActivity1 a = Start.open(ChangePhoneActivity1.class, new Intent());
        Start.type(a, R.id.edit_password, Start.PWD);
        Start.click(a, R.id.btn_tl);
        // The first step finishes only once the backend has accepted the password.
        Waits.until(a::isFinishing);
        return Start.next(a, ChangePhoneActivity2.class);
    }

    @Test
    public void newNumberWithItsCodeBecomesTheLogin() throws Exception {
        ChangePhoneActivity2 b = passwordStep();
        Start.type(b, R.id.edit_number, NEW_PHONE);
        Start.click(b, R.id.tv_sendcode_changephone2);
        // The send button reports the number the code went to.
        Start.toast("验证码已成功发送到：" + NEW_PHONE);
        Start.type(b, R.id.edit_code, sentCode(NEW_PHONE));
        Start.click(b, R.id.btn_tl);
        Waits.until(b::isFinishing);
        // The member's loginUser is changed before the final screen opens.
        assertEquals(NEW_PHONE, BackendServer.store().first("members", "mid", "1001").get("loginUser").getAsString());

        ChangePhoneActivity3 c = Start.next(b, ChangePhoneActivity3.class);
        Start.click(c, R.id.btn_tl);
        // The final screen hands the new number to the login screen.
        assertEquals(NEW_PHONE, Start.started(c, LoginActivity.class).getStringExtra("extra.phone"));
    }

    @Test
    public void wrongPasswordStaysOnTheFirstStep() throws Exception {
        ChangePhoneActivity1 a = Start.open(ChangePhoneActivity1.class, new Intent());
        Start.type(a, R.id.edit_password, "wrong1234");
        Start.click(a, R.id.btn_tl);
        Start.toast("密码错误");
        // A wrong password keeps the first step open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void registeredNumberOrWrongCodeIsRefused() throws Exception {
        ChangePhoneActivity2 b = passwordStep();
        // A number that another member already uses is refused before any code is sent.
        Start.type(b, R.id.edit_number, "13900000002");
        Start.click(b, R.id.tv_sendcode_changephone2);
        Start.toast("该手机号码已注册");

        Start.type(b, R.id.edit_number, NEW_PHONE);
        Start.click(b, R.id.tv_sendcode_changephone2);
        String code = sentCode(NEW_PHONE);
        // Chooses a code that is sure to differ from the one sent.
        Start.type(b, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        Start.click(b, R.id.btn_tl);
        Start.toast("验证码错误");
        assertFalse(b.isFinishing());
        // After the refusals the member still logs in with the original phone.
        assertEquals(Start.PHONE, BackendServer.store().first("members", "mid", "1001").get("loginUser").getAsString());
    }
}
