/*
 * Checks two clinic screens that are filled from their extras. The code screen shows the
 * registration code it is given, with no login and no wait, because the text is already there once
 * setup returns. The upload reminder joins the patient's name, sex and age into one line.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.activity.ClinicCodeActivity;
import com.rallefen.hmpatient.clinic.activity.UpDataReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screens of a remote clinic visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClinicScreensTest {
    @Test
    public void clinicCodeShowsTheRegistrationNumber() {
        // the extra ClinicDetailNewActivity puts for a visit in status 6
        ClinicCodeActivity a = Hosp.open(ClinicCodeActivity.class, new Intent().putExtra("code", "R20240506001"));
        assertEquals("就诊码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The code is shown exactly as passed in, with no reformatting.
        assertEquals("R20240506001", ((TextView) a.findViewById(R.id.tv_code_cc)).getText().toString());
    }

    @Test
    public void uploadReminderNamesThePatient() throws Exception {
        Hosp.login();
        // the extras the screen reads: the registration and who it is for
        UpDataReminderActivity a = Hosp.open(UpDataReminderActivity.class, new Intent().putExtra("regRecId", "r1")
                .putExtra("name", "张伟").putExtra("sex", "男").putExtra("age", "44岁"));
        // The three extras are joined with two spaces between them, after a "就诊人:" label.
        assertTrue(Hosp.text(a), Hosp.shows(a, "就诊人:张伟  男  44岁"));
    }
}
