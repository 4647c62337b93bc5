/*
 * Resizes an activity's content view so it fits above the soft keyboard. attach creates an
 * instance that is kept alive only by the global layout listener it registers. On each layout pass
 * the visible window height is compared with the root view height to decide whether the keyboard
 * is showing, and the content height is set to match. attach must run after setContentView,
 * because the content view is the first child of android.R.id.content.
 */
package com.hyphenate.menchuangmaster.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardAdjuster {

    private int fullHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int previousVisibleHeight;
    private int statusBarHeight;
    private boolean firstLayout = true;

    private SoftKeyboardAdjuster(Activity activity) {

        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout contentHolder = activity.findViewById(android.R.id.content);
        contentView = contentHolder.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height at the first layout pass is kept as the full height and restored when
                // the keyboard hides.
                if (firstLayout) {//first time
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayout();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // requestLayout below triggers another global layout; returning when the visible height is
        // unchanged stops that from repeating.
        if (visibleHeight == previousVisibleHeight)
            return;

        int totalHeight = contentView.getRootView().getHeight();
        int keyboardHeight = totalHeight - visibleHeight;
        // A gap larger than a quarter of the root counts as a keyboard; smaller gaps such as
        // system bars do not. Example: root 1920 and visible 1100 give 820 > 480, so on API 19+
        // with a 72 px status bar the height becomes 1100 + 72 = 1172. Visible 1848 gives 72, so
        // fullHeight is restored.
        if (keyboardHeight > totalHeight / 4) {// softkeyboard showed
            if (Build.VERSION.SDK_INT >= 19) {
                contentLayoutParams.height = totalHeight - keyboardHeight + statusBarHeight;
            } else {
                contentLayoutParams.height = totalHeight - keyboardHeight;
            }
        } else { // softkeyboard hide
            contentLayoutParams.height = fullHeight;
        }
        contentView.requestLayout();
        previousVisibleHeight = visibleHeight;
    }

    public static void attach(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
