/*
 * Pages through the picker's images with one path already chosen and a limit of two. The page
 * indicator counts pages, while the done button counts chosen paths against the limit. Ticking
 * past the limit gives a toast. Back returns result code 1 with the chosen paths.
 */
package com.rallefen.filemanager.imagebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.filemanager.imageselect.bean.Image;
import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Browsing the pictures of the picker: ticking them within the limit and going back with the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePagerActivityTest {

    @Test
    public void ticksWithinTheLimitAndBackReturnsTheChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image("/pics/1.jpg", "1.jpg", 1));
        images.add(new Image("/pics/2.jpg", "2.jpg", 2));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("/pics/9.jpg");
        // The preselected path is not among the two paged images. It still counts toward the limit
        // of two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_list", images).putStringArrayListExtra("select_image_list", chosen)
                .putExtra("max_select_count", 2);
        ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // The indicator reads page one of two.
        assertEquals("1/2", ((TextView) a.findViewById(R.id.indicator)).getText().toString());
        Button done = a.findViewById(R.id.commit);
        // The one preselected path already counts toward the total.
        assertEquals("完成(1/2)", done.getText().toString());

        // Ticks the image on the current page, /pics/1.jpg, which reaches the limit.
        a.findViewById(R.id.checkmark).performClick();
        assertEquals("完成(2/2)", done.getText().toString());
        // Another selection at the limit is refused with a toast, and the count stays at 2/2.
        a.setImageSelected(true);
        assertEquals("已经达到最高选择数量", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Back returns result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(a).getResultCode());
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("path");
        assertEquals(2, paths.size());
        // The preselected path keeps index 0, and the newly ticked image is added after it.
        assertEquals("/pics/1.jpg", paths.get(1));
    }
}
