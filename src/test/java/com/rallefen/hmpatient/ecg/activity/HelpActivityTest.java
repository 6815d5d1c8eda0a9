/*
 * Opens the help screen with a title and a URL as extras and checks that its WebView loaded
 * exactly that URL. It then taps the video button and follows the start to TeachVideoActivity.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiConfig;
import testsupport.Waits;

/** Help, as the collector screen opens it: the no-device page, and the teaching video. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void loadsTheHelpPageAndOpensTheTeachingVideo() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        String url = ApiConfig.queryNoDeviceFtlUrl + "?typeId=5&docId=1001&version=13";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("extra.title", "帮助").putExtra("extra.url", url);
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.browserWebview)).getLastLoadedUrl());

        EcgScreens.tap(a.findViewById(R.id.btn_video_help));
        // The video address comes from a backend answer, so the test waits for the start;
        // peekNextStartedActivity leaves the intent queued for EcgScreens.next to take.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        TeachVideoActivity video = EcgScreens.next(a, TeachVideoActivity.class);
        // Only the path and file id at the end are checked, not the host in front of them.
        assertTrue(video.getIntent().getStringExtra("url").endsWith("/http/doc/downloadFile.action?fileId=f-ecg-video"));
    }
}
