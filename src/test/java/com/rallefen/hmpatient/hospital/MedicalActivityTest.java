/*
 * Checks that the medical consultation screen enables its submit button once loading is done. A
 * tap on it with an empty description must show a refusal toast. The login happens inside the test
 * because this class has no @Before.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicaladvice.activity.MedicalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 医疗咨询: the button wakes once the service desk answers; an empty description is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MedicalActivityTest {
    @Test
    public void anEmptyDescriptionIsRefused() throws Exception {
        Hosp.login();
        MedicalActivity a = Hosp.open(MedicalActivity.class, new Intent());
        // The button starts disabled, and a tap on a disabled view does nothing, so the wait must
        // come first.
        Waits.until(() -> a.findViewById(R.id.btn_tl).isEnabled());
        Hosp.tap(a.findViewById(R.id.btn_tl));
        assertEquals("请填写病情描述", Hosp.toast());
    }
}
