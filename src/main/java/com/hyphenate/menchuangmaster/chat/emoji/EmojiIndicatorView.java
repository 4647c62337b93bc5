/*
 * Draws a row of page dots for the emoji pager. setCount rebuilds one dot per page and marks the
 * first as selected; switchSelected moves the selected background from one dot to another. Dot
 * size and spacing are fixed dp values, converted to pixels once at construction.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.menchuangmaster.R;

import java.util.ArrayList;

/**
 * 表情滑动指示器
 */
public class EmojiIndicatorView extends LinearLayout {

    private Context context;
    private ArrayList<View> dots;
    private int dotSizeDp = 6;
    private int marginDp = 15;
    private int dotSizePx;
    private int marginPx;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Replaces any earlier dots; a count of 0 leaves an empty row and a list that switchSelected
     * cannot index.
     */
    public void setCount(int count){
        dots = new ArrayList<>();

        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSizePx, dotSizePx);
            // Only dots after the first get the left gap, so 3 dots take 3 dot widths plus 2 gaps.
            if(i != 0){
                layoutParams.leftMargin = marginPx;
            }
            dot.setLayoutParams(layoutParams);
            if(i == 0){
                dot.setBackgroundResource(R.drawable.dot_selected);
            } else {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            dots.add(dot);
            this.addView(dot);
        }

    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the pixel sizes are set before setCount can run.
     */
    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dotSizePx = EmojiHelper.dp2px(context, dotSizeDp);
        marginPx = EmojiHelper.dp2px(context, marginDp);
    }

    public void switchSelected(int lastSelected, int currentSelected){
        // A negative index on either side sends both back to the first dot.
        if(lastSelected < 0 || currentSelected < 0){
            lastSelected = 0;
            currentSelected = 0;
        }

        if(currentSelected == lastSelected){
            lastSelected = 0;
            currentSelected = 0;
        }

        // Both indices must be below the last value passed to setCount, or get() throws.
        View viewLastSelected = dots.get(lastSelected);
        View viewCurrentSelected = dots.get(currentSelected);

        viewCurrentSelected.setBackgroundResource(R.drawable.dot_selected);
        viewLastSelected.setBackgroundResource(R.drawable.dot_normal);

    }
}
