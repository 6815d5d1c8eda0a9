package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;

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

/** Measurements of the members (MineFragment's "我的检验记录"): the blood sugar tab of the first member. */
@RunWith(RobolectricTestRunner.class)
public class TestRecordsActivityTest {
    @Test
    public void bloodSugarOfTheFirstMember() throws Exception {
        Session.login();
        TestRecordsActivity a = Robolectric.buildActivity(TestRecordsActivity.class, new Intent()).setup().get();
        // the 血糖 tab: its page holds the list of the member's measurements
        Waits.until(() -> {
            RecyclerView list = sugarList(a);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_result_num) != null;
        });
        View first = sugarList(a).getChildAt(0);
        assertEquals("5.6", ((TextView) first.findViewById(R.id.tv_result_num)).getText().toString());
        assertEquals("正常", ((TextView) first.findViewById(R.id.tv_warn_text)).getText().toString());
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_bloodsugar_header).getVisibility());
    }

    private static RecyclerView sugarList(TestRecordsActivity a) {
        View page = a.getSupportFragmentManager().getFragments().isEmpty() ? null : a.getSupportFragmentManager().getFragments().get(0).getView();
        return page == null ? null : page.findViewById(R.id.mrv_basecyclerview);
    }
}
