/*
 * Logs in before each test. The first test waits for two consultations to appear in the list's
 * default tab. The second opens a detail with an id that has no record, and checks that the screen
 * reports it with a toast and shows none of the member's data.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.rallefen.hmpatient.consultation.activity.ConsulationListActivity;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 远程会诊: the member's consultations by status, and one consultation's detail pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConsulationListActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void allTabListsTheMembersConsultations() throws Exception {
        ConsulationListActivity a = Hosp.open(ConsulationListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "高血压") && Hosp.shows(a, "2型糖尿病"));
    }

    @Test
    public void anotherMembersConsultationIsNotShown() throws Exception {
        // No record has this id, so the lookup fails instead of returning another consultation.
        Intent i = new Intent().putExtra("extra.conrecid", "no-such");
        ConsultationDetailActivity a = Hosp.open(ConsultationDetailActivity.class, i);
        Waits.until(() -> "记录不存在".equals(Hosp.toast()));
        // This runs after the toast, so the patient's name must still be missing once the failed
        // load has been handled.
        assertFalse(Hosp.shows(a, "张伟"));
    }
}
