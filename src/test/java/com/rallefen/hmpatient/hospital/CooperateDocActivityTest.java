/*
 * Logs in, opens the cooperating-doctor screen, and waits until its title and two doctors' names
 * show, which proves that the list came back from the backend and was rendered.
 */
package com.rallefen.hmpatient.hospital;

import android.content.Intent;

import com.rallefen.hmpatient.cooperdoc.activity.CooperateDocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 合作医生 (from the home page): the doctors the member's hospitals work with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CooperateDocActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsDoctors() throws Exception {
        CooperateDocActivity a = Hosp.open(CooperateDocActivity.class, new Intent());
        // All three checks sit in one poll, because the names appear only after loading.
        Waits.until(() -> Hosp.shows(a, "合作医生") && Hosp.shows(a, "王建国") && Hosp.shows(a, "陈静"));
    }
}
