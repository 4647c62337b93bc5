/*
 * Binds the six AddClockActivity views by resource id into its fields and clears them again on
 * unbind. findRequiredViewAsType throws, naming the field, when a view is missing or has another
 * type, so the layout must hold all six ids.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class AddClockActivity_ViewBinding implements Unbinder {
  private AddClockActivity target;

  @UiThread
  public AddClockActivity_ViewBinding(AddClockActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvAddTime = Utils.findRequiredViewAsType(source, R.id.tv_add_time, "field 'mTvAddTime'", TextView.class);
    target.mRlClockTime = Utils.findRequiredViewAsType(source, R.id.rl_clock_time, "field 'mRlClockTime'", RelativeLayout.class);
    target.mTvClockCode = Utils.findRequiredViewAsType(source, R.id.tv_clock_code, "field 'mTvClockCode'", TextView.class);
    target.mRlClockCode = Utils.findRequiredViewAsType(source, R.id.rl_clock_code, "field 'mRlClockCode'", RelativeLayout.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddClockActivity target = this.target;
    // A second unbind throws instead of doing nothing. target is nulled before the fields, so the
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvAddTime = null;
    target.mRlClockTime = null;
    target.mTvClockCode = null;
    target.mRlClockCode = null;
    target.mEtRemarks = null;
  }
}
