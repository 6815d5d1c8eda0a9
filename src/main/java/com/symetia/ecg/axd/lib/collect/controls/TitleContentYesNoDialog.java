/*
 * The setters only store values in fields. onCreate reads them once to build the title, the
 * content and the button row, so calls made after the dialog is first shown have no visible
 * effect. The theme colour tints the title and the yes button. Clicks call the matching listener
 * if one is set and never dismiss the dialog.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title, content and two buttons: yes on the left, no on the right. */
public class TitleContentYesNoDialog extends Dialog {
    public interface onYesOnclickListener { void onYesClick(); }
    public interface onNoOnclickListener { void onNoClick(); }

    private String title, content, yesText, noText;
    /**
     * A default green that setThemeColor replaces; parseColor throws IllegalArgumentException for
     * text it cannot read, so a bad colour fails at the setter.
     */
    private int themeColor = Color.parseColor("#6ece74");
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public TitleContentYesNoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTitleText(String title) { this.title = title; }

    public void setContentText(String content) { this.content = content; }

    public void setThemeColor(String color) { themeColor = Color.parseColor(color); }

    /**
     * A null text leaves the button blank, but it still calls the listener.
     */
    public void setYesOnclickListener(String text, onYesOnclickListener l) { yesText = text; yesListener = l; }

    public void setNoOnclickListener(String text, onNoOnclickListener l) { noText = text; noListener = l; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside are ignored; the back key can still cancel unless the caller turns
        // cancelling off.
        setCanceledOnTouchOutside(false);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 20);
        TextView t = new TextView(c);
        t.setText(title);
        t.setTextSize(18);
        t.setTextColor(themeColor);
        t.setGravity(Gravity.CENTER);
        TextView m = new TextView(c);
        m.setText(content);
        m.setTextColor(Color.DKGRAY);
        LinearLayout row = new LinearLayout(c);
        Button yes = new Button(c);
        yes.setText(yesText);
        yes.setTextColor(themeColor);
        yes.setOnClickListener(v -> { if (yesListener != null) yesListener.onYesClick(); });
        Button no = new Button(c);
        no.setText(noText);
        no.setOnClickListener(v -> { if (noListener != null) noListener.onNoClick(); });
        // Yes goes first, on the left, and each button takes half the row through weight 1.
        row.addView(yes, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(no, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(t);
        root.addView(m);
        root.addView(row);
        setContentView(root);
    }
}
