/*
 * Opens the feedback list for logged-in member 1001 and waits for the first row to be bound with
 * both the opinion and the reply text. With rows present, the no-data view must be gone. Tapping
 * the add entry must start the feedback form for a result under request code 1.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Waits;

/** The member's feedback (MineFragment's "意见反馈" once there is some): the opinions with their replies. */
@RunWith(RobolectricTestRunner.class)
public class YijianListActivityTest {
    @Test
    public void showsOpinionsAndOpensTheForm() throws Exception {
        Session.login();
        YijianListActivity a = Robolectric.buildActivity(YijianListActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.list_yijians);
        // The list fills asynchronously; waiting for the reply view, not just a child, makes sure
        // the row is fully bound before its texts are read.
        Waits.until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.list_replyContent) != null);
        View row = list.getChildAt(0);
        assertEquals("预约流程很方便", ((TextView) row.findViewById(R.id.list_opinionContent)).getText().toString());
        assertEquals("感谢您的反馈", ((TextView) row.findViewById(R.id.list_replyContent)).getText().toString());
        // The empty-state include stays GONE once the member has opinions.
        assertEquals(View.GONE, a.findViewById(R.id.include_nodata).getVisibility());

        Session.click(a.findViewById(R.id.ll_methodthree));
        ShadowActivity.IntentForResult form = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(YijianFormActivity.class.getName(), form.intent.getComponent().getClassName());
        // Request code 1 is the code under which the form's RESULT_OK comes back to this list.
        assertEquals(1, form.requestCode);
    }
}
