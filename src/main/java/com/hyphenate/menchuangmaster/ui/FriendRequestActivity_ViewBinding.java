/*
 * Binds the friend-request screen's back area, avatar, name and request text, the remark field
 * with its clear icon, and the accept button by view id. Each lookup also checks the view's type,
 * including the custom RoundConnerImg. unbind releases every field and allows only one call.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

public class FriendRequestActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run; the null check in unbind relies on it.
   */
  private FriendRequestActivity target;

  @UiThread
  public FriendRequestActivity_ViewBinding(FriendRequestActivity target, View source) {
    this.target = target;

    // A missing or mistyped view throws here, naming the field from the quoted string.
    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    target.mRciDetailsImg = Utils.findRequiredViewAsType(source, R.id.rci_details_img, "field 'mRciDetailsImg'", RoundConnerImg.class);
    target.mTvDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_details_name, "field 'mTvDetailsName'", TextView.class);
    target.mTvDetailsRequest = Utils.findRequiredViewAsType(source, R.id.tv_details_request, "field 'mTvDetailsRequest'", TextView.class);
    target.mEtMark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'mEtMark'", EditText.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mBtnDetailsAccept = Utils.findRequiredViewAsType(source, R.id.btn_details_accept, "field 'mBtnDetailsAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRequestActivity target = this.target;
    // A second unbind throws IllegalStateException rather than nulling fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the fields drops the activity's references to the views after unbinding.
    target.mLlBack = null;
    target.mRciDetailsImg = null;
    target.mTvDetailsName = null;
    target.mTvDetailsRequest = null;
    target.mEtMark = null;
    target.mIvClear = null;
    target.mBtnDetailsAccept = null;
  }
}
