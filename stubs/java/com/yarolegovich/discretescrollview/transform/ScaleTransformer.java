// Stand-in for com.yarolegovich:discrete-scrollview (not served by Maven Central): the centred item
// is drawn at the largest scale, items one step or more away at the smallest, linearly between.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float maxScale = 1f, minScale = 0.8f;
    private Pivot.X pivotX = Pivot.X.CENTER;
    private Pivot.Y pivotY = Pivot.Y.CENTER;

    @Override
    public void transformItem(View item, float position) {
        item.setPivotX(Pivot.x(pivotX, item));
        item.setPivotY(Pivot.y(pivotY, item));
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer t = new ScaleTransformer();

        public Builder setMaxScale(float scale) { t.maxScale = scale; return this; }
        public Builder setMinScale(float scale) { t.minScale = scale; return this; }
        public Builder setPivotX(Pivot.X x) { t.pivotX = x; return this; }
        public Builder setPivotY(Pivot.Y y) { t.pivotY = y; return this; }
        public ScaleTransformer build() { return t; }
    }
}
