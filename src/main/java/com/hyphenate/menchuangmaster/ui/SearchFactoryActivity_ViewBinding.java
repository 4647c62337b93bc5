/*
 * Connects SearchFactoryActivity's title bar and tab strip fields to their views in a given root
 * view, and clears them again on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class SearchFactoryActivity_ViewBinding implements Unbinder {
    private SearchFactoryActivity target;

    /**
     * Looks up each view by id under source; a missing view, or one of another type, raises an
     * error naming the field.
     */
    @UiThread
    public SearchFactoryActivity_ViewBinding(SearchFactoryActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
        target.mTabSearch = Utils.findRequiredViewAsType(source, R.id.tab_search, "field 'mTabSearch'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFactoryActivity target = this.target;
        // A second unbind throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mTabSearch = null;
    }
}
