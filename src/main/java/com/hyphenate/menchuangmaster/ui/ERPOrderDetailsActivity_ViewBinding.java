/*
 * Butter Knife binder for ERPOrderDetailsActivity. The constructor finds the title bar and the two
 * list views in the inflated view and assigns them to the activity's fields, and unbind nulls
 * them.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ERPOrderDetailsActivity_ViewBinding implements Unbinder {
  private ERPOrderDetailsActivity target;

  @UiThread
  public ERPOrderDetailsActivity_ViewBinding(ERPOrderDetailsActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTitleList = Utils.findRequiredViewAsType(source, R.id.mTitleList, "field 'mTitleList'", ListView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.mList, "field 'mList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ERPOrderDetailsActivity target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitleList = null;
    target.mList = null;
  }
}
