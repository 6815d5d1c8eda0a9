/*
 * Starts the test backend, logs in, creates an empty clip.mp4 under the app's external Movies
 * folder and registers it with ShadowMediaPlayer as 12000 ms long with no preparation delay.
 * VideoActivity gets the file name as an extra. The test waits until the seek bar's maximum equals
 * that length, then checks that the photo view is hidden and that the close button finishes the
 * screen.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.Waits;

/** The short-video player: it plays the downloaded video it is given, over its whole length, and closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheGivenVideoAndCloses() throws Exception {
        BackendServer.ensureStarted();
        AppLogin.login(RuntimeEnvironment.getApplication(), "13800000001", "abc12345");
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/clip.mp4");
        // The file only needs to exist under that path; its length comes from the media info
        // registered below.
        video.getParentFile().mkdirs();
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the player's extras have empty keys in the first commit
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("", "clip.mp4");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        SeekBar bar = a.findViewById(R.id.sb);
        // A maximum of 12000 shows the player took its length from the registered media info.
        Waits.until(() -> bar.getMax() == 12000);
        assertEquals(View.GONE, a.findViewById(R.id.iv_photo).getVisibility());
        a.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }
}
