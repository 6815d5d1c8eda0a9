// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Builds and fills the view of one banner page. */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
