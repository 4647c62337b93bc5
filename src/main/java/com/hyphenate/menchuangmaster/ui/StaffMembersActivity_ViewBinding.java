/*
 * Butter Knife binding for StaffMembersActivity: the constructor finds each of the seven bound
 * views by id inside the given root view, casts each to its field's type and assigns it to the
 * activity's package-visible field. unbind sets every one of those fields and the stored target to
 * null, so the activity holds no view references afterwards.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.WrapRecyclerView;
import com.hyphenate.menchuangmaster.widget.listSort.SideBar;

public class StaffMembersActivity_ViewBinding implements Unbinder {
  private StaffMembersActivity target;

  @UiThread
  public StaffMembersActivity_ViewBinding(StaffMembersActivity target, View source) {
    this.target = target;

    // The description string names the field and is used in the error when the view is missing or
    // of another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", FrameLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", WrapRecyclerView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
    target.mFloatingHeader = Utils.findRequiredViewAsType(source, R.id.floating_header, "field 'mFloatingHeader'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffMembersActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvEmptyView = null;
    target.mRlSearch = null;
    target.mRecycler = null;
    target.mSidebar = null;
    target.mFloatingHeader = null;
    target.mSwipeLayout = null;
  }
}
