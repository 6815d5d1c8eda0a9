/*
 * Opens the knowledge list screen after Start.backend() has run, waits for the tab strip to fill,
 * then presses the right arrow once per tab and checks that the pager steps forward and wraps back
 * to the first page. Tabs and pages appear only after the server answers, so every check polls
 * through Waits.until rather than asserting at once.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.TipListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 知识列表: one tab per knowledge type of the server; the arrow steps through them and wraps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TipListActivityTest {
    /**
     * Runs before every test, ahead of opening any screen.
     */
    @Before
    public void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void showsATabPerKnowledgeTypeAndTheArrowWraps() throws Exception {
        TipListActivity a = Start.open(TipListActivity.class, new Intent());
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The tab count is polled because tabs are added only once the server's knowledge types
        // arrive; 6 is the count the test expects.
        Waits.until(() -> tabs.getTabCount() == 6);
        assertEquals("糖尿病", tabs.getTabAt(1).getText().toString());
        // the first page lists its type's articles
        Waits.until(() -> Start.shows(a, "高血压患者的日常饮食"));

        ViewPager pager = a.findViewById(R.id.view_pager);
        // The pager starts on item 0, so six presses visit 1, 2, 3, 4 and 5, and the sixth goes
        // from the last item, 5, back to 0.
        for (int expected : new int[] {1, 2, 3, 4, 5, 0}) {
            Start.click(a, R.id.rightMore);
            Waits.until(() -> pager.getCurrentItem() == expected);
        }
    }
}
