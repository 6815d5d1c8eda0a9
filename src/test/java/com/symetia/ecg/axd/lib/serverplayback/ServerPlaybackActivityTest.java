package com.symetia.ecg.axd.lib.serverplayback;

import static org.junit.Assert.assertTrue;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.controls.Cardiograph12View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** The live server playback (no screen of the app opens it): the monitor's stream of the kept ECG is drawn on the cardiograph. */
@RunWith(RobolectricTestRunner.class)
public class ServerPlaybackActivityTest {

    @Test
    public void drawsTheEcgTheMonitorStreams() throws Exception {
        BackendServer.ensureStarted();
        // the seeded upload of ecg-7001: frames of 12 little-endian leads (I, II, III, aVR, aVL, aVF, V1-V6)
        ByteBuffer file = ByteBuffer.wrap(Base64.getDecoder().decode(Store.s(
                BackendServer.store().first("sdkEcgs", "ecg_id", "ecg-7001"), "data"))).order(ByteOrder.LITTLE_ENDIAN);
        ServerPlaybackActivity a = Robolectric.buildActivity(ServerPlaybackActivity.class).setup().get();
        Cardiograph12View view = a.findViewById(R.id.digestView);

        // the stream may begin before the first layout gives the sweep its width: its end is on the sweep
        Waits.until(() -> showsTheEnd(view, 0, file, 0));
        assertTrue(showsTheEnd(view, 2, file, 6));
        assertTrue(showsTheEnd(view, 7, file, 11));
    }

    /** Whether a row of the sweep ends, just before the write position, with the file's last frames of this lead. */
    private static boolean showsTheEnd(Cardiograph12View view, int row, ByteBuffer file, int lead) {
        short[][] sweep = ReflectionHelpers.getField(view, "sweep");
        int at = ReflectionHelpers.getField(view, "writeIndex");
        int frames = file.limit() / 24;
        if (sweep.length != 8 || sweep[row].length < 2) {
            return false;
        }
        for (int k = 1; k <= Math.min(sweep[row].length, frames); k++) {
            if (sweep[row][Math.floorMod(at - k, sweep[row].length)] != file.getShort(((frames - k) * 12 + lead) * 2)) {
                return false;
            }
        }
        return true;
    }
}
