/*
 * Binds GuideActivity's pager, dot row and button, and sends button clicks through a
 * DebouncingOnClickListener to onViewClicked. The button view is kept so that unbind can detach
 * that listener as well as null the fields.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    /**
     * Held only so unbind can remove the click listener, which refers to the activity.
     */
    private View buttonView;

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.mViewpager, "field 'mViewpager'", ViewPager.class);
        target.mLl = Utils.findRequiredViewAsType(source, R.id.mLl, "field 'mLl'", LinearLayout.class);
        // The lookup's error text names both the field and the click method that depend on this
        // id.
        view = Utils.findRequiredView(source, R.id.mButton, "field 'mButton' and method 'onViewClicked'");
        target.mButton = Utils.castView(view, R.id.mButton, "field 'mButton'", ImageButton.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewpager = null;
        target.mLl = null;
        target.mButton = null;

        // Removing the listener drops the listener's reference to the activity.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
