/*
 * Binds the forced-offline screen's message text and its two buttons by view id. unbind nulls
 * those fields and the target.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class ForceOfflineActivity_ViewBinding implements Unbinder {
  private ForceOfflineActivity target;

  @UiThread
  public ForceOfflineActivity_ViewBinding(ForceOfflineActivity target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
    target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceOfflineActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of silently
    // doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMessage = null;
    target.mBtnCancel = null;
    target.mBtnOk = null;
  }
}
