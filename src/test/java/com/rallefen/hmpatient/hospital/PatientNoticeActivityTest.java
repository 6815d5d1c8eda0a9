package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.activity.PatientNoticeActivity;
import com.rallefen.hmpatient.hospital.activity.PatientNoticeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 患者须知: the doctor's notices to one inpatient, and one notice opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PatientNoticeActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void theContactRowsNoticeButtonListsTheDoctorsNotices() throws Exception {
        HospitalListActivity list = Hosp.open(HospitalListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "患者：张伟"));
        TextView notice = list.findViewById(R.id.tv_buyservice);
        assertEquals("患者须知", notice.getText().toString());
        Hosp.tap(notice);
        PatientNoticeActivity a = Hosp.next(list, PatientNoticeActivity.class);
        Waits.until(() -> Hosp.shows(a, "入院须知") && Hosp.shows(a, "术前注意事项"));
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() throws Exception {
        PatientNoticeDetailActivity a = Hosp.open(PatientNoticeDetailActivity.class, new Intent().putExtra("sendnoteRecId", "n1"));
        Waits.until(() -> Hosp.shows(a, "请携带身份证和医保卡办理入院。"));
        Waits.until(() -> BackendServer.store().first("notices", "sendnoteRecId", "n1").get("readStatus").getAsInt() == 1);
    }
}
