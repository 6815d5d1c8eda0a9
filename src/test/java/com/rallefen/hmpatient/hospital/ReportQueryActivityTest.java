package com.rallefen.hmpatient.hospital;

import android.content.Intent;

import com.rallefen.hmpatient.lanvatec.activity.ReportQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 报告查询: the family members whose reports can be looked up at a hospital. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReportQueryActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsTheFamily() throws Exception {
        // DirectDetailActivity opens it with the hospital's orgId
        ReportQueryActivity a = Hosp.open(ReportQueryActivity.class, new Intent().putExtra("orgId", "h1"));
        Waits.until(() -> Hosp.shows(a, "张伟") && Hosp.shows(a, "本人"));
    }
}
