/*
 * Builds the teaching video screen from a url extra, with no login first. It checks the
 * VideoView's path and state, and that a back press finishes the screen.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The teaching video, as the help screen opens it with the address the backend gave. */
@RunWith(RobolectricTestRunner.class)
public class TeachVideoActivityTest {

    @Test
    public void playsTheGivenVideoAndBackCloses() {
        String url = "https://localhost:18443/http/doc/downloadFile.action?fileId=f-ecg-video";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachVideoActivity.class).putExtra("url", url);
        TeachVideoActivity a = Robolectric.buildActivity(TeachVideoActivity.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        assertEquals(url, video.getVideoPath());
        // ShadowVideoView records calls rather than playing: START means start was called while
        // the activity was set up, with no tap needed.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        a.onBackPressed();
        assertEquals(true, a.isFinishing());
    }
}
