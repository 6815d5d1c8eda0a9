package com.rallefen.hmpatient.common.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The view of one tag: its title, drawn as checked or not. */
public class TagView extends AppCompatCheckBox {
    public TagView(Context context) { super(context); }
    public TagView(Context context, AttributeSet attrs) { super(context, attrs); }
}
