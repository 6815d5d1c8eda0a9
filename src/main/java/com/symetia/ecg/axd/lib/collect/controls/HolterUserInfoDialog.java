/*
 * Builds its form in onCreate: a name field, a male/female radio pair with male preselected, a
 * numeric age field, and a cancel and confirm row. Cancel calls the left listener. Confirm calls
 * the right listener with the trimmed name, the sex code and the trimmed age, but only when both
 * texts are filled; otherwise it shows a toast and stays open. Neither button dismisses the
 * dialog, so the listeners must do that.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/** Asks the wearer's name, sex ("1" male, "0" female) and age before a Holter recording. */
public class HolterUserInfoDialog extends Dialog {
    public interface LeftTvEvent { void leftTvEvent(); }
    public interface RightTvEvent { void rightTvEvent(String name, String sex, String age); }

    private LeftTvEvent left;
    private RightTvEvent right;

    public HolterUserInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setLeftTvEvent(LeftTvEvent e) { left = e; }

    public void setRightTvEvent(RightTvEvent e) { right = e; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 20);
        final EditText name = new EditText(c);
        name.setHint("姓名");
        final RadioGroup sex = new RadioGroup(c);
        sex.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton male = new RadioButton(c);
        male.setText("男");
        male.setChecked(true);
        RadioButton female = new RadioButton(c);
        female.setText("女");
        sex.addView(male);
        sex.addView(female);
        final EditText age = new EditText(c);
        age.setHint("年龄");
        // The number input type limits the keyboard but not the value; age is passed on as text
        // with no range check.
        age.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout row = new LinearLayout(c);
        Button cancel = new Button(c);
        cancel.setText("取消");
        // The listener is read at click time, so it may be set before or after the dialog is
        // shown.
        cancel.setOnClickListener(v -> { if (left != null) left.leftTvEvent(); });
        Button ok = new Button(c);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String n = name.getText().toString().trim(), a = age.getText().toString().trim();
            if (TextUtils.isEmpty(n) || TextUtils.isEmpty(a)) {
                Toast.makeText(c, "请填写姓名和年龄", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sex comes from the male button alone: whenever male is unchecked, the code is "0".
            if (right != null) right.rightTvEvent(n, male.isChecked() ? "1" : "0", a);
        });
        // Width 0 with weight 1 splits the row evenly between the two buttons; -2 is WRAP_CONTENT
        // height.
        row.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(name);
        root.addView(sex);
        root.addView(age);
        root.addView(row);
        setContentView(root);
    }
}
