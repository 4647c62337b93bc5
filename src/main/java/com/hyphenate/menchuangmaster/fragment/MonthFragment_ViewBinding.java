/*
 * Connects MonthFragment's view fields to the views in a given layout and later clears them. The
 * constructor looks up all eleven views by id and type and assigns them to the fragment. unbind
 * nulls the same fields and can run only once per binding.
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

public class MonthFragment_ViewBinding implements Unbinder {
  private MonthFragment target;

  @UiThread
  public MonthFragment_ViewBinding(MonthFragment target, View source) {
    this.target = target;

    // Each lookup fails, naming the field, when the layout lacks the id or the view has another
    // type, so a layout change surfaces at binding time rather than as a later null.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.mStartTime, "field 'mStartTime'", TextView.class);
    target.mRlStartTime = Utils.findRequiredViewAsType(source, R.id.mRlStartTime, "field 'mRlStartTime'", RelativeLayout.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.mEndTime, "field 'mEndTime'", TextView.class);
    target.mRlEndTime = Utils.findRequiredViewAsType(source, R.id.mRlEndTime, "field 'mRlEndTime'", RelativeLayout.class);
    target.mNotDispatch = Utils.findRequiredViewAsType(source, R.id.mNotDispatch, "field 'mNotDispatch'", CheckBox.class);
    target.mInProduce = Utils.findRequiredViewAsType(source, R.id.mInProduce, "field 'mInProduce'", CheckBox.class);
    target.mStored = Utils.findRequiredViewAsType(source, R.id.mStored, "field 'mStored'", CheckBox.class);
    target.mShipped = Utils.findRequiredViewAsType(source, R.id.mShipped, "field 'mShipped'", CheckBox.class);
    // The mChecked field is bound to the view with id "checked", not to an id matching the field
    // name.
    target.mChecked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mChecked'", CheckBox.class);
    target.mBtSearch = Utils.findRequiredViewAsType(source, R.id.mBtSearch, "field 'mBtSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and clearing the field first makes a second unbind call fail
    // with the exception below instead of silently running again.
    MonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, MonthFragment's view fields are null, so any use of them after onDestroyView
    // fails until the view is bound again.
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
