package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.menchuangmaster.R;

/**
 * The coloured title bar of the main tabs and a few screens: the same parts as {@link LightTitleBar},
 * white on the app colour.
 */
public class TitleBar extends LightTitleBar {

    public TitleBar(Context context) {
        this(context, null);
    }

    /** A second image, left of rightImage (empty until the screen sets one). */
    public ImageView rightImage2;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightImage.setId(View.generateViewId());
        rightImage2 = new ImageView(context);
        rightImage2.setPadding(rightImage.getPaddingLeft(), rightImage.getPaddingTop(), rightImage.getPaddingRight(), rightImage.getPaddingBottom());
        LayoutParams lp = new LayoutParams(rightImage.getLayoutParams().width, rightImage.getLayoutParams().height);
        lp.addRule(START_OF, rightImage.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(rightImage2, lp);
    }

    public void setRightImage2Listener(OnClickListener listener) {
        rightImage2.setOnClickListener(listener);
    }

    @Override
    protected int backgroundColor() {
        return getResources().getColor(R.color.app_color);
    }

    @Override
    protected int foregroundColor() {
        return Color.WHITE;
    }
}
