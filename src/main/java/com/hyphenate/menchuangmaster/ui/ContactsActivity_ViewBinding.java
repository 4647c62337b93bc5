/*
 * Connects the seven annotated view fields of ContactsActivity to the views with matching IDs, and
 * clears them again. The constructor looks up each required view in source and casts it to the
 * field's type. unbind may run only once.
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

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  @UiThread
  public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or has the wrong
    // type, so the activity never receives a null binding.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.mTvEmptyView, "field 'mTvEmptyView'", TextView.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.mRl_search, "field 'mRlSearch'", FrameLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.mRecycler, "field 'mRecycler'", WrapRecyclerView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.mSidebar, "field 'mSidebar'", SideBar.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mFloatingHeader = Utils.findRequiredViewAsType(source, R.id.mFloatingHeader, "field 'mFloatingHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsActivity target = this.target;
    // A second unbind throws, because the target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvEmptyView = null;
    target.mRlSearch = null;
    target.mRecycler = null;
    target.mSidebar = null;
    target.mSwipeLayout = null;
    target.mFloatingHeader = null;
  }
}
