package com.symetia.ecg.axd.lib.collect;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.symetia.ecg.axd.lib.collect.userInterface.KnxSDKHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK help page the collecting screen opens when the device cannot connect. */
@RunWith(RobolectricTestRunner.class)
public class KnxSDKHelpActivityTest {
    @Test
    public void opensAndBackWithNoHistoryCloses() {
        KnxSDKHelpActivity a = Robolectric.buildActivity(KnxSDKHelpActivity.class).setup().get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
