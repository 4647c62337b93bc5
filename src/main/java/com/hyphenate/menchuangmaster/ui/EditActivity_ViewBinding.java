/*
 * Connects EditActivity's three view fields to views in the inflated layout, and disconnects them
 * again. The constructor looks up each id in source through Butterknife's findRequiredViewAsType,
 * which throws an error naming the field if the view is missing or of another type. unbind then
 * clears both the stored activity and its fields.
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

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mEtMarkFriend = Utils.findRequiredViewAsType(source, R.id.et_mark_friend, "field 'mEtMarkFriend'", EditText.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtMarkFriend = null;
    target.mIvClear = null;
  }
}
