// Stand-in for com.haibin:calendarview's CalendarView (not served by Maven Central): a month page
// with previous/next arrows and a 7-column grid of day cells. Tapping a day selects it; changing the
// page reports the shown month; scrollToCalendar shows a month and selects a day in it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Months change only through the arrow buttons, with no swiping. Cells before the first day stay
 * blank, where the library's default month view fills them with days of the adjoining month.
 */
public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * This stub never calls this, since it keeps no date range; the library calls it for a day
         * outside its range.
         */
        void onCalendarOutOfRange(Calendar calendar);
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private final TextView title;
    private final GridLayout grid;
    private int itemHeight = 120;
    private int year, month;
    private Calendar selected;

    public CalendarView(Context context) { this(context, null); }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView prev = cell("<"), next = cell(">");
        title = cell("");
        bar.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        bar.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        prev.setOnClickListener(v -> showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, true));
        next.setOnClickListener(v -> showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, true));
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DATE));
        showMonth(selected.getYear(), selected.getMonth(), false);
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.DKGRAY);
        return t;
    }

    private void showMonth(int y, int m, boolean notify) {
        year = y;
        month = m;
        title.setText(y + "-" + m);
        grid.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int width = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < lead + days; i++) {
            final int day = i - lead + 1;
            TextView t = cell(day > 0 ? String.valueOf(day) : "");
            boolean isSelected = day > 0 && selected.getYear() == y && selected.getMonth() == m && selected.getDay() == day;
            t.setBackgroundColor(isSelected ? Color.rgb(0x2e, 0xb8, 0x72) : Color.TRANSPARENT);
            if (isSelected) t.setTextColor(Color.WHITE);
            if (day > 0) t.setOnClickListener(v -> select(new Calendar(year, month, day), true));
            grid.addView(t, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(width, itemHeight)));
        }
        if (notify && monthListener != null) monthListener.onMonthChange(y, m);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        showMonth(day.getYear(), day.getMonth(), false);
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        scrollToCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DATE), false);
    }

    /** Shows the month of the given day and selects that day. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        // smoothScroll is ignored and the month is rebuilt at once, where the library animates the
        // move when it is true.
        select(new Calendar(year, month, day), false);
    }

    /** The listener learns the day selected now at once, and every later selection. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) listener.onCalendarSelect(selected, false);
    }

    /** The listener learns the month shown now at once, and every later page change. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
        if (listener != null) listener.onMonthChange(year, month);
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        showMonth(year, month, false);
    }
}
