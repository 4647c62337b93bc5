/*
 * Binds AboutActivity's seven view fields from the source view by id. Utils.findRequiredViewAsType
 * throws if a view is missing or has the wrong type, so every field must exist in the layout.
 * unbind clears those fields and the stored target, which makes a second unbind fail.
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

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * null after unbind; it acts as the marker that the bindings have been cleared.
   */
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mLlCheckUpdate = Utils.findRequiredViewAsType(source, R.id.mLlCheckUpdate, "field 'mLlCheckUpdate'", LinearLayout.class);
    target.mLlAgreement = Utils.findRequiredViewAsType(source, R.id.mLlAgreement, "field 'mLlAgreement'", LinearLayout.class);
    target.mLlPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.mLlPrivacyPolicy, "field 'mLlPrivacyPolicy'", LinearLayout.class);
    target.mLlCopyright = Utils.findRequiredViewAsType(source, R.id.mLlCopyright, "field 'mLlCopyright'", LinearLayout.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.mTvVersion, "field 'mTvVersion'", TextView.class);
    target.mTvAppType = Utils.findRequiredViewAsType(source, R.id.mTvAppType, "field 'mTvAppType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws instead of doing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call sees null and throws.
    this.target = null;

    target.mTitleBar = null;
    target.mLlCheckUpdate = null;
    target.mLlAgreement = null;
    target.mLlPrivacyPolicy = null;
    target.mLlCopyright = null;
    target.mTvVersion = null;
    target.mTvAppType = null;
  }
}
