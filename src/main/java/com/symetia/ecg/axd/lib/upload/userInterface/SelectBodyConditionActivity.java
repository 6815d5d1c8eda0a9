/*
 * Builds one checkbox per resource-array item, pre-checked from the separator-joined list the
 * caller sent, and restores the note and the pacemaker choice. confirm rejects notes over 100
 * characters, then returns the combined text together with its separate parts, so a later call can
 * hand them back and reopen the screen in the same state.
 */
package com.symetia.ecg.axd.lib.upload.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the symptoms felt during the recording, a free note and the pacemaker answer for
 * EcgUploadActivity, and returns them with result code 151. The first symptom ("no obvious
 * discomfort") excludes all others.
 */
public class SelectBodyConditionActivity extends Activity {
    /**
     * Kept in resource-array order; index 0 is the exclusive item.
     */
    private CheckBox[] boxes;
    private EditText noteText;
    private RadioGroup pacemakerGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wr_select_body_condition);
        String[] items = getResources().getStringArray(R.array.wr_body_condition_items);
        // Splits on the full-width comma that confirm joins with, so this screen can read back
        // what it returned; a missing extra checks nothing.
        List<String> chosen = Arrays.asList(nullToEmpty(getIntent().getStringExtra("heart_physicalConditionString")).split("，"));
        LinearLayout container = findViewById(R.id.wr_body_condition_list);
        boxes = new CheckBox[items.length];
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            boxes[i] = new CheckBox(this);
            boxes[i].setText(items[i]);
            boxes[i].setChecked(chosen.contains(items[i]));
            boxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking clears nothing. Checking item 0 clears all others, and checking
                    // any other item clears only item 0. Example: for index 3, j=0 gives false !=
                    // true, which clears; j=1 gives false != false, which keeps.
                    if (!boxes[index].isChecked()) return;
                    for (int j = 0; j < boxes.length; j++) {
                        if ((index == 0) != (j == 0)) boxes[j].setChecked(false);
                    }
                }
            });
            container.addView(boxes[i]);
        }
        noteText = findViewById(R.id.wr_body_condition_note);
        noteText.setText(getIntent().getStringExtra("heart_physicalConditionEditText"));
        pacemakerGroup = findViewById(R.id.wr_pacemaker_group);
        String pacemaker = getIntent().getStringExtra("pacemaker_ind");
        // "1" selects yes, "0" selects no, and anything else, including a missing extra, selects
        // not_know.
        pacemakerGroup.check("1".equals(pacemaker) ? R.id.yes : "0".equals(pacemaker) ? R.id.no : R.id.not_know);
        findViewById(R.id.wr_body_condition_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        String note = noteText.getText().toString().trim();
        // The limit applies after trimming, so surrounding spaces do not count.
        if (note.length() > 100) {
            Toast.makeText(this, "不能超过100个字", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder symptoms = new StringBuilder();
        for (CheckBox box : boxes) {
            if (box.isChecked()) symptoms.append(symptoms.length() > 0 ? "，" : "").append(box.getText());
        }
        // Example: symptoms "A，B" and note "x" give "A，B，x"; with no symptoms the result is "x",
        // with no note "A，B", and with neither "".
        String condition = TextUtils.isEmpty(note) ? symptoms.toString()
                : symptoms.length() > 0 ? symptoms + "，" + note : note;
        int checked = pacemakerGroup.getCheckedRadioButtonId();
        Intent data = new Intent();
        data.putExtra("select_body_condition", condition);
        data.putExtra("heart_physicalConditionString", symptoms.toString());
        data.putExtra("heart_physicalConditionEditText", note);
        // not_know and a group with nothing checked both give "-1".
        data.putExtra("pacemaker_ind", checked == R.id.yes ? "1" : checked == R.id.no ? "0" : "-1");
        setResult(151, data);
        finish();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
