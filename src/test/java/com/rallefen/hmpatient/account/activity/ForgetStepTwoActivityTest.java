/*
 * Opens step two the way step one does, which triggers a code request as the screen opens. It
 * shows the number with its middle digits masked. A wrong code is refused by the backend, and the
 * code actually sent opens step three with the number passed along.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Waits;

/** Step two: the code texted on opening is checked by the backend before step three. */
@RunWith(RobolectricTestRunner.class)
public class ForgetStepTwoActivityTest {
    @Test
    public void sentCodeOpensStepThree() throws Exception {
        Session.backend();
        // as ForgetStepOneActivity starts it
        ForgetStepTwoActivity a = Robolectric.buildActivity(ForgetStepTwoActivity.class,
                new Intent().putExtra("telephone", "13800000001")).setup().get();
        // Waits for the send confirmation, since the code is requested asynchronously on opening.
        Waits.until(() -> "验证码发送成功。".equals(ShadowToast.getTextOfLatestToast()));
        // The four middle digits are replaced by stars, so 13800000001 shows as 138****0001.
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.text_telephone)).getText().toString());

        EditText code = a.findViewById(R.id.edit_forget_code);
        // Picks whichever of the two fixed codes differs from the code actually sent, so this
        // entry is always wrong.
        code.setText("000000".equals(Session.lastCode("13800000001")) ? "111111" : "000000");
        Session.click(a.findViewById(R.id.btn_tl));
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The code the stub recorded for this number, which the backend then accepts.
        code.setText(Session.lastCode("13800000001"));
        Session.click(a.findViewById(R.id.btn_tl));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetStepThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("telephone"));
    }
}
