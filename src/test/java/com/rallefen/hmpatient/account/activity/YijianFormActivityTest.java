/*
 * Checks the feedback form against the test backend for logged-in member 1001: an empty submit is
 * refused with a toast, while a filled one shows a success toast, finishes with RESULT_OK and
 * leaves the text in the store's opinions table.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** Writing feedback (MineFragment's "意见反馈"): an empty text is refused, a text is stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class YijianFormActivityTest {
    @Test
    public void opinionIsSubmitted() throws Exception {
        Session.backend();
        BackendServer.reset();
        Session.login();
        YijianFormActivity a = Robolectric.buildActivity(YijianFormActivity.class, new Intent()).setup().get();
        Session.click(a.findViewById(R.id.btn_tl));
        // The first tap happens before any text is entered, so it must be stopped by the
        // empty-content check.
        assertEquals("请输入您的意见，再提交", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.yijian_text_content)).setText("希望增加夜间门诊");
        Session.click(a.findViewById(R.id.btn_tl));
        // Submission is asynchronous, so the success toast is the signal that the backend
        // answered.
        Waits.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // get(1) reads the second opinion row of member 1001, so the store is expected to hold one
        // opinion already and the new one to follow it.
        assertEquals("希望增加夜间门诊", Store.s(BackendServer.store().where("opinions", "mid", "1001").get(1), "content"));
        BackendServer.reset();
    }
}
