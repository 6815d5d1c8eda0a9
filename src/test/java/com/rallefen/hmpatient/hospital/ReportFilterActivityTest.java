/*
 * Checks the report filter screen when it opens before any choice was made. With an empty
 * quickOrBtn and filterButton 0 it preselects the last-month button. It stays open until the today
 * button is clicked. That click finishes it with RESULT_OK, today's date as startDate and
 * filterButton 0.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.activity.ReportFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ActivityUtils;

/** 选择报告时间: a quick choice hands its dates back to the report list at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReportFilterActivityTest {
    @Test
    public void firstOpeningPreselectsTheLastMonthAndTodayReturnsToday() {
        // the extras the report list puts before any choice was made
        ReportFilterActivity a = Hosp.open(ReportFilterActivity.class, new Intent().putExtra("quickOrBtn", "").putExtra("filterButton", 0));
        // With these extras the last-month button starts checked, and the screen waits for a
        // choice instead of closing.
        assertTrue(((RadioButton) a.findViewById(R.id.rbtn_nearmonth_reportfilter)).isChecked());
        assertFalse(a.isFinishing());
        // A quick choice needs no confirm step: the click alone finishes the screen.
        a.findViewById(R.id.rbtn_today_reportfilter).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // The start date is compared with ActivityUtils.getToday(), so the test holds on any day
        // it runs.
        assertEquals(ActivityUtils.getToday(), r.getStringExtra("startDate"));
        assertEquals(0, r.getIntExtra("filterButton", -1));
    }
}
