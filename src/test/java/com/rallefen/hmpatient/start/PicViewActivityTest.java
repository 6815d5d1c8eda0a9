/*
 * Opens the picture viewer with a DataBean under extra.data holding two items and a start index of
 * 1. It checks that the ViewPager starts on that page and that the title shows the current item's
 * title. It also checks that the title changes when the page changes and that the back row
 * finishes the activity.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.PicViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Waits;

/** The picture viewer: starts at the given picture; the title follows the page shown. */
@RunWith(RobolectricTestRunner.class)
public class PicViewActivityTest {
    @Before
    public void login() throws Exception {
        Start.login();
    }

    /**
     * Only the file id and title are set; the viewer's title comes from the title field.
     */
    private static PicViewActivity.DataBean.DataItem item(String fileId, String title) {
        PicViewActivity.DataBean.DataItem i = new PicViewActivity.DataBean.DataItem();
        i.setFileId(fileId);
        i.setTitle(title);
        return i;
    }

    @Test
    public void titleFollowsThePage() throws Exception {
        PicViewActivity.DataBean data = new PicViewActivity.DataBean();
        List<PicViewActivity.DataBean.DataItem> items = new ArrayList<>();
        items.add(item("f-banner-1", "检查单"));
        items.add(item("f-banner-2", "化验单"));
        data.setItems(items);
        // Index 1 is the second item, 化验单, so that title is expected before any page change.
        data.setIndex(1);
        PicViewActivity a = Start.open(PicViewActivity.class, new Intent().putExtra("extra.data", data));
        ViewPager pager = a.findViewById(R.id.flipper_icons);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Start.shows(a, "化验单"));
        pager.setCurrentItem(0);
        // This polls until the title follows the switch to page 0.
        Waits.until(() -> Start.shows(a, "检查单"));
        Start.click(a, R.id.rl_back);
        assertTrue(a.isFinishing());
    }
}
