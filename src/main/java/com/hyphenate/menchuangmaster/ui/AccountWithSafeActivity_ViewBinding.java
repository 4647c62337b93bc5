/*
 * Binds AccountWithSafeActivity's four view fields by id. Each one is required, so a missing view
 * or wrong type throws during binding. unbind nulls the fields and the target, and a repeated
 * unbind throws.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class AccountWithSafeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private AccountWithSafeActivity target;

  @UiThread
  public AccountWithSafeActivity_ViewBinding(AccountWithSafeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mobilePhone = Utils.findRequiredViewAsType(source, R.id.mobilePhone, "field 'mobilePhone'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.loginPasswordLinear = Utils.findRequiredViewAsType(source, R.id.login_password_linear, "field 'loginPasswordLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountWithSafeActivity target = this.target;
    // Stops a second unbind from running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mobilePhone = null;
    target.linearLayout = null;
    target.loginPasswordLinear = null;
  }
}
