/*
 * Robolectric test of the dark mode setting. Unticking "follow system" shows the manual choices. A
 * choice is stored in AppPreferences only when the restart dialog is confirmed, and cancelling
 * leaves the stored theme unchanged. Confirming also starts the splash screen with
 * FLAG_ACTIVITY_CLEAR_TASK and finishes the setting screen. The @After method resets the theme,
 * because the night mode is set for the whole process.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.DarkSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ThemeUtil;
import app.prefs.AppPreferences;

/** 深色模式 from the settings: the choice is kept only after the restart is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class DarkSettingTest {
    /** The night mode is process-wide: later tests start from the default again. */
    @After
    public void followSystemAgain() {
        ThemeUtil.applyTheme("default");
    }

    @Test
    public void confirmedDarkModeIsSavedAndTheAppRestarts() {
        // Starts from the stored "default" theme, so "follow system" shows as ticked.
        AppPreferences.setChooseTheme(RuntimeEnvironment.getApplication(), "default");
        DarkSetting a = Start.open(DarkSetting.class, new Intent());
        CheckBox followSystem = a.findViewById(R.id.cb_system_darkset);
        assertTrue(followSystem.isChecked());
        // While "follow system" is ticked, the manual choices are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_issystem_darkset).getVisibility());

        followSystem.setChecked(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_issystem_darkset).getVisibility());
        Start.click(a, R.id.ll_dark_darkset);
        // The tick mark shows on the chosen dark row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_dark_darkset).getVisibility());
        // Saving asks for confirmation in a dialog before anything is stored.
        Start.click(a, R.id.btn_tl);
        // cancel keeps the saved choice
        Start.clickInDialog(R.id.btn_cancel_dialog_hint2);
        assertEquals("default", AppPreferences.getChooseTheme(a));

        Start.click(a, R.id.btn_tl);
        // Confirming stores "dark" and restarts the app.
        Start.clickInDialog(R.id.btn_ok_dialog_hint2);
        assertEquals("dark", AppPreferences.getChooseTheme(a));
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals("com.rallefen.hmpatient.main.activity.SplashActivity", restart.getComponent().getClassName());
        // Masking the flags with FLAG_ACTIVITY_CLEAR_TASK checks that bit alone, whatever other
        // flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(a.isFinishing());
    }
}
