/*
 * Binds the five views that unPlansActivity marks with @BindView by looking each one up in the
 * source view by id and assigning it to the matching field. unbind nulls those fields and drops
 * the target, so a second unbind call throws.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class unPlansActivity_ViewBinding implements Unbinder {
  private unPlansActivity target;

  @UiThread
  public unPlansActivity_ViewBinding(unPlansActivity target, View source) {
    this.target = target;

    // The required lookups throw if a view with the id is missing or has a different type, and the
    // quoted field name appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'mRlSearch'", FrameLayout.class);
    target.unPlanRecycler = Utils.findRequiredViewAsType(source, R.id.unPlanRecycler, "field 'unPlanRecycler'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    unPlansActivity target = this.target;
    // The target is cleared just below, so this check is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRlSearch = null;
    target.unPlanRecycler = null;
    target.mEmptyView = null;
    target.mSmartRefreshLayout = null;
  }
}
