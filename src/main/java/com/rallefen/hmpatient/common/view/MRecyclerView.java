/*
 * Subclasses RecyclerView with only its three constructors, each passing its arguments unchanged
 * to the matching RecyclerView constructor, so it adds no behaviour of its own.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView. */
public class MRecyclerView extends RecyclerView {
    public MRecyclerView(Context context) { super(context); }
    public MRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
