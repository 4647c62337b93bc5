/*
 * getFrameRect is the one place the frame is computed; onDraw uses it, and anything outside the
 * view can match it to the same area. Before layout, when the view's size is still 0, it falls
 * back to the screen size. For example, a 1080 by 1920 view gets a 756 pixel square at (162, 582)
 * to (918, 1338).
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay of the scan screen: a square scan frame in the middle (seven tenths of the smaller
 * side), the rest dimmed, with the frame's corners marked.
 */
public class CaptureView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 gives a translucent black. The four mask rectangles do not overlap, so no
        // area is darkened twice.
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.GREEN);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    /** The scan frame, in this view's coordinates. */
    public Rect getFrameRect() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Integer arithmetic: 1080 * 7 / 10 = 756.
        int size = Math.min(width, height) * 7 / 10;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getFrameRect();
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width. The left and right bands only cover the
        // frame's height, so they meet the bands above and below without overlapping them.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // Each corner is two bars, one along each edge. A 756 pixel frame gives bars 94 long and
        // max(4, 12) = 12 thick, and the minimum of 4 keeps small frames visible.
        int length = frame.width() / 8;
        int thickness = Math.max(4, frame.width() / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, cornerPaint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, cornerPaint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, cornerPaint);
    }
}
