/*
 * Logs in, opens the member's clinic list, and waits until a room name and a status label both
 * show. Together they prove that the list loaded and bound its rows.
 */
package com.rallefen.hmpatient.hospital;

import android.content.Intent;

import com.rallefen.hmpatient.clinic.activity.ClinicListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 远程门诊: the member's clinic registrations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClinicListActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsRegistrations() throws Exception {
        ClinicListActivity a = Hosp.open(ClinicListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "心内科诊室") && Hosp.shows(a, "待就诊"));
    }
}
