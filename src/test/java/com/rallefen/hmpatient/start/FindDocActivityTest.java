package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.FindDocActivity;
import com.rallefen.hmpatient.main.bean.DoctorListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.Waits;

/** 选择医生, opened by the rehabilitation booking with its hospital: search, pick, nothing found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FindDocActivityTest {
    @Before
    public void login() throws Exception {
        Start.login();
    }

    @Test
    public void searchingNarrowsTheListAndATapReturnsTheDoctor() throws Exception {
        FindDocActivity a = Start.open(FindDocActivity.class, new Intent().putExtra("orgId", "h1"));
        Waits.until(() -> Start.shows(a, "王建国") && Start.shows(a, "陈静"));
        assertFalse(Start.shows(a, "刘洋"));

        Start.type(a, R.id.et_search, "糖尿病");
        Waits.until(() -> !Start.shows(a, "王建国") && Start.shows(a, "陈静"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_clear).getVisibility());

        Start.tapRow(a.findViewById(R.id.list_item), 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        DoctorListBean.DocsBean doc = (DoctorListBean.DocsBean) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("陈静", doc.getDoctorName());
        assertEquals("doc2", doc.getDoctorId()); // the booking sends it as recoRegist.doctorId
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        FindDocActivity a = Start.open(FindDocActivity.class, new Intent().putExtra("orgId", "h1"));
        Start.type(a, R.id.et_search, "皮肤科");
        Waits.until(() -> a.findViewById(R.id.include_nodata).getVisibility() == View.VISIBLE);
    }
}
