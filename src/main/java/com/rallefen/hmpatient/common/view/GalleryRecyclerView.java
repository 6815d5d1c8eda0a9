/*
 * Horizontal RecyclerView that snaps the nearest card to the centre. While it scrolls, every
 * visible card is scaled and faded by its distance from the middle. When scrolling stops, the card
 * closest to the middle becomes the selection, and the listener hears of it only when its adapter
 * position changed. Layout passes reapply the effects and make the first selection once the
 * initial cards are present.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal gallery: the card in the middle is selected, the others shrink and fade. */
public class GalleryRecyclerView extends RecyclerView {
    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private boolean canAlpha, canScale;
    private float baseAlpha = 1f, baseScale = 1f;
    /**
     * Adapter position of the last reported card; NO_POSITION until the first selection.
     */
    private int selected = NO_POSITION;
    private OnViewSelectedListener listener;

    public GalleryRecyclerView(Context context) { this(context, null); }
    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper lets a fling settle with a card centred, which select() then picks up
        // when scrolling goes idle.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) { decorate(); }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                if (state == SCROLL_STATE_IDLE) select();
            }
        });
    }

    public void setCanAlpha(boolean canAlpha) { this.canAlpha = canAlpha; }
    public void setCanScale(boolean canScale) { this.canScale = canScale; }
    /**
     * Changing a base value does not redraw; it shows on the next scroll step or layout.
     */
    public void setBaseAlpha(float baseAlpha) { this.baseAlpha = baseAlpha; }
    public void setBaseScale(float baseScale) { this.baseScale = baseScale; }
    public void setOnViewSelectedListener(OnViewSelectedListener l) { listener = l; }

    private View centerChild() {
        View best = null;
        // Distance is measured between child centres and the middle of this view; the child with
        // the smallest distance wins, and the earlier child wins a tie.
        float mid = getWidth() / 2f, dist = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            float d = Math.abs((c.getLeft() + c.getRight()) / 2f - mid);
            if (d < dist) {
                dist = d;
                best = c;
            }
        }
        return best;
    }

    private void decorate() {
        float mid = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // f is 0 for a centred card and reaches 1 once the card is a full card width away;
            // max(1, width) guards zero-width children. Example: baseScale 0.8, a 300 px card 150
            // px off centre gives f 0.5 and scale 0.9.
            float f = Math.min(1f, Math.abs((c.getLeft() + c.getRight()) / 2f - mid) / Math.max(1, c.getWidth()));
            if (canScale) {
                c.setScaleX(1 - (1 - baseScale) * f);
                c.setScaleY(1 - (1 - baseScale) * f);
            }
            // Same curve for alpha: a card at least one width away shows baseAlpha, a centred card
            // 1.
            if (canAlpha) c.setAlpha(1 - (1 - baseAlpha) * f);
        }
    }

    private void select() {
        View c = centerChild();
        // No visible children means nothing to select.
        if (c == null) return;
        int pos = getChildAdapterPosition(c);
        // The listener fires only for a real, changed position, so settling on the same card again
        // stays quiet.
        if (pos != NO_POSITION && pos != selected) {
            selected = pos;
            if (listener != null) listener.onSelected(c, pos);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Decorating after layout gives newly laid-out cards their effects before any scroll
        // happens.
        decorate();
        // The initial selection happens once, on the first layout that has a child with an adapter
        // position; later changes come from scrolling.
        if (selected == NO_POSITION) select();
    }
}
