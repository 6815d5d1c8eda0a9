/*
 * Checks the patient-notice screens. It opens the notice list from the contact row's button and
 * loads a second page when the list is scrolled to its end. It also opens one notice, which must
 * show its text and be stored as read. Every test logs in through Hosp first and waits on the
 * backend with Waits.until.
 */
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
        // The notice button is found by id in the list screen, so the contact row must be bound
        // first.
        Waits.until(() -> Hosp.shows(list, "患者：张伟"));
        TextView notice = list.findViewById(R.id.tv_buyservice);
        assertEquals("患者须知", notice.getText().toString());
        // The label is checked before the tap, so the button found by id is the notice button and
        // not another view with the same text.
        Hosp.tap(notice);
        PatientNoticeActivity a = Hosp.next(list, PatientNoticeActivity.class);
        Waits.until(() -> Hosp.shows(a, "入院须知") && Hosp.shows(a, "术前注意事项"));
    }

    @Test
    public void theNextPageIsAddedBelowTheFirst() throws Exception {
        // 16 notices by hand: a full first page of 15 and one more
        for (int i = 1; i <= 15; i++) {
            // deepCopy keeps the stored n2 unchanged while each copy gets its own sendnoteRecId;
            // the null second argument to insert is passed as it stands.
            com.google.gson.JsonObject n = BackendServer.store().first("notices", "sendnoteRecId", "n2").deepCopy();
            n.addProperty("sendnoteRecId", "n2-" + i);
            BackendServer.store().insert("notices", null, n);
        }
        // Opened directly with patient 2001 and doctor doc1, the keys the list row would pass.
        PatientNoticeActivity a = Hosp.open(PatientNoticeActivity.class, new Intent().putExtra("pid", "2001").putExtra("docId", "doc1"));
        android.widget.ListView list = a.findViewById(R.id.lv_patientnotice);
        // With 16 notices the first page stops at 15, so the adapter shows 17; one more notice on
        // the next page raises it to 18.
        Waits.until(() -> list.getAdapter().getCount() == 15 + 2); // with the header and the footer
        list.setSelection(list.getCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The scroll listener is called by hand with the idle state after the list has moved to
        // its last row. That call is what makes the screen ask for the next page.
        org.robolectric.Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Waits.until(() -> list.getAdapter().getCount() == 16 + 2);
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() throws Exception {
        PatientNoticeDetailActivity a = Hosp.open(PatientNoticeDetailActivity.class, new Intent().putExtra("sendnoteRecId", "n1"));
        Waits.until(() -> Hosp.shows(a, "请携带身份证和医保卡办理入院。"));
        // Marking the notice read happens on the server after the text shows, so the stored
        // readStatus is polled until it is 1.
        Waits.until(() -> BackendServer.store().first("notices", "sendnoteRecId", "n1").get("readStatus").getAsInt() == 1);
    }
}
