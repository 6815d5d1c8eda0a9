/*
 * Runs the first recovery step against the stub backend with three numbers. A too-short number is
 * refused at once by a local check. An unregistered number is refused only after the backend
 * answers. A registered number opens step two with the number passed along.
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

/** Password recovery, step one (LoginActivity's "忘记密码"): the number must be a registered mobile. */
@RunWith(RobolectricTestRunner.class)
public class ForgetStepOneActivityTest {
    @Test
    public void registeredNumberLeadsToStepTwo() throws Exception {
        Session.backend();
        ForgetStepOneActivity a = Robolectric.buildActivity(ForgetStepOneActivity.class, new Intent()).setup().get();
        EditText phone = a.findViewById(R.id.edit_forget_number);
        phone.setText("1380000");
        Session.click(a.findViewById(R.id.btn_tl));
        // The toast is asserted without waiting, so this check happens before any request is made.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13700000009");
        Session.click(a.findViewById(R.id.btn_tl));
        // This answer comes from the backend on another thread, so the test waits for the toast.
        Waits.until(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13800000001");
        Session.click(a.findViewById(R.id.btn_tl));
        // Waits until the asynchronous reply has started the next screen.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("telephone"));
    }
}
