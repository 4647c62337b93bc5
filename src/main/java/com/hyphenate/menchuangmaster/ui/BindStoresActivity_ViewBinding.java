/*
 * Finds the title bar, list, search bar, refresh layout and empty view in BindStoresActivity's
 * layout and stores them into its fields. unbind nulls those fields so that late network callbacks
 * can detect that the views are gone. unbind can succeed only once.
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

public class BindStoresActivity_ViewBinding implements Unbinder {
  private BindStoresActivity target;

  @UiThread
  public BindStoresActivity_ViewBinding(BindStoresActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", LightTitleBar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", EmptyRecyclerView.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'mRlSearch'", FrameLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The empty view is bound as a plain View, so any view type under that id is accepted.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BindStoresActivity target = this.target;
    // Calling unbind twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // BindStoresActivity checks smartRefreshLayout for null in its callbacks because of this
    // clearing.
    target.titleBar = null;
    target.recycler = null;
    target.mRlSearch = null;
    target.smartRefreshLayout = null;
    target.mEmptyView = null;
  }
}
