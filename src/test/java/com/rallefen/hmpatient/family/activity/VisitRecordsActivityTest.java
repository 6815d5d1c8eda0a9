/*
 * Covers VisitRecordsActivity's paged RecyclerView of stays. The first test checks a row's text
 * and that its click opens RecordDetailActivity with the stay's recId. The second adds 16 extra
 * copies of stay ih-1 and loads a second page by scrolling. position() searches the
 * LoadingAdapter's items by recId, because the row for ih-1-17 only exists after the second page
 * arrives.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;
import com.rallefen.hmpatient.family.bean.VisitRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import adapter.LoadingAdapter;
import stubs.backend.BackendServer;
import testsupport.Waits;

/** Hospital stays of the members (MineFragment's "我的检查记录"): the first member's stays, then a stay's detail. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordsActivityTest {
    @Test
    public void staysOfTheFirstMemberOpenTheirDetail() throws Exception {
        Session.login();
        VisitRecordsActivity a = Robolectric.buildActivity(VisitRecordsActivity.class, new Intent()).setup().get();
        // Waits for a row holding tv_t1_visitrecord, so a row without that view does not satisfy
        // the wait.
        Waits.until(() -> {
            RecyclerView list = a.findViewById(R.id.mrv_basecyclerview);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0
                    && list.getChildAt(0).findViewById(R.id.tv_t1_visitrecord) != null;
        });
        RecyclerView list = a.findViewById(R.id.mrv_basecyclerview);
        View row = list.getChildAt(0);
        assertEquals("就诊医院：唐山市人民医院", ((TextView) row.findViewById(R.id.tv_t1_visitrecord)).getText().toString());
        assertEquals("已出院", ((TextView) row.findViewById(R.id.tv_state_visitrecord)).getText().toString());

        Session.click(row);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ih-1", detail.getStringExtra("extra.conrecid"));
    }

    @Test
    public void aStayOnTheSecondPageOpensItsOwnDetail() throws Exception {
        Session.login();
        // i runs from 2 to 17, which gives 16 copies. Together with ih-1 that makes at least 17
        // stays, more than the first page of 15.
        for (int i = 2; i <= 17; i++) {
            // Each copy is a deepCopy, so giving it a new recId leaves the stored ih-1 unchanged.
            JsonObject stay = BackendServer.store().first("medRecs", "recId", "ih-1").deepCopy();
            stay.addProperty("recId", "ih-1-" + i);
            BackendServer.store().insert("medRecs", null, stay);
        }
        VisitRecordsActivity a = Robolectric.buildActivity(VisitRecordsActivity.class, new Intent()).setup().get();
        Waits.until(() -> {
            RecyclerView shown = a.findViewById(R.id.mrv_basecyclerview);
            // More than 15 items are needed so that position 15 exists to scroll to.
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 15;
        });
        RecyclerView list = a.findViewById(R.id.mrv_basecyclerview);
        // scrolling to the end of the first page of 15 asks for the second
        list.scrollToPosition(15);
        // The position is looked up again after the wait because the new page appends rows.
        // Scrolling there creates the row's view, so it can be clicked.
        Waits.until(() -> position(list, "ih-1-17") >= 0);
        int last = position(list, "ih-1-17");
        list.scrollToPosition(last);
        Waits.until(() -> list.getLayoutManager().findViewByPosition(last) != null);

        Session.click(list.getLayoutManager().findViewByPosition(last));
        assertEquals("ih-1-17", shadowOf(a).getNextStartedActivity().getStringExtra("extra.conrecid"));
    }

    /**
     * Returns -1 when no item has the recId. Every item is cast to MedRecsBean, so the adapter
     * must hold only those.
     */
    private static int position(RecyclerView list, String recId) {
        List<?> rows = ((LoadingAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (recId.equals(((VisitRecordBean.MedRecsBean) rows.get(i)).getRecId())) {
                return i;
            }
        }
        return -1;
    }
}
