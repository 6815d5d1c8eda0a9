/*
 * Subclasses SwipeRefreshLayout and fixes the spinner colour, which the one-argument constructor
 * also gets by passing null attributes.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The app's pull-to-refresh frame, in the app's red. */
public class MSwipRefreshLayout extends SwipeRefreshLayout {
    public MSwipRefreshLayout(Context context) { this(context, null); }
    public MSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One colour is given, so the spinner does not cycle through several.
        setColorSchemeColors(0xFFE64340);
    }
}
