package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5). It reports the page's vertical scrolling: onScroll while the page is
 * scrolled down, onPageTop once it is back at the top.
 */
public class X5WebView extends WebView {

    private ScrollChangeListener scrollChangeListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    /**
     * The inner (X5 or system) view passes its scroll changes up to this one.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            if (t <= 0) {
                scrollChangeListener.onPageTop(l, t, oldl, oldt);
            } else {
                scrollChangeListener.onScroll(l, t);
            }
        }
    }

    public interface ScrollChangeListener {
        void onScroll(int left, int top);

        void onPageTop(int l, int t, int oldl, int oldt);
    }
}
