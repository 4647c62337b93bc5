/*
 * Finds five required views in the inflated layout and stores each into its field on
 * AddStaffMemberActivity, then sets those fields back to null on unbind. The constructor must run
 * after the layout exists, because every lookup is required. unbind can succeed only once per
 * binding.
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

public class AddStaffMemberActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the bindings as already cleared.
   */
  private AddStaffMemberActivity target;

  @UiThread
  public AddStaffMemberActivity_ViewBinding(AddStaffMemberActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id has no view or the view has
    // another type, so a layout change shows up at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvWorkMember = Utils.findRequiredViewAsType(source, R.id.tvWorkMember, "field 'mTvWorkMember'", TextView.class);
    target.mRlWorkMember = Utils.findRequiredViewAsType(source, R.id.rlWorkMember, "field 'mRlWorkMember'", RelativeLayout.class);
    target.mEtContactNumber = Utils.findRequiredViewAsType(source, R.id.et_contact_number, "field 'mEtContactNumber'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddStaffMemberActivity target = this.target;
    // A second unbind throws instead of silently nulling fields that may already have been
    // rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference keeps the activity from holding views after they are destroyed.
    target.mTitleBar = null;
    target.mTvWorkMember = null;
    target.mRlWorkMember = null;
    target.mEtContactNumber = null;
    target.mEtRemarks = null;
  }
}
