/*
 * Opens the doctor page with a docId extra, with member 1001 logged in against a freshly reset
 * backend. It checks either the doctor's fields on screen or, for an id the backend does not know,
 * only the common failure toast.
 */
package com.rallefen.hmpatient.start;

import android.content.Intent;

import com.rallefen.hmpatient.main.activity.DocDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waits;

/** 医生主页, opened from a doctor of the search list. */
@RunWith(RobolectricTestRunner.class)
public class DocDetailActivityTest {
    @Before
    public void login() throws Exception {
        // Start.login resets the backend store and clears any logged-in member before logging in,
        // so each test starts from the seed data.
        Start.login();
    }

    @Test
    public void showsTheDoctor() throws Exception {
        DocDetailActivity a = Start.open(DocDetailActivity.class, new Intent().putExtra("docId", "doc1"));
        // Waits.until polls because the details arrive from a backend answer after setup.
        Waits.until(() -> Start.shows(a, "王建国") && Start.shows(a, "主任医师") && Start.shows(a, "心内科")
                && Start.shows(a, "高血压、冠心病") && Start.shows(a, "从事心血管临床工作三十年。"));
    }

    @Test
    public void unknownDoctorOnlyToasts() throws Exception {
        Start.open(DocDetailActivity.class, new Intent().putExtra("docId", "nobody"));
        Start.toast(RuntimeEnvironment.getApplication().getString(com.rallefen.hmpatient.R.string.common_onfailure));
    }
}
