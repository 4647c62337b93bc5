/*
 * Binds the eleven AddFriendActivity views by resource id into its fields and nulls the same
 * eleven on unbind. findRequiredViewAsType throws, naming the field, if an id is absent from the
 * given view tree or the view has another type. Every view the activity touches must therefore be
 * present with the matching class before initView or initData run.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

public class AddFriendActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private AddFriendActivity target;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.mRciMemberImage = Utils.findRequiredViewAsType(source, R.id.rci_member_image, "field 'mRciMemberImage'", RoundConnerImg.class);
    target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mTvMemberName'", TextView.class);
    target.mLlUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'mLlUser'", RelativeLayout.class);
    target.mRciWorkImg = Utils.findRequiredViewAsType(source, R.id.rci_work_img, "field 'mRciWorkImg'", RoundConnerImg.class);
    target.mTvWorkName = Utils.findRequiredViewAsType(source, R.id.tv_work_name, "field 'mTvWorkName'", TextView.class);
    target.mLlWork = Utils.findRequiredViewAsType(source, R.id.ll_work, "field 'mLlWork'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // A second call throws. The target reference is dropped before its fields are cleared, so this
    // binding stops holding the activity even though the fields are nulled afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.mEtSearch = null;
    target.mTvSearch = null;
    target.mTvTip = null;
    target.ivClear = null;
    target.mRciMemberImage = null;
    target.mTvMemberName = null;
    target.mLlUser = null;
    target.mRciWorkImg = null;
    target.mTvWorkName = null;
    target.mLlWork = null;
  }
}
