/*
 * Exercises TestRecordsActivity's tabs, whose pages are fragments that each hold a RecyclerView,
 * looked up by index in the support fragment manager. The first test reads the top blood sugar
 * reading. The second adds a blood pressure reading for member 2101, selects him in the gallery,
 * and checks that the sugar tab empties and the pressure tab shows his reading. The list and
 * sugarList helpers return null until the page exists, so each wait checks for null.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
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
        // Fragment 0 is the sugar page, and its header row must be visible once readings are
        // shown.
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_bloodsugar_header).getVisibility());
    }

    @Test
    public void theMemberChosenInTheGalleryIsShownOnTheOtherTabsToo() throws Exception {
        Session.login();
        // the father (2101) has a blood pressure reading too, so the gallery lists him second
        JsonObject reading = new JsonObject();
        reading.addProperty("pid", "2101");
        reading.addProperty("spValue", "118");
        reading.addProperty("dpValue", "76");
        reading.addProperty("hrValue", "66");
        reading.addProperty("resultStatus", 0);
        reading.addProperty("resultStatusName", "正常");
        reading.addProperty("measureTime", "2024-06-03 08:00:00");
        // Inserted before the activity is built, so the gallery's first load already includes
        // member 2101.
        BackendServer.store().insert("bloodPressures", null, reading);
        TestRecordsActivity a = Robolectric.buildActivity(TestRecordsActivity.class, new Intent()).setup().get();
        Waits.until(() -> sugarList(a) != null && sugarList(a).getChildCount() > 0);

        // the father has no blood sugar readings: the sugar tab empties once he is chosen
        ((DiscreteScrollView) a.findViewById(R.id.gallery)).scrollToPosition(1);
        Waits.until(() -> sugarList(a).getChildCount() == 0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        Waits.until(() -> {
            RecyclerView list = list(a, 1);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_num_left) != null;
        });
        assertEquals("118/76", ((TextView) list(a, 1).getChildAt(0).findViewById(R.id.tv_num_left)).getText().toString());
    }

    private static RecyclerView sugarList(TestRecordsActivity a) {
        return list(a, 0);
    }

    /** The list on the page of tab i (血糖, 血压, 血氧). */
    private static RecyclerView list(TestRecordsActivity a, int tab) {
        // Returns null when fewer than tab+1 fragments exist yet or the fragment has no view, for
        // example tab 1 before the pager has created the second page.
        View page = a.getSupportFragmentManager().getFragments().size() <= tab ? null : a.getSupportFragmentManager().getFragments().get(tab).getView();
        return page == null ? null : page.findViewById(R.id.mrv_basecyclerview);
    }
}
