/*
 * Builds the playback screen from a generated record and taps the control for the first lead. It
 * then follows the started Intent into EnlargeActivity, which must open and then finish when its
 * dismiss view is tapped.
 */
package com.symetia.ecg.axd.lib.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.playback.userInterface.EnlargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** One lead enlarged, as a tap on that lead of the playback page opens it. */
@RunWith(RobolectricTestRunner.class)
public class EnlargeActivityTest {

    @Test
    public void aTapOnLeadOneEnlargesIt() throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(2000 * 12 * 2).order(ByteOrder.LITTLE_ENDIAN);
        // One flat loop writes the same layout as nested lead loops. n / 12 is the sample index,
        // so all 12 values of a frame share it; e.g. n = 4800..4919 are samples 400-409, each 320.
        for (int n = 0; n < 2000 * 12; n++) {
            buffer.putShort((short) ((n / 12) % 400 < 10 ? 320 : 0));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        ECGData data = new ECGData("rec", file.getPath(), 0L, "00:11:22:33:44:55", "2.0", "b", "m", "1.5.0",
                "app", "android", "0", "0", "1", "0");
        // Unlike the playback test, this Intent sets no isuploadactivity extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgPlaybackActivity.class).putExtra("ecg_source_obj", data);
        EcgPlaybackActivity playback = Robolectric.buildActivity(EcgPlaybackActivity.class, intent).setup().get();
        // Idling lets work the playback screen posts during start-up run before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        playback.findViewById(R.id.extraControlView1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnlargeActivity.class.getName(), next.getComponent().getClassName());
        // Tapping extraControlView1 must pass lead index 0 as signalInt. The default of -1 makes a
        // missing extra fail the assertion.
        assertEquals(0, next.getIntExtra("signalInt", -1));
        EnlargeActivity enlarged = Robolectric.buildActivity(EnlargeActivity.class, next).setup().get();
        assertFalse(enlarged.isFinishing());
        enlarged.findViewById(R.id.dismiss).performClick();
        assertTrue(enlarged.isFinishing());
    }
}
