package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The short-video player: it opens with its controls and closes from its close button. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void opensWithControlsAndCloses() {
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rell_zz).getVisibility());
        a.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }
}
