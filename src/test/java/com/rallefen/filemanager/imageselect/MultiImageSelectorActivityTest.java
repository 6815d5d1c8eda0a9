/*
 * Exercises the multi-image picker in three cases. Each case opens the picker through Robolectric
 * and calls its selection callbacks directly. The done button stays disabled and shows no count
 * until a path is chosen. It then shows chosen/max and returns the paths with RESULT_OK. In single
 * mode with a crop aspect, a pick starts the crop activity instead of returning. Without the
 * show_camera false extra, the picker also needs the camera permission and closes when it is
 * missing.
 */
package com.rallefen.filemanager.imageselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import androidx.loader.app.LoaderManager;

import com.rallefen.hmpatient.R;
import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.Waits;

/** Picking pictures: the done button follows the selection; single picks may go through the cropper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiImageSelectorActivityTest {

    /**
     * Only storage permission is granted, which is enough when the camera entry is off.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The picker of the test, closed after it so that its picture loader stops with it. */
    private ActivityController<MultiImageSelectorActivity> picker;

    /**
     * Destroys the picker so that the loader that queries pictures does not outlive the test.
     */
    @After
    public void close() {
        if (picker != null) {
            picker.destroy();
        }
    }

    /**
     * show_camera false keeps the camera permission out of the check. The caller's extras are
     * merged on top of it.
     */
    private MultiImageSelectorActivity open(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", false).putExtras(extras);
        picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        // the grid asks for the pictures on a loader thread, answered within this test
        Waits.until(() -> !LoaderManager.getInstance(picker.get()).hasRunningLoaders());
        return picker.get();
    }

    @Test
    public void doneButtonCountsTheSelectionAndReturnsIt() throws Exception {
        MultiImageSelectorActivity a = open(new Intent().putExtra("max_select_count", 3));
        Button done = a.findViewById(R.id.commit);
        // With nothing chosen, the button shows no count and cannot be pressed.
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isEnabled());

        a.onImageSelected("/pics/1.jpg");
        // Selecting the same path twice counts it once, so after 1, 1 and 2 the count is 2 of 3.
        a.onImageSelected("/pics/1.jpg");
        a.onImageSelected("/pics/2.jpg");
        assertEquals("完成(2/3)", done.getText().toString());
        a.onImageUnselected("/pics/2.jpg");
        assertEquals("完成(1/3)", done.getText().toString());
        assertTrue(done.isEnabled());

        // Confirming finishes with RESULT_OK and the single remaining path under "path".
        done.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("path");
        assertEquals(1, paths.size());
        assertEquals("/pics/1.jpg", paths.get(0));
    }

    @Test
    public void singlePickWithCropAspectStartsTheCropper() throws Exception {
        // Select count mode 0 is single pick. mode_cut carries a 4:3 aspect for the cropper.
        MultiImageSelectorActivity a = open(new Intent().putExtra("select_count_mode", 0).putExtra("mode_cut", new int[]{4, 3}));
        a.onSingleImageSelected("/pics/face.jpg");
        // The pick is not returned directly. It starts the crop activity for a result with the
        // crop library's request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, started.requestCode);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", started.intent.getComponent().getClassName());
        // Builds a reference crop intent with the same aspect, so the comparison does not depend
        // on the library's extra key names. Only the extras whose keys start with "aspect" are
        // compared.
        Intent expected = Crop.of(android.net.Uri.EMPTY, android.net.Uri.EMPTY).withAspect(4, 3).getIntent(a);
        for (String key : expected.getExtras().keySet()) {
            if (key.startsWith("aspect")) {
                assertEquals(expected.getIntExtra(key, 0), started.intent.getIntExtra(key, -1));
            }
        }
    }

    @Test
    public void cameraEntryNeedsTheCameraPermission() {
        // No show_camera extra is given, so the picker checks the camera permission as well. With
        // only storage granted, it shows the camera-and-storage toast and finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        MultiImageSelectorActivity a = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        assertEquals("请检查摄像头、存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
