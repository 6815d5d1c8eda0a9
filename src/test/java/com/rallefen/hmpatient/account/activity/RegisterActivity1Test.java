/*
 * Runs registration step one against the stub backend. An existing number is refused when the code
 * is requested. A new number gets a code. Submitting without a code is refused locally. Entering
 * the sent code opens step two with the number.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Waits;

/** Registration, step one (LoginActivity's "注册"): a new number gets a code, the code opens step two. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity1Test {
    @Test
    public void codeForNewNumberOpensStepTwo() throws Exception {
        Session.backend();
        RegisterActivity1 a = Robolectric.buildActivity(RegisterActivity1.class, new Intent()).setup().get();
        EditText phone = a.findViewById(R.id.et_phone_changephone2);
        EditText code = a.findViewById(R.id.et_code_changephone2);
        phone.setText("13800000001");
        Session.click(a.findViewById(R.id.tv_sendcode_changephone2));
        // Requesting a code for an already registered number is refused, and this answer arrives
        // asynchronously.
        Waits.until(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13700000003");
        Session.click(a.findViewById(R.id.tv_sendcode_changephone2));
        Waits.until(() -> "验证码已成功发送到：13700000003".equals(ShadowToast.getTextOfLatestToast()));
        // With the code field still empty, the submit is refused at once without a request.
        Session.click(a.findViewById(R.id.btn_tl));
        assertEquals("请输入验证码。", ShadowToast.getTextOfLatestToast());

        // Uses the code the stub recorded for this number.
        code.setText(Session.lastCode("13700000003"));
        Session.click(a.findViewById(R.id.btn_tl));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000003", next.getStringExtra("telephone"));
    }
}
