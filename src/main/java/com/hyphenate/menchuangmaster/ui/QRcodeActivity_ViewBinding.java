/*
 * ButterKnife binder for QRcodeActivity. The constructor looks up the back button, name text, QR
 * image and round avatar by ID inside the given root view and assigns them to the activity's
 * fields. unbind clears those four fields and its own target, and a second call throws
 * IllegalStateException.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.CircleImageView;

public class QRcodeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means unbind has already run.
   */
  private QRcodeActivity target;

  @UiThread
  public QRcodeActivity_ViewBinding(QRcodeActivity target, View source) {
    this.target = target;

    // Each required lookup fails if its ID is absent or its view has another type, so the bound
    // layout must hold all four views.
    target.mBack2my = Utils.findRequiredViewAsType(source, R.id.back2my, "field 'mBack2my'", LinearLayout.class);
    target.mTvPersonalName = Utils.findRequiredViewAsType(source, R.id.tv_personal_name, "field 'mTvPersonalName'", TextView.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
    target.mCivHeadImage = Utils.findRequiredViewAsType(source, R.id.civ_head_image, "field 'mCivHeadImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so any later unbind hits the check above.
    this.target = null;

    target.mBack2my = null;
    target.mTvPersonalName = null;
    target.mIvQrCode = null;
    target.mCivHeadImage = null;
  }
}
