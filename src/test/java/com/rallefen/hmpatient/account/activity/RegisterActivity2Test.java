/*
 * Registration step two starts from a verified code on the stub backend. The password is checked
 * first for length and characters, then for the two fields matching. A valid pair creates the
 * member with that password and opens step three with it. The backend is reset around the test.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** Registration, step two: the password rules, then the new member on the backend. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity2Test {
    @Test
    public void validPasswordRegisters() throws Exception {
        Session.backend();
        BackendServer.reset();
        // what step one's accepted code leaves on the backend
        JsonObject verified = new JsonObject();
        verified.addProperty("mobieTel", "13700000004");
        // Registration's record uses useType "6", while the recovery test uses "1".
        verified.addProperty("useType", "6");
        verified.addProperty("state", "verified");
        BackendServer.store().insert("verifyCodes", null, verified);

        RegisterActivity2 a = Robolectric.buildActivity(RegisterActivity2.class,
                new Intent().putExtra("telephone", "13700000004").putExtra("validCode", "123456")).setup().get();
        EditText first = a.findViewById(R.id.edit_psw_first);
        EditText second = a.findViewById(R.id.edit_psw_second);
        // Five characters fail the length rule before the fields are compared, even though both
        // fields match.
        first.setText("abc12");
        second.setText("abc12");
        Session.click(a.findViewById(R.id.btn_tl));
        assertEquals("请输入6-16位英文字母、数字", ShadowToast.getTextOfLatestToast());
        // Eight characters pass the length rule, and now the mismatch is reported.
        first.setText("abc12345");
        Session.click(a.findViewById(R.id.btn_tl));
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        second.setText("abc12345");
        Session.click(a.findViewById(R.id.btn_tl));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity3.class.getName(), next.getComponent().getClassName());
        assertEquals("abc12345", next.getStringExtra("password"));
        // The new member is stored under the number, with the chosen password.
        assertEquals("abc12345", stubs.backend.Store.s(BackendServer.store().first("members", "loginUser", "13700000004"), "pwd"));
        BackendServer.reset();
    }
}
