/*
 * Helper that adds a square floating image button to a parent and wires a touch listener to it.
 * The button starts at the left or right edge, a given distance above the bottom. It can be
 * dragged only vertically, clamped inside the parent. A touch that moved more than a few pixels
 * counts as a drag and does not trigger the click listener.
 */
package com.rallefen.hmpatient.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A floating button that can be dragged along the page's edge; a tap without a drag clicks it. */
public class FloatDragView {

    /**
     * Adds the button to parent: on the left edge when atLeft, else the right, bottomDp above the
     * bottom.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static ImageView addFloatDragView(Activity activity, boolean atLeft, int bottomDp, ViewGroup parent,
                                             int imageRes, final View.OnClickListener listener) {
        final ImageView view = new ImageView(activity);
        view.setImageResource(imageRes);
        float density = activity.getResources().getDisplayMetrics().density;
        // 56 dp in pixels, e.g. 168 px at density 3.
        final int size = (int) (56 * density);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
        parent.addView(view, lp);
        final ViewGroup box = parent;
        final boolean left = atLeft;
        final int bottom = (int) (bottomDp * density);
        // Deferred until the parent has been laid out, because its width and height are 0 before
        // then. Example: parent 1080x1920, density 3, bottomDp 80 gives bottom 240, so the button
        // sits at y = 1920-240-168 = 1512, and at x = 912 on the right edge.
        box.post(new Runnable() {
            @Override
            public void run() {
                view.setX(left ? 0 : box.getWidth() - size);
                view.setY(box.getHeight() - bottom - size);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per-button gesture state kept in the anonymous listener and reset on every
            // ACTION_DOWN.
            float downX, downY, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        // The start position is saved so the drag moves relative to where the
                        // button was, not to the finger's absolute Y.
                        startY = v.getY();
                        moved = false;
                        // Consuming DOWN is needed to receive the MOVE and UP events that follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = e.getRawY() - downY;
                        // A 10 px raw-pixel threshold on either axis marks the gesture as a drag;
                        // once set, it stays set until the next DOWN.
                        if (Math.abs(dy) > 10 || Math.abs(e.getRawX() - downX) > 10) moved = true;
                        // Only Y changes, clamped between 0 and parent height minus the button
                        // size, so the button stays on its edge.
                        v.setY(Math.max(0, Math.min(box.getHeight() - size, startY + dy)));
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The click fires on UP only for a gesture that never passed the
                        // threshold; a cancelled gesture falls through and clicks nothing.
                        if (!moved && listener != null) listener.onClick(v);
                        return true;
                }
                return false;
            }
        });
        return view;
    }
}
