/*
 * Builds the guide while the first-launch flag is still set, taps skip, and expects the flag to be
 * cleared, the main screen to be started and the guide to finish.
 */
package com.rallefen.hmpatient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void skipMarksTheGuideShownAndOpensHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The flag is checked before the tap to show that the skip is what clears it.
        assertTrue(AppPreferences.isFirstLaunch(guide));
        guide.findViewById(R.id.txt_skip).performClick();
        assertFalse(AppPreferences.isFirstLaunch(guide));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
