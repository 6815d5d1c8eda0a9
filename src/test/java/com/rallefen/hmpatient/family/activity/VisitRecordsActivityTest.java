package com.rallefen.hmpatient.family.activity;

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

import testsupport.Waits;

/** Hospital stays of the members (MineFragment's "我的检查记录"): the first member's stays, then a stay's detail. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordsActivityTest {
    @Test
    public void staysOfTheFirstMemberOpenTheirDetail() throws Exception {
        Session.login();
        VisitRecordsActivity a = Robolectric.buildActivity(VisitRecordsActivity.class, new Intent()).setup().get();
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
}
