/*
 * Butter Knife binder for ERPFilterActivity. The constructor finds the title bar, the date text
 * and its row, and the four filter checkboxes in the inflated view and assigns them to the
 * activity's fields. unbind clears the same fields and makes the binder single-use.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ERPFilterActivity_ViewBinding implements Unbinder {
  private ERPFilterActivity target;

  @UiThread
  public ERPFilterActivity_ViewBinding(ERPFilterActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain all seven views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.mStartTime, "field 'mStartTime'", TextView.class);
    target.mRlStartTime = Utils.findRequiredViewAsType(source, R.id.mRlStartTime, "field 'mRlStartTime'", RelativeLayout.class);
    target.mOutStorage = Utils.findRequiredViewAsType(source, R.id.mOutStorage, "field 'mOutStorage'", CheckBox.class);
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.mStorage, "field 'mStorage'", CheckBox.class);
    target.mConfirmed = Utils.findRequiredViewAsType(source, R.id.mConfirmed, "field 'mConfirmed'", CheckBox.class);
    target.mFilterCheck = Utils.findRequiredViewAsType(source, R.id.mFilterCheck, "field 'mFilterCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ERPFilterActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so listeners that use them must not run
    // afterwards.
    target.mTitleBar = null;
    target.mStartTime = null;
    target.mRlStartTime = null;
    target.mOutStorage = null;
    target.mStorage = null;
    target.mConfirmed = null;
    target.mFilterCheck = null;
  }
}
