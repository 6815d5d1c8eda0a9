/*
 * Draws a table of strings on a rounded background. The header row shows the second element of
 * each column pair, and each map in rows becomes a data row whose cells are looked up by the
 * column pair's first element. onMeasure records the layout margins and computes columnWidth, and
 * onDraw relies on both. The text metrics and paints set up in initView feed both passes. Each
 * cell is centred in its column and cut with an ellipsis when it does not fit.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

import java.util.List;
import java.util.Map;

public class StringMatrixView extends View {

    private int marginLeft = 0, marginTop = 0,
            marginRight = 0, marginBottom = 0;

    private Paint textPaint, backgroundPaint, dividerPaint;

    private float[] charWidths;

    private int columnWidth, textHeight;

    private RectF rect;

    private int ellipsisWidth, rowPadding, ascent, descent;

    private int dividerWidth;

    private List<Pair<String, String>> columns;
    private List<Map<String, Object>> rows;

    public StringMatrixView(Context context) {
        super(context);
        initView(context);
    }

    public StringMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StringMatrixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Adds the first fromIndex widths and truncates toward zero, e.g. 3.4 + 3.4 + 3.4 = 10.2
     * returns 10.
     */
    static int sumWidths(float[] widths, int fromIndex) {
        float sum = 0;
        for (int k = 0; k < fromIndex; k++) {
            sum += widths[k];
        }
        return Float.valueOf(sum).intValue();
    }

    private void drawCell(Canvas canvas, float y, int startX, String s, Paint paint, int width) {
        int stringLength = s.length();
        // At most 20 characters are measured because charWidths holds 20 entries, so any longer
        // string always takes the truncation branch below.
        int wPartCount = paint.getTextWidths(s, 0, Math.min(stringLength, 20), charWidths);
        int len = sumWidths(charWidths, wPartCount);
        if (len > width || wPartCount < stringLength) {
            // drop characters until the text plus the ellipsis fits into the cell
            while (wPartCount > 0 && len > width - ellipsisWidth) {
                len -= charWidths[--wPartCount];
            }
            s = s.substring(0, wPartCount).concat("...");
        }
        // Integer centring: with width 100 and len 40 the text starts at startX + 30.
        canvas.drawText(s, startX + (width - len) / 2, y, paint);
    }

    private void initView(Context context) {
        Resources resources = context.getResources();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(resources.getDimension(R.dimen.sp13));

        float[] widths = new float[3];
        textPaint.getTextWidths("...", widths);
        // The ellipsis width is measured once and reserved in drawCell whenever a cell is
        // truncated.
        ellipsisWidth = sumWidths(widths, 3);

        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        descent = metrics.descent;
        ascent = metrics.ascent;
        // Ascent is negative in font metrics, so the difference gives the full line height.
        textHeight = descent - ascent;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(resources.getColor(R.color.white_25));

        rect = new RectF();

        // Twenty pixels of padding go above and below the text of every row, and onMeasure counts
        // both.
        rowPadding = (int) (10 * 2f);

        dividerWidth = 2;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(resources.getColor(R.color.black_20));
        dividerPaint.setStyle(Paint.Style.FILL);

        charWidths = new float[20];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = canvas.getWidth(),
                height = canvas.getHeight();
        final int columnCount = columns != null ? columns.size() : 0,
                rowCount = rows != null ? rows.size() : 0;

        // With fewer than two columns or no rows, nothing is drawn, not even the background.
        if (columnCount > 1 && rowCount > 0) {
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, 10, 10, backgroundPaint);

            // Subtracting the negative ascent moves the baseline down so the glyph tops sit below
            // the padding.
            float y = marginTop + rowPadding - ascent;

            for (int column = 0; column < columnCount; column++) {
                final int startX = columnWidth * column + marginLeft;
                // Vertical dividers go at the left edge of every column except the first and run
                // the full view height.
                if (column != 0) {
                    rect.set(startX, 0, startX + dividerWidth, height);
                    canvas.drawRect(rect, dividerPaint);
                }
                String s = columns.get(column).second;
                drawCell(canvas, y, startX, s, textPaint, columnWidth);
            }
            y += descent;

            // Each data row adds padding, a horizontal divider, more padding, and then the text
            // baseline, matching the per-row height used in onMeasure.
            for (int index = 0; index < rowCount; index++) {
                y += rowPadding;

                rect.set(0, y, width, y + dividerWidth);
                canvas.drawRect(rect, dividerPaint);
                y += rowPadding + dividerWidth - ascent;

                Map<String, Object> rowData = rows.get(index);
                for (int column = 0; column < columnCount; column++) {
                    final int startX = columnWidth * column + marginLeft;

                    Object content = rowData.get(columns.get(column).first);

                    // A missing key or a null value shows as four dashes.
                    drawCell(canvas, y, startX, content == null ? "----" : String.valueOf(content), textPaint, columnWidth);
                }
                y += descent;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            marginLeft = lp.leftMargin;
            marginTop = lp.topMargin;
            marginRight = lp.rightMargin;
            marginBottom = lp.bottomMargin;
        }

        // header row plus one row per data entry
        final int rowCount = rows != null ? rows.size() + 1 : 0;
        final int columnCount = columns != null ? columns.size() : 0;

        // There is one divider between adjacent rows, e.g. 3 data rows give rowCount 4 and 3
        // dividers. With rows null the measured height is only the margins.
        final int dividerHeight = rowCount > 0 ? dividerWidth * (rowCount - 1) : 0;

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                textHeight * rowCount + rowPadding * (rowCount * 2) + dividerHeight
                        + marginTop + marginBottom);

        final int contentWidth = getMeasuredWidth() - marginLeft - marginRight;
        // Integer division drops leftover pixels, e.g. a content width of 305 over 3 columns gives
        // 101 each.
        columnWidth = columnCount > 0 ? contentWidth / columnCount : contentWidth;
    }
}
