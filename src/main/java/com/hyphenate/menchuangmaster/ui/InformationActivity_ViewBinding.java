/*
 * Connects InformationActivity's annotated view fields to its inflated layout and disconnects them
 * again. The constructor looks up each id in the source view and casts it to the field's type. The
 * description string names the field in the library's error if a view is missing or of the wrong
 * type. unbind nulls the same fields so the activity stops holding its views.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.TitleBar;

public class InformationActivity_ViewBinding implements Unbinder {
  private InformationActivity target;

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRciPersonalImg = Utils.findRequiredViewAsType(source, R.id.rci_personal_img, "field 'mRciPersonalImg'", RoundConnerImg.class);
    target.mRlPersonalImg = Utils.findRequiredViewAsType(source, R.id.rl_personal_img, "field 'mRlPersonalImg'", RelativeLayout.class);
    target.mTvPersonalName = Utils.findRequiredViewAsType(source, R.id.tv_personal_name, "field 'mTvPersonalName'", TextView.class);
    target.mRlPersonalName = Utils.findRequiredViewAsType(source, R.id.rl_personal_name, "field 'mRlPersonalName'", RelativeLayout.class);
    target.mTvPersonalPhone = Utils.findRequiredViewAsType(source, R.id.tv_personal_phone, "field 'mTvPersonalPhone'", TextView.class);
    target.mRlPersonalPhone = Utils.findRequiredViewAsType(source, R.id.rl_personal_phone, "field 'mRlPersonalPhone'", RelativeLayout.class);
    target.mTvPersonalSex = Utils.findRequiredViewAsType(source, R.id.tv_personal_sex, "field 'mTvPersonalSex'", TextView.class);
    target.mRlPersonalSex = Utils.findRequiredViewAsType(source, R.id.rl_personal_sex, "field 'mRlPersonalSex'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationActivity target = this.target;
    // target is cleared before the fields are, so a second unbind call hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRciPersonalImg = null;
    target.mRlPersonalImg = null;
    target.mTvPersonalName = null;
    target.mRlPersonalName = null;
    target.mTvPersonalPhone = null;
    target.mRlPersonalPhone = null;
    target.mTvPersonalSex = null;
    target.mRlPersonalSex = null;
  }
}
