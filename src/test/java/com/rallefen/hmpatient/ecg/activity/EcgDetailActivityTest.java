/*
 * Builds the report detail screen from an ecgRecId extra, after granting every permission in
 * PermissionActivity.ALL_PERMISSIONS, and waits for the interpretation text from the backend. Its
 * left button starts the SDK's EcgPlaybackActivity with the report's ECG id, which is then built
 * and must lay out its waveform page. Its right button starts EcgReportImgActivity with the
 * report's file id.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.PermissionActivity;
import testsupport.Waits;

/**
 * One report's interpretation, as a report row's button opens it: its waveform plays back from
 * the SDK's cloud (the seeded upload of ecg-7001), and it opens the report image.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgDetailActivityTest {

    @Test
    public void showsTheReportPlaysItBackAndOpensItsImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcgScreens.login(app);
        shadowOf(app).grantPermissions(PermissionActivity.ALL_PERMISSIONS);
        Intent intent = new Intent(app, EcgDetailActivity.class).putExtra("ecgRecId", "er-7001");
        EcgDetailActivity a = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup().get();
        EcgScreens.waitForText(a, "窦性心律，心率 72 次/分，未见明显异常。");

        EcgScreens.tap(a.findViewById(R.id.btn_left)); // 心电波形回放
        EcgPlaybackActivity playback = EcgScreens.next(a, EcgPlaybackActivity.class);
        assertEquals("ecg-7001", playback.getIntent().getStringExtra("ecg_id"));
        View page = playback.findViewById(com.symetia.ecg.axd.lib.R.id.playback12ViewStatic);
        // Waits for whichever comes first, the playback closing itself or its page getting a
        // width. A failed load therefore ends the wait at once, and the next assertion tells the
        // two outcomes apart.
        Waits.until(() -> playback.isFinishing() || page.getLayoutParams().width > 0);
        assertFalse(playback.isFinishing());

        EcgScreens.tap(a.findViewById(R.id.btn_right));
        EcgReportImgActivity img = EcgScreens.next(a, EcgReportImgActivity.class);
        assertEquals("f-ecg-7001", img.getIntent().getStringExtra("fileId"));
    }
}
