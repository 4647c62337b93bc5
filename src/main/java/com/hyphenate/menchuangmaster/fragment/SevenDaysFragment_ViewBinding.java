/*
 * Connects SevenDaysFragment's view fields to a view tree and later clears them. The constructor
 * looks up each of the eleven fields by id and type. Every lookup is required, so a layout missing
 * an id, or holding a different view type there, fails at bind time. unbind releases the fragment
 * and nulls the same fields, and it may run only once.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class SevenDaysFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null after unbind, which is what marks the bindings as cleared.
   */
  private SevenDaysFragment target;

  @UiThread
  public SevenDaysFragment_ViewBinding(SevenDaysFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the view is missing or of the wrong
    // type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mRlStartTime = Utils.findRequiredViewAsType(source, R.id.rl_start_time, "field 'mRlStartTime'", RelativeLayout.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.mRlEndTime = Utils.findRequiredViewAsType(source, R.id.rl_end_time, "field 'mRlEndTime'", RelativeLayout.class);
    target.mNotDispatch = Utils.findRequiredViewAsType(source, R.id.not_dispatch, "field 'mNotDispatch'", CheckBox.class);
    target.mInProduce = Utils.findRequiredViewAsType(source, R.id.in_produce, "field 'mInProduce'", CheckBox.class);
    target.mStored = Utils.findRequiredViewAsType(source, R.id.stored, "field 'mStored'", CheckBox.class);
    target.mShipped = Utils.findRequiredViewAsType(source, R.id.shipped, "field 'mShipped'", CheckBox.class);
    target.mChecked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mChecked'", CheckBox.class);
    target.mBtSearch = Utils.findRequiredViewAsType(source, R.id.btSearch, "field 'mBtSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SevenDaysFragment target = this.target;
    // A second call finds target already null and throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this object stops holding the fragment before the fields are reset.
    this.target = null;

    // Nulling drops the fragment's references to views of the destroyed tree; SevenDaysFragment
    // calls this from onDestroyView.
    target.mTitle = null;
    target.mStartTime = null;
    target.mRlStartTime = null;
    target.mEndTime = null;
    target.mRlEndTime = null;
    target.mNotDispatch = null;
    target.mInProduce = null;
    target.mStored = null;
    target.mShipped = null;
    target.mChecked = null;
    target.mBtSearch = null;
  }
}
