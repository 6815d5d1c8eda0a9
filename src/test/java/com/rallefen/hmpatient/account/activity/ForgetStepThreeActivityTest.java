/*
 * Sets up a verified recovery code on the stub backend, then enters the new password on step
 * three. The password is checked in order for being empty, then for the two fields matching. A
 * valid submit opens the success screen and changes the stored member's password. The backend is
 * reset before and after so that the changed member does not leak into other tests.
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
import stubs.backend.Store;
import testsupport.Waits;

/** Step three: the new password, typed twice, replaces the old one on the backend. */
@RunWith(RobolectricTestRunner.class)
public class ForgetStepThreeActivityTest {
    @Test
    public void newPasswordIsSaved() throws Exception {
        Session.backend();
        // Clears the backend so that only the record inserted below marks the number as verified.
        BackendServer.reset();
        // what step two's accepted code leaves on the backend
        JsonObject verified = new JsonObject();
        verified.addProperty("mobieTel", "13800000001");
        // This record uses useType "1", while registration step two's record uses "6".
        verified.addProperty("useType", "1");
        verified.addProperty("state", "verified");
        BackendServer.store().insert("verifyCodes", null, verified);

        ForgetStepThreeActivity a = Robolectric.buildActivity(ForgetStepThreeActivity.class,
                new Intent().putExtra("telephone", "13800000001")).setup().get();
        EditText first = a.findViewById(R.id.edit_forget_pass1);
        EditText second = a.findViewById(R.id.edit_forget_pass2);
        Session.click(a.findViewById(R.id.btn_tl));
        // An empty submit is refused locally, so the toast can be asserted without waiting.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        first.setText("newpass12");
        second.setText("newpass13");
        Session.click(a.findViewById(R.id.btn_tl));
        // Mismatched entries are also refused locally, before any request.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        second.setText("newpass12");
        Session.click(a.findViewById(R.id.btn_tl));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The stored member now has the new password, which shows the request reached the backend.
        assertEquals("newpass12", Store.s(BackendServer.store().first("members", "loginUser", "13800000001"), "pwd"));
        // Undoes the password change so later tests see the original member.
        BackendServer.reset();
    }
}
