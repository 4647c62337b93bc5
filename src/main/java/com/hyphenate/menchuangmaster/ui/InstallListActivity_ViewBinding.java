/*
 * Connects InstallListActivity's view fields to the views in its layout and releases them again.
 * The constructor looks up each id under source and writes the view into the matching field of
 * target, and unbind sets the same fields back to null. Binding must happen before the activity
 * uses its views, and unbind may run only once.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.MaxRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InstallListActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind and null afterwards, which is how a second unbind is detected.
     */
    private InstallListActivity target;

    @UiThread
    public InstallListActivity_ViewBinding(InstallListActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing under source or
        // the view is not of the given class.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
        target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'mRlSearch'", FrameLayout.class);
        target.unPlanRecycler = Utils.findRequiredViewAsType(source, R.id.unPlanRecycler, "field 'unPlanRecycler'", MaxRecyclerView.class);
        target.endPlanRecycler = Utils.findRequiredViewAsType(source, R.id.endPlanRecycler, "field 'endPlanRecycler'", EmptyRecyclerView.class);
        // mEmptyView is declared as a plain View, so it is looked up without a type check.
        target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mViewHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mViewHeader'", TextView.class);
        target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'mTvMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InstallListActivity target = this.target;
        // The first unbind nulls target, so a repeat call fails here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRlSearch = null;
        target.unPlanRecycler = null;
        target.endPlanRecycler = null;
        target.mEmptyView = null;
        target.mSmartRefreshLayout = null;
        target.mViewHeader = null;
        target.mTvMore = null;
    }
}
