/*
 * Wires the income screen's title bar, status text, empty placeholder, refresh layout and list
 * into the activity's fields from the given root view, and clears them on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class IncomeActivity_ViewBinding implements Unbinder {
  private IncomeActivity target;

  @UiThread
  public IncomeActivity_ViewBinding(IncomeActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has another type, so any layout change must keep these ids and types.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvWorking = Utils.findRequiredViewAsType(source, R.id.tvWorking, "field 'mTvWorking'", TextView.class);
    // The empty view is the only one bound as a plain View, so any view type is accepted for it.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mTvWorking = null;
    target.mEmptyView = null;
    target.mSmartRefreshLayout = null;
    target.mRecycler = null;
  }
}
