/*
 * Binds AddMeasureActivity's four annotated view fields from a root view and clears them again on
 * unbind; a missing view id or a view of the wrong type makes the lookup throw.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

public class AddMeasureActivity_ViewBinding implements Unbinder {
  private AddMeasureActivity target;

  @UiThread
  public AddMeasureActivity_ViewBinding(AddMeasureActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.rect_title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mRciMeasureImg = Utils.findRequiredViewAsType(source, R.id.rci_measure_img, "field 'mRciMeasureImg'", RoundConnerImg.class);
    target.mEtMeasureName = Utils.findRequiredViewAsType(source, R.id.et_measure_name, "field 'mEtMeasureName'", EditText.class);
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMeasureActivity target = this.target;
    // Target is nulled after the first unbind, so a second call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRciMeasureImg = null;
    target.mEtMeasureName = null;
    target.mIvDel = null;
  }
}
