/*
 * Clips the image's drawing to a rounded rectangle covering the whole view, with the radius from
 * cornerRadius, so a subclass changes only the radius.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with rounded corners, used for avatars and pictures.
 */
public class RoundConnerImg extends AppCompatImageView {

    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundConnerImg(Context context) {
        super(context);
    }

    public RoundConnerImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 6dp by default; half the shorter side, as in CircleImageView, turns the clip into a circle.
     */
    protected float cornerRadius() {
        return 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        float radius = cornerRadius();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
