/*
 * Builds a row of five TextView stars and keeps a float rating from 0 to 5. setRating and touches
 * both change that rating and then call refresh, which hands each star its own fill from 0 to 1 to
 * the current StarView.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five stars; a touch on a star sets the rating to it (by halves when half is on). */
public class IRatingBar extends LinearLayout {
    private static final int STARS = 5;
    private StarView ratingView = new StarView();
    private boolean half = true;
    private float rating;

    public IRatingBar(Context context) { this(context, null); }
    public IRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            addView(star);
        }
        refresh();
    }

    public void setRatingView(StarView view) {
        ratingView = view;
        refresh();
    }

    /**
     * Does not redraw; it only changes how later touches round.
     */
    public void setHalf(boolean half) { this.half = half; }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        refresh();
    }

    public int getRating() { return (int) Math.ceil(rating); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        float pos = Math.max(0, Math.min(1, event.getX() / getWidth())) * STARS;
        // Every touch action, moves included, sets the rating: a touch at a quarter of the width
        // gives pos 1.25, which becomes ceil(2.5)/2 = 1.5 with halves and ceil(1.25) = 2 without.
        rating = half ? (float) Math.ceil(pos * 2) / 2 : (float) Math.ceil(pos);
        refresh();
        return true;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each star gets the rating minus its index, clamped to 0..1: for 1.5, star 0 gets 1,
            // star 1 gets 0.5 and the rest 0.
            ratingView.show((TextView) getChildAt(i), Math.max(0, Math.min(1, rating - i)));
        }
    }
}
