/*
 * Builds a title bar in code from five child views placed by RelativeLayout rules, with the texts,
 * right image and back-arrow flag read from the layout's attributes. The back arrow sits at the
 * start, the left text just after it, the title centred on the whole bar, the right text at the
 * end and the right image just before the right text. Colours come from two overridable methods,
 * so a subclass recolours every part at once, and screens attach click handlers through the
 * set...Listener methods.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;

/**
 * Title bar of the screens: a back arrow and a text on the left, the title in the middle, a text or
 * an image on the right. Texts and image come from the layout (titleText, leftText, rightText,
 * rightImage, showBack); the screens hang their click listeners on the parts.
 */
public class LightTitleBar extends RelativeLayout {

    public TextView titleText;
    public TextView leftText;
    public TextView rightText;
    public ImageView leftImage;
    public ImageView rightImage;

    public LightTitleBar(Context context) {
        this(context, null);
    }

    public LightTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LightTitleBar);
        String title = a.getString(R.styleable.LightTitleBar_titleText);
        String left = a.getString(R.styleable.LightTitleBar_leftText);
        String right = a.getString(R.styleable.LightTitleBar_rightText);
        Drawable rightDrawable = a.getDrawable(R.styleable.LightTitleBar_rightImage);
        // With no showBack attribute the arrow is shown.
        boolean showBack = a.getBoolean(R.styleable.LightTitleBar_showBack, true);
        // Recycled only after the last read; every value is already copied into locals.
        a.recycle();

        // foregroundColor and backgroundColor run inside this constructor, so a subclass's
        // override runs before that subclass's own constructor body and cannot use fields it sets
        // there.
        int fg = foregroundColor();
        // A background given in the layout is kept; the default colour is used only when there is
        // none.
        if (getBackground() == null) {
            setBackgroundColor(backgroundColor());
        }
        int pad = dp(12);
        setMinimumHeight(dp(48));

        leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.arrow_back);
        leftImage.setPadding(pad, pad, pad, pad);
        leftImage.setVisibility(showBack ? VISIBLE : GONE);
        // Needs an id because leftText is placed END_OF it.
        leftImage.setId(View.generateViewId());
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImage, lp);

        leftText = text(left, fg);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(END_OF, leftImage.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(leftText, lp);

        titleText = text(title, fg);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side parts.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);

        rightText = text(right, fg);
        rightText.setPadding(pad, 0, pad, 0);
        // The id lets rightImage be placed START_OF the right text.
        rightText.setId(View.generateViewId());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightText, lp);

        rightImage = new ImageView(context);
        rightImage.setPadding(pad, pad, pad, pad);
        // A null drawable, when the layout gives no rightImage, leaves an empty slot that is still
        // 48dp wide.
        rightImage.setImageDrawable(rightDrawable);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(START_OF, rightText.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(rightImage, lp);
    }

    protected int backgroundColor() {
        return Color.WHITE;
    }

    protected int foregroundColor() {
        return Color.parseColor("#333333");
    }

    private TextView text(String value, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels rounded to the nearest: at density 2.625, 12dp gives 31.5 + 0.5 =
        // 32 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setLeftTextListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightImageListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
