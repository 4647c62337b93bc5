/*
 * Connects ChangeM3UserActivity's annotated fields to their layout views. The constructor finds
 * each required view by ID, casts it to the field's type and assigns it. unbind clears all five
 * fields and the target reference.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ChangeM3UserActivity_ViewBinding implements Unbinder {
  private ChangeM3UserActivity target;

  @UiThread
  public ChangeM3UserActivity_ViewBinding(ChangeM3UserActivity target, View source) {
    this.target = target;

    target.mTitleM3Bar = Utils.findRequiredViewAsType(source, R.id.title_M3_bar, "field 'mTitleM3Bar'", LightTitleBar.class);
    target.M3LoginBtn = Utils.findRequiredViewAsType(source, R.id.M3_login_btn, "field 'M3LoginBtn'", Button.class);
    target.M3UsernameText = Utils.findRequiredViewAsType(source, R.id.M3_username, "field 'M3UsernameText'", EditText.class);
    target.M3Password = Utils.findRequiredViewAsType(source, R.id.M3_password, "field 'M3Password'", EditText.class);
    target.mChangeType = Utils.findRequiredViewAsType(source, R.id.change_type, "field 'mChangeType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeM3UserActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleM3Bar = null;
    target.M3LoginBtn = null;
    target.M3UsernameText = null;
    target.M3Password = null;
    target.mChangeType = null;
  }
}
