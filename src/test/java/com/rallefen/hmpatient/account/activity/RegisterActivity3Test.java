/*
 * Robolectric check of the registration-finished screen: it builds the activity with telephone and
 * password extras, then verifies the success message, that back does not close it, and that its
 * button starts login carrying the phone.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Registration done: back is refused; the button opens login with the new phone filled in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity3Test {
    @Test
    public void loginNowCarriesThePhone() throws Exception {
        // The screen is started with both extras, but only the telephone is checked later, where
        // it must reappear under the key extra.phone on the login intent.
        RegisterActivity3 a = Robolectric.buildActivity(RegisterActivity3.class,
                new Intent().putExtra("telephone", "13700000004").putExtra("password", "abc123")).setup().get();
        assertEquals("恭喜您，注册成功！", ((TextView) a.findViewById(R.id.tv_message)).getText().toString());
        a.onBackPressed();
        // isFinishing staying false after onBackPressed shows the back press was swallowed instead
        // of closing the screen.
        assertFalse(a.isFinishing());
        Session.click(a.findViewById(R.id.btn_tl));
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000004", next.getStringExtra("extra.phone"));
    }
}
