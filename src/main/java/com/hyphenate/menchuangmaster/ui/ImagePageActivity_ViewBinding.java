/*
 * Binds ImagePageActivity's pager from the inflated layout, and unbind nulls it again. The lookup
 * is required, so a missing id fails at bind time.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class ImagePageActivity_ViewBinding implements Unbinder {
    private ImagePageActivity target;

    @UiThread
    public ImagePageActivity_ViewBinding(ImagePageActivity target, View source) {
        this.target = target;

        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.mViewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePageActivity target = this.target;
        // Unbinding is allowed once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewpager = null;
    }
}
