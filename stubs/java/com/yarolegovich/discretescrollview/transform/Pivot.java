// Stand-in for com.yarolegovich:discrete-scrollview (not served by Maven Central): the point of an
// item that scaling keeps in place.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {
    public enum X { LEFT, CENTER, RIGHT }
    public enum Y { TOP, CENTER, BOTTOM }

    static float x(X x, View v) {
        return x == X.LEFT ? 0 : x == X.RIGHT ? v.getWidth() : v.getWidth() / 2f;
    }

    static float y(Y y, View v) {
        return y == Y.TOP ? 0 : y == Y.BOTTOM ? v.getHeight() : v.getHeight() / 2f;
    }
}
