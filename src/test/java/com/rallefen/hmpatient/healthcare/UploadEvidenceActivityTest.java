/*
 * Opens the evidence screen with two picture paths as extras, taps back without changing anything,
 * and checks that the screen finishes with RESULT_OK and returns both paths unchanged under the
 * same keys. A caller that reads the result therefore gets back exactly the pictures it passed in.
 */
package com.rallefen.hmpatient.healthcare;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.OrdersTestSupport;
import com.rallefen.hmpatient.healthcare.activity.UploadEvidenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The evidence pictures of a home-care booking, opened from ReserveInfoActivity's picture row. */
@RunWith(RobolectricTestRunner.class)
public class UploadEvidenceActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backReturnsThePicturesItWasGiven() throws Exception {
        // Login happens inside the test because the class has no @Before method, and it must come
        // before the activity is built.
        OrdersTestSupport.login(context);
        Intent i = new Intent(context, UploadEvidenceActivity.class);
        i.putExtra("imgPrescriptionUrl", "/sdcard/p.jpg");
        i.putExtra("imgCaseUrl", "/sdcard/c.jpg");
        UploadEvidenceActivity a = Robolectric.buildActivity(UploadEvidenceActivity.class, i).setup().get();
        // The back row, not the system back key, is the path checked here.
        click(a.findViewById(R.id.ll_back));
        ShadowActivity s = shadowOf(a);
        // isFinishing proves that the tap closed the screen; the result code and extras are read
        // from the shadow, because the result is only recorded and never delivered.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals("/sdcard/p.jpg", s.getResultIntent().getStringExtra("imgPrescriptionUrl"));
        assertEquals("/sdcard/c.jpg", s.getResultIntent().getStringExtra("imgCaseUrl"));
    }
}
