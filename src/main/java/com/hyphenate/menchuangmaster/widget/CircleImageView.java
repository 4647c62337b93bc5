package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view (avatars in chat rows and on the QR card).
 */
public class CircleImageView extends RoundConnerImg {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
