/*
 * Writes a raw record file, wraps its path in an ECGData, and starts EcgPlaybackActivity with it
 * under Robolectric. With a valid file the screen must stay open, give the twelve-lead page a
 * positive width, and wire a click listener to a lead control. With a path that does not exist,
 * the screen must finish itself.
 */
package com.symetia.ecg.axd.lib.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Playback of a record just collected, as the collecting and upload screens open it. */
@RunWith(RobolectricTestRunner.class)
public class EcgPlaybackActivityTest {

    /**
     * Only the file path varies between the two tests; every other ECGData field and the
     * isuploadactivity flag are fixed.
     */
    private static Intent playbackOf(String path) {
        ECGData data = new ECGData("rec", path, 0L, "00:11:22:33:44:55", "2.0", "b", "m", "1.5.0",
                "app", "android", "0", "0", "1", "0");
        return new Intent(RuntimeEnvironment.getApplication(), EcgPlaybackActivity.class)
                .putExtra("ecg_source_obj", data).putExtra("isuploadactivity", true);
    }

    @Test
    public void drawsTheTwelveLeadPageOfACollectedRecord() throws Exception {
        // 4 s of 12 leads at 500 Hz, little-endian shorts as the collection writes them.
        ByteBuffer buffer = ByteBuffer.allocate(2000 * 12 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int n = 0; n < 2000; n++) {
            for (int lead = 0; lead < 12; lead++) {
                // Every lead gets the same value: 320 for the first 10 of each 400 samples and 0
                // otherwise. That is a short pulse every 400 samples (0.8 s at 500 Hz), e.g.
                // samples 0-9 and 400-409.
                buffer.putShort((short) (n % 400 < 10 ? 320 : 0));
            }
        }
        // The file goes in the app's cache directory and is overwritten if it already exists.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        EcgPlaybackActivity a = Robolectric.buildActivity(EcgPlaybackActivity.class, playbackOf(file.getPath())).setup().get();
        // Idling the main looper runs work the screen posts during start-up before the page's size
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        View page = a.findViewById(R.id.playback12ViewStatic);
        assertTrue(page.getLayoutParams().width > 0);
        assertTrue(a.findViewById(R.id.extraControlViewv6).hasOnClickListeners());
    }

    @Test
    public void aMissingRecordFileEndsTheScreen() {
        EcgPlaybackActivity a = Robolectric.buildActivity(EcgPlaybackActivity.class, playbackOf("/nonexistent/record.bin")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
