/*
 * Builds the whole dialog content in code: a vertical, centred box on a translucent black rounded
 * background, holding a spinner with a white label below it. Sizes are scaled by density, and the
 * window's own background is replaced so that only the box shows.
 */
package com.hyphenate.menchuangmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner over the given text, shown while a request runs (api/LoadingCallback).
 * Touches outside do not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context);
        // Has to come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: at density 2.625 this is 52 px, and the label's top gap is
        // half of it, 26 px.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        content.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, padding / 2, 0, 0);
        content.addView(label);

        setContentView(content);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }
}
