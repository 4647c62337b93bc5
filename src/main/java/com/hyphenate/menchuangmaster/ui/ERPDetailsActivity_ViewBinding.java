/*
 * Butter Knife binder for ERPDetailsActivity: the constructor looks up the title bar and recycler
 * in the inflated view and writes them into the activity's fields, and unbind nulls them again.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ERPDetailsActivity_ViewBinding implements Unbinder {
  private ERPDetailsActivity target;

  @UiThread
  public ERPDetailsActivity_ViewBinding(ERPDetailsActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.mRecycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ERPDetailsActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecycler = null;
  }
}
