/*
 * Robolectric test that opens the normal-mode upload activity with a user-info extra and a
 * finished ECGData record. It checks that the saved symptom text and the pacemaker answer come
 * back in the form. It then types an over-long note and expects a tap on the start button to be
 * refused with a toast.
 */
package com.symetia.ecg.axd.lib.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The normal-mode upload form the collecting screen opens with one finished record. */
@RunWith(RobolectricTestRunner.class)
public class NormalModeUploadActivityTest {

    @Test
    public void restoresTheEarlierAnswersAndRefusesANoteOverOneHundredCharacters() {
        EcgUserInfo user = new EcgUserInfo();
        user.setPhysSign("胸闷");
        // Pacemaker indicator 0 is expected to leave the "no" radio button checked, as asserted
        // below.
        user.setPacemakerInd(0);
        ECGData record = new ECGData("rec1", "/tmp/rec1.bin", 0L, "00:11:22:33:44:55", "2.0", "b", "m", "1.5.0",
                "app", "35", "0", "0", "1", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalModeUploadActivity.class)
                .putExtra("ecg_user_info", user).putExtra("ecg_finish_data", record);
        NormalModeUploadActivity a = Robolectric.buildActivity(NormalModeUploadActivity.class, intent).setup().get();

        EditText note = a.findViewById(R.id.et_other);
        // The symptom text set on the user info is expected back in the note field.
        assertEquals("胸闷", note.getText().toString());
        assertTrue(((RadioButton) a.findViewById(R.id.no)).isChecked());
        // new char[101] holds 101 NUL characters, and replacing each one gives a 101-character
        // string, one past the 100-character limit that the toast names.
        note.setText(new String(new char[101]).replace('\0', '痛'));
        a.findViewById(R.id.electrocardiogram_startCollecting).performClick();
        // Reads the most recent toast, so the refusal must be the last one shown.
        assertEquals("不能超过100个字", ShadowToast.getTextOfLatestToast());
    }
}
