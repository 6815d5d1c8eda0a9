/*
 * Covers two screens. The record list needs a login and waits for the member's consultations,
 * checking a question and a reply. The diagnosis screen needs no login: it shows the text passed
 * in desconText under a fixed title, and the test reads both right after setup.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.AddDialogActivity;
import com.rallefen.hmpatient.medicaladvice.activity.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 咨询记录 (the member's consultations) and 当前诊断 (a stay's diagnosis text). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConsultRecordScreensTest {
    @Test
    public void recordsListTheMembersConsultations() throws Exception {
        // Only this test logs in, because only the record list loads the member's data.
        Hosp.login();
        RecordActivity a = Hosp.open(RecordActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "孩子咳嗽三天"));
        String t = Hosp.text(a);
        // The joined screen text is passed as the message, so a failure shows what was actually on
        // screen.
        assertTrue(t, t.contains("咨询记录") && t.contains("最近血压偏高，头晕") && t.contains("低盐饮食，按时测量血压"));
    }

    @Test
    public void diagnosisShowsTheTextItIsGiven() {
        // the extra RecordExpandableAdapter puts for a hospital stay's diagnosis
        AddDialogActivity a = Hosp.open(AddDialogActivity.class, new Intent().putExtra("desconText", "高血压二级"));
        assertEquals("当前诊断", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The text passed in lands in the et_dialog field exactly as given.
        assertEquals("高血压二级", ((TextView) a.findViewById(R.id.et_dialog)).getText().toString());
    }
}
