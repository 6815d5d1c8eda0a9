/*
 * The last recovery screen shows its login button, and pressing it starts LoginActivity.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;
import com.rallefen.hmpatient.main.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The end of password recovery leads back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetSuccessActivityTest {
    @Test
    public void loginNowOpensLogin() throws Exception {
        // Passes the number and new password the way step three does.
        ForgetSuccessActivity a = Robolectric.buildActivity(ForgetSuccessActivity.class,
                new Intent().putExtra("telephone", "13800000001").putExtra("password", "newpass12")).setup().get();
        TextView button = a.findViewById(R.id.btn_tl);
        assertEquals("立即登录", button.getText().toString());
        Session.click(button);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
