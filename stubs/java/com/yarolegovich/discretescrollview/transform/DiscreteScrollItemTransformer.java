// Stand-in for com.yarolegovich:discrete-scrollview (not served by Maven Central): changes an item
// by its position, 0 at the centre and -1/1 one item width to either side.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
