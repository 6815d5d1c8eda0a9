/*
 * Checks the report list for patient 2001 at hospital h1. listFrom logs in and opens the list with
 * a family member's extras. It waits for the card JZ0001, taps the filter and answers the filter
 * screen with a start date and 2024-04-30 as the end date. It returns once 胸部CT is listed. The
 * tests then check which reports fall inside the dates and open two of them. Each report is read
 * through the browser's own web client.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.lanvatec.activity.ReportFilterActivity;
import com.rallefen.hmpatient.lanvatec.activity.ReportListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Waits;

/** 报告列表: the patient's card at the hospital and its reports of the chosen dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReportListActivityTest {
    /** The list of 张伟 at 市第一人民医院 (h1), after the filter screen hands back the dates. */
    private static ReportListActivity listFrom(String startDate) throws Exception {
        // Logs in here rather than in a @Before, since every test goes through this helper.
        Hosp.login();
        // the extras ReportQueryActivity puts for a picked family member
        ReportListActivity a = Hosp.open(ReportListActivity.class, new Intent().putExtra("orgId", "h1").putExtra("pid", "2001")
                .putExtra("name", "张伟").putExtra("gx", "本人").putExtra("idNo", ""));
        // The card number must show before the filter is tapped, so the date request uses the card
        // of this hospital.
        Waits.until(() -> Hosp.shows(a, "就诊卡:JZ0001"));
        Hosp.tap(a.findViewById(R.id.rl_filter_reportlist));
        ShadowActivity.IntentForResult filter = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(filter.intent.getComponent().getClassName().equals(ReportFilterActivity.class.getName()));
        // Answers the filter screen as a custom date range: filterButton -1 and an empty
        // quickOrBtn, with the given start date and 2024-04-30 as the end date.
        shadowOf(a).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("startDate", startDate)
                .putExtra("endDate", "2024-04-30").putExtra("filterButton", -1).putExtra("quickOrBtn", ""));
        // 胸部CT falls in both date ranges used here, so its row marks the end of the reload.
        Waits.until(() -> Hosp.shows(a, "胸部CT"));
        return a;
    }

    @Test
    public void showsTheCardsReportsOfTheChosenDates() throws Exception {
        // A start of 2024-04-02 leaves out the blood test dated 2024-04-01.
        ReportListActivity a = listFrom("2024-04-02");
        String t = Hosp.text(a);
        // 血常规 (04-01) is before the dates; 肝功能 is of the patient's card at another hospital
        assertTrue(t, t.contains("2024-04-03") && !t.contains("血常规") && !t.contains("肝功能"));
    }

    @Test
    public void aLabTestShowsItsItemsAndAnExaminationItsFindings() throws Exception {
        // A start of 2024-04-01 keeps the blood test, so row 0 is the lab test and row 1 the CT.
        ReportListActivity a = listFrom("2024-04-01");
        RecyclerView list = a.findViewById(R.id.activity_report_list_rv);
        // getChildAt counts only laid-out rows; the tall h2000dp screen keeps both rows laid out.
        Hosp.tap(list.getChildAt(0));
        // Each tap opens the in-app browser, and Hosp.page reads the HTML its web client serves
        // for the loaded URL.
        String test = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(test, test.contains("血常规") && test.contains("白细胞计数") && test.contains("130-175"));
        Hosp.tap(list.getChildAt(1));
        String check = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(check, check.contains("检查所见：双肺纹理清晰") && check.contains("诊断意见：胸部CT平扫未见异常。"));
    }
}
