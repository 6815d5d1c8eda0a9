package com.symetia.ecg.axd.lib.serverplayback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.controls.Cardiograph12View;

import heartrate.tools.ShadowEcgFilterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live server playback (no screen of the app opens it): it opens on its cardiograph. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "heartrate.tools", shadows = ShadowEcgFilterTools.class)
public class ServerPlaybackActivityTest {

    @Test
    public void opensOnTheCardiograph() {
        ServerPlaybackActivity a = Robolectric.buildActivity(ServerPlaybackActivity.class).setup().get();
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.digestView) instanceof Cardiograph12View);
    }
}
