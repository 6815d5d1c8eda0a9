package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.lanvatec.activity.ReportListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.Waits;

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
        Waits.until(() -> Hosp.shows(a, "胸部CT"));
        String t = Hosp.text(a);
        assertTrue(t, t.contains("就诊卡:JZ0001") && t.contains("血常规") && t.contains("2024-04-03"));
    }

    @Test
    public void aLabTestShowsItsItemsAndAnExaminationItsFindings() throws Exception {
        Hosp.login();
        ReportListActivity a = Hosp.open(ReportListActivity.class, new Intent().putExtra("orgId", "h1").putExtra("pid", "2001")
                .putExtra("name", "张伟").putExtra("gx", "本人").putExtra("idNo", ""));
        Waits.until(() -> Hosp.shows(a, "胸部CT"));
        RecyclerView list = a.findViewById(R.id.activity_report_list_rv);
        Hosp.tap(list.getChildAt(0));
        String test = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(test, test.contains("血常规") && test.contains("白细胞计数") && test.contains("130-175"));
        Hosp.tap(list.getChildAt(1));
        String check = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(check, check.contains("检查所见：双肺纹理清晰") && check.contains("诊断意见：胸部CT平扫未见异常。"));
    }
}
