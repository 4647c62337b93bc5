// Part of the SmartRefreshLayout stand-in (com.scwang.smartrefresh.layout): the row shared by the
// classic header and footer, a spinner beside a status text.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class ClassicsBase<T extends ClassicsBase<T>> extends LinearLayout {
    protected final ProgressBar progress;
    protected final TextView title;

    protected ClassicsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(dp(20), dp(20)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(8);
        addView(title, titleParams);
    }

    public View getView() {
        return this;
    }

    /** First colour: background; second: text. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) title.setTextColor(colors[1]);
    }

    /** Size of the spinner, in dp. */
    @SuppressWarnings("unchecked")
    public T setDrawableSize(float dp) {
        // Only the spinner is resized here, since this stub has no arrow view;
        // SmartRefreshLayout's classic header and footer resize their arrow as well.
        LayoutParams params = (LayoutParams) progress.getLayoutParams();
        params.width = params.height = dp(dp);
        progress.setLayoutParams(params);
        return (T) this;
    }

    protected void show(String text, boolean busy) {
        title.setText(text);
        progress.setVisibility(busy ? VISIBLE : GONE);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
