/*
 * Binds the password-reset screen's views into its fields. The constructor looks up each view id
 * in the given root, casts it to the field's type and assigns it. unbind clears those references
 * and can run only once.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards.
   */
  private FindPasswordActivity target;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised if the id is absent or has the wrong type,
    // so a missing view fails at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_log, "field 'mIvLogo'", ImageView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mEtYanzhengma = Utils.findRequiredViewAsType(source, R.id.et_yanzhengma, "field 'mEtYanzhengma'", EditText.class);
    target.mGetyanzhengma = Utils.findRequiredViewAsType(source, R.id.getyanzhengma, "field 'mGetyanzhengma'", TextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtPasswordCheck = Utils.findRequiredViewAsType(source, R.id.et_password_check, "field 'mEtPasswordCheck'", EditText.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second unbind call hits
    // the null check and throws.
    FindPasswordActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every bound view releases the references once the activity no longer needs them.
    target.mTitleBar = null;
    target.mIvLogo = null;
    target.mEtPhoneNum = null;
    target.mIvClear = null;
    target.mEtYanzhengma = null;
    target.mGetyanzhengma = null;
    target.mEtPassword = null;
    target.mEtPasswordCheck = null;
    target.mBtnDone = null;
  }
}
