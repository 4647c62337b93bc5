/*
 * Binds DispatchActivity's view fields to the views with matching ids inside a given root view,
 * and later clears them. The constructor looks up each id with Utils.findRequiredViewAsType,
 * passing the field name for its error message when a view is absent or of the wrong class. unbind
 * nulls every field and can succeed only once per binding.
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

/**
 * Keeps the activity between binding and unbind; a null target means the bindings were already
 * cleared.
 */
public class DispatchActivity_ViewBinding implements Unbinder {
  private DispatchActivity target;

  /**
   * Must run on the UI thread. Each id must exist under source with the stated view class.
   */
  @UiThread
  public DispatchActivity_ViewBinding(DispatchActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvMeasureType = Utils.findRequiredViewAsType(source, R.id.tv_measure_type, "field 'mTvMeasureType'", TextView.class);
    target.mEtMeasureNum = Utils.findRequiredViewAsType(source, R.id.et_measure_num, "field 'mEtMeasureNum'", EditText.class);
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    target.mEtPickAddress = Utils.findRequiredViewAsType(source, R.id.et_pick_address, "field 'mEtPickAddress'", EditText.class);
    target.mEtCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customer_name, "field 'mEtCustomerName'", EditText.class);
    target.mEtContactNumber = Utils.findRequiredViewAsType(source, R.id.et_contact_number, "field 'mEtContactNumber'", EditText.class);
    target.mTvCustomerAddress = Utils.findRequiredViewAsType(source, R.id.tv_customer_address, "field 'mTvCustomerAddress'", TextView.class);
    target.mTvMeasureTime = Utils.findRequiredViewAsType(source, R.id.tv_measure_time, "field 'mTvMeasureTime'", TextView.class);
    target.mTvMeasurePeople = Utils.findRequiredViewAsType(source, R.id.tv_measure_people, "field 'mTvMeasurePeople'", TextView.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    target.mRlType = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'mRlType'", RelativeLayout.class);
    target.mRlMeasureType = Utils.findRequiredViewAsType(source, R.id.rl_measure_type, "field 'mRlMeasureType'", RelativeLayout.class);
    target.mRlMeasureNum = Utils.findRequiredViewAsType(source, R.id.rl_measure_num, "field 'mRlMeasureNum'", RelativeLayout.class);
    target.mRlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'mRlOrder'", RelativeLayout.class);
    target.mRlPickAddress = Utils.findRequiredViewAsType(source, R.id.rl_pick_address, "field 'mRlPickAddress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before the fields are nulled, so a second call finds null and
    // throws IllegalStateException.
    DispatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once bindings are cleared;
    // @CallSuper requires any override to call this method.
    target.mTitleBar = null;
    target.mTvType = null;
    target.mTvMeasureType = null;
    target.mEtMeasureNum = null;
    target.mTvOrder = null;
    target.mEtPickAddress = null;
    target.mEtCustomerName = null;
    target.mEtContactNumber = null;
    target.mTvCustomerAddress = null;
    target.mTvMeasureTime = null;
    target.mTvMeasurePeople = null;
    target.mEtRemarks = null;
    target.mRlType = null;
    target.mRlMeasureType = null;
    target.mRlMeasureNum = null;
    target.mRlOrder = null;
    target.mRlPickAddress = null;
  }
}
