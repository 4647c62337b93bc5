package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.hyphenate.menchuangmaster.R;

/**
 * The coloured title bar of the main tabs and a few screens: the same parts as {@link LightTitleBar},
 * white on the app colour.
 */
public class TitleBar extends LightTitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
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
