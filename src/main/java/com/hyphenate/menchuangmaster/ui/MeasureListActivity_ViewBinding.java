/*
 * Connects MeasureListActivity's annotated fields to the views with matching IDs under the given
 * root view, and clears them again in unbind. Binding happens once in the constructor, and unbind
 * may run only once after that.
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

public class MeasureListActivity_ViewBinding implements Unbinder {
  private MeasureListActivity target;

  @UiThread
  public MeasureListActivity_ViewBinding(MeasureListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent from the layout or the view is not of the
    // given class; the quoted field name appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", FrameLayout.class);
    target.unPlanRecycler = Utils.findRequiredViewAsType(source, R.id.unPlanRecycler, "field 'unPlanRecycler'", MaxRecyclerView.class);
    target.endPlanRecycler = Utils.findRequiredViewAsType(source, R.id.endPlanRecycler, "field 'endPlanRecycler'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mViewHeader = Utils.findRequiredViewAsType(source, R.id.view_header, "field 'mViewHeader'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureListActivity target = this.target;
    // A second unbind finds target already null and throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, so the activity must not use them after unbinding.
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
