package com.rallefen.hmpatient.common.view;

import android.widget.TextView;

/** How IRatingBar draws one star: a full, half or empty star character. */
public class StarView {
    public void show(TextView star, float fill) {
        star.setText(fill > 0 ? "★" : "☆");
        star.setTextColor(fill >= 1 ? 0xFFFFB400 : fill > 0 ? 0xFFFFD580 : 0xFFCCCCCC);
    }
}
