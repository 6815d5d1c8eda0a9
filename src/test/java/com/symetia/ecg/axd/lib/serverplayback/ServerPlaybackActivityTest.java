package com.symetia.ecg.axd.lib.serverplayback;

import static org.junit.Assert.assertEquals;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.controls.Cardiograph12View;
import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;

/** The live server playback (no screen of the app opens it): what its socket brings is drawn on the cardiograph. */
@RunWith(RobolectricTestRunner.class)
public class ServerPlaybackActivityTest {

    @Test
    public void drawsThePackagesItsSocketReceives() {
        ServerPlaybackActivity a = Robolectric.buildActivity(ServerPlaybackActivity.class).setup().get();
        // the playback server is not served here: its stream is handed to the listener the screen gave the socket
        SocketClientResponseInterface socket = ReflectionHelpers.getField(
                ReflectionHelpers.getField(a.socketClient, "clientThread"), "listener");
        byte[] frames = new byte[3 * 16];
        for (int i = 0; i < 3; i++) {
            frames[i * 16] = 0x01; // lead I, big-endian 0x0102 = 258
            frames[i * 16 + 1] = 0x02;
        }
        socket.onSocketReceive(new ByteArrayInputStream(frames), frames.length);

        Cardiograph12View view = a.findViewById(R.id.digestView);
        short[][] sweep = ReflectionHelpers.getField(view, "sweep");
        assertEquals(3, (int) ReflectionHelpers.getField(view, "writeIndex"));
        assertEquals(258, sweep[0][2]);
        assertEquals(0, sweep[1][2]);
    }
}
