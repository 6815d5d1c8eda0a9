/*
 * Uses a single centred TextView, black on white, as its whole content. setMessage works before or
 * after show, and getMessage returns the current text. Nothing in it closes the dialog.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line notice that the caller closes itself. */
public class MessageDialog extends Dialog {
    private final TextView text;

    public MessageDialog(Context context) {
        super(context);
        text = new TextView(context);
        text.setPadding(50, 40, 50, 40);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        setContentView(text);
    }

    public void setMessage(String message) { text.setText(message); }

    public String getMessage() { return text.getText().toString(); }
}
