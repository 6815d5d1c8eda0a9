package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallefen.hmpatient.lanvatec.activity.ReportListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 报告列表: with no card chosen yet, the patient's card and its reports are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReportListActivityTest {
    @Test
    public void showsTheCardsReports() throws Exception {
        Hosp.login();
        // the extras ReportQueryActivity puts for a picked family member
        ReportListActivity a = Hosp.open(ReportListActivity.class, new Intent().putExtra("orgId", "h1").putExtra("pid", "2001")
                .putExtra("name", "李娜").putExtra("gx", "配偶").putExtra("idNo", ""));
        Hosp.until(() -> Hosp.shows(a, "胸部CT"));
        String t = Hosp.text(a);
        assertTrue(t, t.contains("就诊卡:JZ0001") && t.contains("血常规") && t.contains("2024-04-03"));
    }
}
