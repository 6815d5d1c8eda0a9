/*
 * A vertical ScrollView works as a snapping picker wheel. setItems pads the list with offset empty
 * rows at each end and adds one centred TextView per entry; the first row measured fixes
 * itemHeight and sizes the view to visibleCount rows. When a touch ends, a runnable polls scrollY
 * every scrollDelay milliseconds until it stops changing, then snaps to the nearest row and
 * reports the unpadded index to the listener. While scrolling, onScrollChanged recolours the row
 * nearest the middle, and the background draws two lines around the selected row.
 */
package com.rallefen.hmpatient.healthcare.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class ServiceWheelView extends ScrollView {
    public static final String TAG = ServiceWheelView.class.getSimpleName();
    /**
     * Holds the entries plus the padding rows, so index i here matches child i of the container.
     */
    List<String> items;
    private OnWheelViewListener onWheelViewListener;
    private Context mContext;
    private LinearLayout container;
    Paint paint;

    int viewWidth;

    // 背景绘制选中项上下两条分隔线
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Any drawable passed in is ignored, and a line-drawing drawable is installed in its
        // place; onSizeChanged triggers this with null.
        viewWidth = getResources().getDisplayMetrics().widthPixels / 3;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(mContext, R.color.l20));
            paint.setStrokeWidth(dpToPx(0.5F));
        }
        super.setBackgroundDrawable(new Drawable() {
            @Override
            public void draw(Canvas c) {
                // Both lines span viewWidth at the cached positions from getDividerPositions.
                c.drawLine(0, getDividerPositions()[0], viewWidth, getDividerPositions()[0], paint);
                c.drawLine(0, getDividerPositions()[1], viewWidth, getDividerPositions()[1], paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    public ServiceWheelView(Context context) {
        super(context);
        init(context);
    }

    public ServiceWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * setOffset must come before setItems, because both the padding and visibleCount read this
     * value.
     */
    int offset = 1; // 偏移量（需要在最前面和最后面补全）
    /**
     * Index into the padded items, so the real selection is currentIndex - offset.
     */
    int currentIndex = 1; // 当前的索引
    int scrollDelay = 50;
    int itemHeight = 0 ; // item高度
    int lastScrollY;
    Runnable scrollRunnable;


    int[] dividerPositions ;
    int visibleCount;

    /**
     * Computed once and cached. With offset 1 and itemHeight 40 the lines sit at 40 and 80,
     * bracketing the middle of three visible rows.
     */
    private int[] getDividerPositions() {
        if (dividerPositions == null) {
            dividerPositions = new int[2];
            dividerPositions[0] = itemHeight * offset;
            dividerPositions[1] = itemHeight * (offset + 1);
        }
        return dividerPositions;
    }

    /**
     * Reports the unpadded index along with the text of the padded entry at currentIndex.
     */
    private void notifySelected() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(currentIndex - offset, items.get(currentIndex));
        }
    }

    private void init(Context context) {
        this.mContext = context;
        this.setVerticalScrollBarEnabled(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        this.addView(container);

        // Scrolling counts as stopped once two polls see the same position. With itemHeight 40,
        // offset 1 and a stop at 95, the remainder 15 is at most half a row, so it snaps to 80 and
        // sets currentIndex 3, reporting index 2. A stop at 115 snaps to 120 and reports 3.
        scrollRunnable = new Runnable() {

            @Override
            public void run() {
                int newScrollY = getScrollY();
                if (lastScrollY - newScrollY == 0) {
                    final int remainder = lastScrollY % itemHeight;
                    final int divided = lastScrollY / itemHeight;
                    if (remainder == 0) {
                        currentIndex = divided + offset;
                        notifySelected();
                    } else {
                        if (remainder > itemHeight / 2) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    currentIndex = divided + offset + 1;
                                    notifySelected();
                                }
                            });
                        } else {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    currentIndex = divided + offset;
                                    notifySelected();
                                }
                            });
                        }
                    }
                } else {
                    // Still moving, so the position is recorded and checked again after
                    // scrollDelay.
                    lastScrollY = getScrollY();
                    postDelayed(scrollRunnable, scrollDelay);
                }
            }
        };
    }

    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollRunnable, scrollDelay);
    }

    /**
     * Each row is a third of the screen wide. The first row created fixes itemHeight and resizes
     * the container and this view to visibleCount rows; this view's layout params are cast to
     * LinearLayout.LayoutParams, so its parent is expected to be a LinearLayout.
     */
    private TextView createItemView(String item) {
        TextView itemView = new TextView(mContext);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 3,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        //设置时间选择器的字体的大小
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.setText(item);
        itemView.setGravity(Gravity.CENTER);
        int padding = dpToPx(10);
        itemView.setPadding(padding, padding, padding, padding);
        if (0 == itemHeight) {
            itemHeight = measureView(itemView);
            container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight * visibleCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * visibleCount));
        }
        return itemView;
    }

    private int dpToPx(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 0.5dp at density 3 gives (int)(1.5 + 0.5) = 2.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Width is left unconstrained and height is bounded only by a very large limit, so the result
     * is the row's natural height.
     */
    private int measureView(View target) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        target.measure(widthMeasureSpec, heightMeasureSpec);
        return target.getMeasuredHeight();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void refreshItems() {
        // Must be set before createItemView, which uses it for the first sizing.
        visibleCount = offset * 2 + 1;
        container.removeAllViews();
        for (String item : items) {
            container.addView(createItemView(item));
        }

        updateItemColors(itemHeight * (currentIndex - offset));
    }

    /**
     * Copies the entries into the wheel's own list. With offset 1, ["08:00","09:00"] becomes ["",
     * "08:00", "09:00", ""].
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<String>();
        }
        items.clear();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }

        refreshItems();
    }

    private List<String> getItems() {
        return items;
    }

    public int getSeletedIndex() {
        return currentIndex - offset;
    }

    public String getSeletedItem() {
        return items.get(currentIndex);
    }

    private int scrollDirection = -1;
    private static final int SCROLL_DIRECTION_UP = 0;
    private static final int SCROLL_DIRECTION_DOWN = 1;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        updateItemColors(t);

        if (t > oldt) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        } else {
            scrollDirection = SCROLL_DIRECTION_UP;
        }

    }

    /**
     * Rounds the top position to the nearest row exactly as the snap logic does, then colours that
     * child with m10 and all others with t20. With itemHeight 40 and t 95, c is 3.
     */
    private void updateItemColors(int t) {
        int c = (t / itemHeight) + offset;
        int remainder = t % itemHeight;
        int divided = t / itemHeight;

        if (remainder == 0) {
            c = divided + offset;
        } else {
            if (remainder > itemHeight / 2) {
                c = divided + offset + 1;
            }
        }

        int childSize = container.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) container.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (c == i) {
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.m10));
            } else {
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.t20));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getResources().getDisplayMetrics().widthPixels / 3;
        // Reinstalls the divider background after a size change.
        setBackgroundDrawable(null);
    }

    @Override
    public void fling(int velocityY) {
        // Divides the velocity by three to shorten flings.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only lifting the finger starts the settle-and-snap polling; every event still
            // reaches ScrollView.
            case MotionEvent.ACTION_UP:
                startScrollCheck();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * currentIndex changes at once, while the scroll is posted to run after pending layout.
     * Scrolling to index * itemHeight leaves the offset padding rows above, so the middle row
     * shows the real entry at index.
     */
    public void setSeletion(final int index) {
        currentIndex = offset + index;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    public int getOffset() {
        return offset;
    }

    /**
     * A class with an empty default rather than an interface, so callers override only onSelected.
     */
    public static class OnWheelViewListener {

        public void onSelected(int selectedIndex, String item) {
        }

    }

}
