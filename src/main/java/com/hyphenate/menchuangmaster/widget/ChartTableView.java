/*
 * Measures its height from the row count alone, taking whatever width it is given, and splits that
 * width into equal columns. Every row is drawn across all the columns, but a row fills only as
 * many cells as its own item count allows, so shorter rows leave trailing cells empty. setDataList
 * must be called to show anything; with no rows, or with no row having a positive item count,
 * nothing is drawn.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.hyphenate.menchuangmaster.bean.VisitSummaryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Small table of the ERP summary card: one row per VisitSummaryData, its first getItem() values
 * (id, name, visitTotal, workerTotal, visitDaily) in that many columns. The grid has as many
 * columns as the widest row; cells too long for their column end in an ellipsis.
 */
public class ChartTableView extends View {

    /**
     * The view's own copy, so later changes to the caller's list do not reach it until setDataList
     * is called again.
     */
    private final List<VisitSummaryData> dataList = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float cellPadding;

    public ChartTableView(Context context) {
        this(context, null);
    }

    public ChartTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = dp(32);
        cellPadding = dp(4);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // Half a dp for the grid lines, but never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2));
        fillPaint.setColor(Color.parseColor("#F5F7FA"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces the rows shown; the view measures itself again to fit them.
     */
    public void setDataList(List<VisitSummaryData> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // Both calls are needed: the height depends on the row count, and the cells must be drawn
        // again.
        requestLayout();
        invalidate();
    }

    private int columnCount() {
        int columns = 0;
        for (VisitSummaryData data : dataList) {
            // Each row counts for at most 5 columns, one per field that cell() can return.
            columns = Math.max(columns, Math.min(5, data.getItem()));
        }
        return columns;
    }

    private static String cell(VisitSummaryData data, int column) {
        switch (column) {
            case 0:
                return data.getId();
            case 1:
                return data.getName();
            case 2:
                return data.getVisitTotal();
            case 3:
                return data.getWorkerTotal();
            // Column 4; columnCount keeps columns below 5, so no higher index reaches this switch.
            default:
                return data.getVisitDaily();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 3 rows at 32 dp on a density-2 screen give 3 * 64 = 192 pixels plus the
        // vertical padding. resolveSize then keeps the result within what the parent allows.
        int height = (int) Math.ceil(dataList.size() * rowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int columns = columnCount();
        if (columns == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float columnWidth = (right - left) / columns;
        float bottom = top + dataList.size() * rowHeight;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Font metrics top is negative, so this centres the text's full height in the row. With
        // rowHeight 64, top -30 and bottom 8, the baseline sits at 43.
        float baselineOffset = (rowHeight - metrics.bottom - metrics.top) / 2;

        for (int row = 0; row < dataList.size(); row++) {
            float rowTop = top + row * rowHeight;
            // Every second row, starting with the second, gets a light fill behind its text.
            if (row % 2 == 1) {
                canvas.drawRect(left, rowTop, right, rowTop + rowHeight, fillPaint);
            }
            VisitSummaryData data = dataList.get(row);
            int used = Math.min(columns, data.getItem());
            for (int column = 0; column < used; column++) {
                String value = cell(data, column);
                // Null or empty values leave the cell blank instead of drawing "null".
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // The padding is taken off both sides, and the text is drawn centred at the
                // column's middle because the paint aligns to the centre.
                CharSequence shown = TextUtils.ellipsize(value, textPaint,
                        columnWidth - 2 * cellPadding, TextUtils.TruncateAt.END);
                canvas.drawText(shown, 0, shown.length(), left + column * columnWidth + columnWidth / 2,
                        rowTop + baselineOffset, textPaint);
            }
        }
        for (int row = 0; row <= dataList.size(); row++) {
            float y = top + row * rowHeight;
            canvas.drawLine(left, y, right, y, linePaint);
        }
        for (int column = 0; column <= columns; column++) {
            // The last vertical line is pulled in by half a stroke so it is not half cut off at
            // the right edge.
            float x = Math.min(left + column * columnWidth, right - linePaint.getStrokeWidth() / 2);
            canvas.drawLine(x, top, x, bottom, linePaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
