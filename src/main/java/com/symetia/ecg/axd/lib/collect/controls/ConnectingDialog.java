/*
 * Builds its content in code: a spinner and a fixed connecting message in a padded horizontal row,
 * with no buttons, so closing is left to the caller or to the default back-key cancel.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shown while the device connects. */
public class ConnectingDialog extends Dialog {
    public ConnectingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(40, 30, 40, 30);
        root.addView(new ProgressBar(context));
        TextView t = new TextView(context);
        t.setText("正在连接设备…");
        root.addView(t);
        setContentView(root);
    }
}
