/*
 * Lays the first visible child across the row's full width and the other visible children side by
 * side beyond its right edge, all at the first child's height, then reveals them by scrolling the
 * layout horizontally between 0 and the menus' total width. Touches pass through
 * onInterceptTouchEvent, which takes a horizontal drag away from the children, and onTouchEvent,
 * which follows the finger and on release animates to fully open or closed. A static field shared
 * by every instance records the open row, so opening one closes the previous one, and a detached
 * row is reset closed.
 */
package com.hyphenate.menchuangmaster.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons hidden on its
 * right: a swipe to the left shows them. One row is open at a time (getViewCache); closing slides back,
 * so a touch that lands while it closes still reaches the menu button under the finger.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by all rows; set only in openMenu and cleared only by the same row's closeMenu or
     * detach.
     */
    private static SwipeMenuLayout viewCache;

    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the visible menu children's widths, recomputed on each measure; the largest allowed
     * scrollX.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * Finger x of the previous event, so each move scrolls by the change since then.
     */
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The row whose menu is open, or null. */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            closeMenu();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void openMenu() {
        // Closing another open row first keeps at most one row open.
        if (viewCache != null && viewCache != this) {
            viewCache.closeMenu();
        }
        viewCache = this;
        slideTo(menuWidth);
    }

    public void closeMenu() {
        if (viewCache == this) {
            viewCache = null;
        }
        slideTo(0);
    }

    private void slideTo(int x) {
        // Cancelling first stops two animators fighting over scrollX; the new slide starts from
        // wherever the old one stopped, e.g. 60 to 140 when opening a half-closed 140 px menu.
        if (animator != null) {
            animator.cancel();
        }
        if (getScrollX() == x) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Moves the content by scrolling the whole layout; the children's positions stay
                // fixed.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Only the content child gets the parent's specs; its height becomes the row height.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = child.getMeasuredHeight();
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each menu child takes its natural width at exactly the row's height: buttons of 60
            // and 80 px give a menuWidth of 140.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        // Takes the parent's width, unless the width spec is UNSPECIFIED, then the content's own
        // measured width.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && getChildCount() > 0
                ? getChildAt(0).getMeasuredWidth() : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // With a 1080 px row and buttons of 60 and 80 px, the buttons span 1080 to 1140 and
            // 1140 to 1220, off screen until scrollX grows.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only a move beyond the slop that is more horizontal than vertical,
                // and stops the list from taking the rest of the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left makes lastX minus x positive and opens further:
                    // scrollX 20, lastX 300, x 280 gives 40, clamped to 0..menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps at half the menu: with menuWidth 140, a scrollX of 71 opens and 70
                    // closes.
                    if (getScrollX() > menuWidth / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                // A tap that never became a drag goes to the default click handling.
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared field and the scroll so a reused row reattaches closed.
        if (viewCache == this) {
            viewCache = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
