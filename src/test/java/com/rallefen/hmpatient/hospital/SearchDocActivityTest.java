/*
 * Logs in before each test, opens the doctor search screen and waits until two listed doctors
 * appear. It then types a search term and presses the search control, and expects one of those
 * doctors to drop out of the filtered list.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.SearchDocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 搜索添加医生: the doctors list and its text search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchDocActivityTest {
    /**
     * Runs before each test, so the screen always opens with a member already signed in.
     */
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsDoctorsAndSearchesByText() throws Exception {
        SearchDocActivity a = Hosp.open(SearchDocActivity.class, new Intent());
        // Both names must show before the search is started, so their later disappearance comes
        // from the filter and not from a list that had not loaded yet.
        Waits.until(() -> Hosp.shows(a, "王建国") && Hosp.shows(a, "陈静"));
        ((EditText) a.findViewById(R.id.et_search)).setText("糖尿病");
        a.findViewById(R.id.tv_search_searchdoc).performClick();
        Waits.until(() -> !Hosp.shows(a, "王建国"));
        assertFalse(Hosp.shows(a, "王建国"));
    }
}
