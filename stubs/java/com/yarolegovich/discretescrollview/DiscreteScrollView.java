// Stand-in for com.yarolegovich:discrete-scrollview (not served by Maven Central): a horizontal
// RecyclerView that snaps one item to the centre, transforms items by their distance from it and
// reports the centred item whenever it changes (and once laid out after scrollToPosition).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int current = NO_POSITION;
    private int pending = NO_POSITION;
    /**
     * The library's default threshold is 2100. Here it is Integer.MAX_VALUE, so no fling slides
     * until setSlideOnFlingThreshold is called.
     */
    private int flingThreshold = Integer.MAX_VALUE;
    private boolean slideOnFling;

    public DiscreteScrollView(Context context) { this(context, null); }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library lays items out with its own layout manager; this uses a LinearLayoutManager
        // with a PagerSnapHelper instead.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                applyTransform();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                if (state == SCROLL_STATE_IDLE) settle(centredPosition());
            }
        });
    }

    private int centredPosition() {
        float centre = getWidth() / 2f;
        int best = NO_POSITION;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            float d = Math.abs((c.getLeft() + c.getRight()) / 2f - centre);
            if (d < bestDist) { bestDist = d; best = getChildAdapterPosition(c); }
        }
        return best;
    }

    private void applyTransform() {
        if (transformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            float w = Math.max(1, c.getWidth());
            transformer.transformItem(c, ((c.getLeft() + c.getRight()) / 2f - centre) / w);
        }
    }

    @SuppressWarnings("unchecked")
    private void settle(int position) {
        if (position == NO_POSITION || position == current) return;
        current = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener l : new ArrayList<>(listeners)) l.onCurrentItemChanged(holder, position);
    }

    /** The item scrolled to is reported once the layout that brings it in is done. */
    @Override
    public void scrollToPosition(int position) {
        pending = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
        int position = pending;
        pending = NO_POSITION;
        settle(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Without slide-on-fling, the library still moves one item per fling. Here the fling is
        // dropped, and the snap helper settles on whichever item ends nearest the centre.
        if (!slideOnFling || Math.abs(velocityX) < flingThreshold) return false;
        return super.fling(velocityX, velocityY);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) { listeners.add(listener); }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setSlideOnFling(boolean slide) { slideOnFling = slide; }

    public void setSlideOnFlingThreshold(int threshold) { flingThreshold = threshold; }
}
