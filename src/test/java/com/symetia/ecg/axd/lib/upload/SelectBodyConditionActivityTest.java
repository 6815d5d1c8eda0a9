/*
 * Robolectric test of the symptom picker, started with an earlier symptom string and pacemaker
 * answer "1". It ticks one checkbox, types a note and taps OK. The activity must then finish with
 * result code 151 and three string extras.
 */
package com.symetia.ecg.axd.lib.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.upload.userInterface.SelectBodyConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The symptom picker the upload screen opens with request code 151. */
@RunWith(RobolectricTestRunner.class)
public class SelectBodyConditionActivityTest {

    @Test
    public void returnsTheChosenSymptomsNoteAndPacemakerAnswer() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectBodyConditionActivity.class)
                .putExtra("heart_physicalConditionString", "无明显不适").putExtra("pacemaker_ind", "1");
        SelectBodyConditionActivity a = Robolectric.buildActivity(SelectBodyConditionActivity.class, start).setup().get();
        LinearLayout list = a.findViewById(R.id.wr_body_condition_list);
        // Children are taken by index: child 0 is expected to be the "none" choice, which ticking
        // another symptom must untick.
        CheckBox none = (CheckBox) list.getChildAt(0);
        CheckBox chestPain = (CheckBox) list.getChildAt(9);
        chestPain.performClick();
        assertFalse(none.isChecked());
        ((EditText) a.findViewById(R.id.wr_body_condition_note)).setText("夜间");
        a.findViewById(R.id.wr_body_condition_ok).performClick();

        assertEquals(151, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The expected combined text puts the note after the symptom text with a full-width comma,
        // while heart_physicalConditionString carries the symptom text alone.
        assertEquals("胸闷、胸痛，夜间", result.getStringExtra("select_body_condition"));
        assertEquals("胸闷、胸痛", result.getStringExtra("heart_physicalConditionString"));
        // The pacemaker answer passed in at start must come back unchanged.
        assertEquals("1", result.getStringExtra("pacemaker_ind"));
    }
}
