/*
 * Connects RequestAddActivity's title bar, two input fields, clear icon and add button to the
 * views in a root, and clears them on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.TitleBar;

public class RequestAddActivity_ViewBinding implements Unbinder {
  private RequestAddActivity target;

  /**
   * Each field is filled by id with a checked cast. The lookup fails, naming the field, if the
   * layout lacks the id.
   */
  @UiThread
  public RequestAddActivity_ViewBinding(RequestAddActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mEtDetailsRequest = Utils.findRequiredViewAsType(source, R.id.et_details_request, "field 'mEtDetailsRequest'", EditText.class);
    target.mEtMark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'mEtMark'", EditText.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mBtnAddContact = Utils.findRequiredViewAsType(source, R.id.btn_add_contact, "field 'mBtnAddContact'", Button.class);
  }

  /**
   * Clears the target before nulling its fields, so a repeated unbind throws instead of acting
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    RequestAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtDetailsRequest = null;
    target.mEtMark = null;
    target.mIvClear = null;
    target.mBtnAddContact = null;
  }
}
