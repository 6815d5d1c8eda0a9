/*
 * Opens the picture screen with a file id and waits until its XPhotoView holds a BitmapDrawable
 * decoded from the file the backend serves.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.phoenix.xphotoview.XPhotoView;
import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waits;

/** The report's ECG picture, downloaded from the backend as a report row opens it. */
@RunWith(RobolectricTestRunner.class)
public class EcgReportImgActivityTest {

    @Test
    public void showsTheDownloadedPicture() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        // Granted before the activity is built, so the permission is already held when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgReportImgActivity.class).putExtra("fileId", "f-ecg-7001");
        EcgReportImgActivity a = Robolectric.buildActivity(EcgReportImgActivity.class, intent).setup().get();
        XPhotoView picture = a.findViewById(R.id.iv_xdtpic);
        // The instanceof test is false while the drawable is null or of another kind, so this
        // waits until the decoded bitmap is set.
        Waits.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }
}
