/*
 * Opens the stored-picture browser with three file ids, starting at index 1, and checks the
 * counter title, a delete through the menu, and the result. After the delete the title counts 2 of
 * 2, and back returns RESULT_OK with the remaining ids in nowList. A second test opens it with no
 * extras and expects a toast and an immediate finish.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.PictureScanAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Browsing stored pictures by file id: with the delete entry shown (showdeletebtn 1), deleting one hands the shortened list back. */
@RunWith(RobolectricTestRunner.class)
public class PictureScanAcitivityTest {
    @Before
    public void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void deletedPictureLeavesTheListHandedBack() throws Exception {
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("f-banner-1", "f-banner-2", "f-avatar-1001"));
        PictureScanAcitivity a = Start.open(PictureScanAcitivity.class,
                new Intent().putStringArrayListExtra("pictureIdList", ids).putExtra("index", 1).putExtra("islocal", 1).putExtra("showdeletebtn", 1));
        // The counter is one-based: index 1 of three ids shows 图片浏览2/3.
        assertTrue(Start.shows(a, "图片浏览2/3"));
        Start.click(a, R.id.rightMore);
        Start.clickTextInDialog("删除");
        // The deleted id is f-banner-2 at index 1. The counter still reads position 2, now out of
        // 2, and nowList keeps the first and third ids in their order.
        assertTrue(Start.shows(a, "图片浏览2/2"));
        Start.click(a, R.id.lin_titlebar_back);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("f-banner-1", "f-avatar-1001"), shadowOf(a).getResultIntent().getStringArrayListExtra("nowList"));
    }

    @Test
    public void withoutPicturesItClosesAtOnce() throws Exception {
        PictureScanAcitivity a = Start.open(PictureScanAcitivity.class, new Intent());
        // With no pictureIdList extra, the activity toasts and finishes during setup.
        Start.toast("图片相关参数不能为空");
        assertTrue(a.isFinishing());
    }
}
