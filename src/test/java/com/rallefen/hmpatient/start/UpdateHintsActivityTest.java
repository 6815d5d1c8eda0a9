package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.UpdateHintsActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update notice a list answer may carry: shown until closed; back does not leave. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHintsActivityTest {
    @Test
    public void showsTheNoticeAndOnlyCloseLeaves() {
        // as a list answer with status false carries it (see PagedListFragment)
        ReturnBase.UpNotice notice = new com.google.gson.Gson().fromJson(
                "{\"mainTitle\":\"系统升级\",\"subTitle\":\"今晚22:00\",\"noticeContent\":\"升级期间暂停服务。\"}", ReturnBase.UpNotice.class);
        UpdateHintsActivity a = Start.open(UpdateHintsActivity.class, new Intent().putExtra("upnotice", notice));
        assertTrue(Start.shows(a, "系统升级") && Start.shows(a, "今晚22:00") && Start.shows(a, "升级期间暂停服务。"));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        Start.click(a, R.id.tv_close_updatehints);
        assertTrue(a.isFinishing());
    }
}
