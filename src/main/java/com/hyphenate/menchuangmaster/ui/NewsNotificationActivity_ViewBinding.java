/*
 * Fills four view fields of NewsNotificationActivity (a title bar, two switches and a linear
 * layout) from a root view, and clears them again. The constructor looks each view up by id under
 * source and casts it to the field's type. unbind drops the activity reference first and then
 * nulls every field, so the views are no longer held through the activity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class NewsNotificationActivity_ViewBinding implements Unbinder {
  private NewsNotificationActivity target;

  @UiThread
  public NewsNotificationActivity_ViewBinding(NewsNotificationActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field given in the quoted string, if no view with that id
    // exists under source or it has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mBtnSwitchAccept = Utils.findRequiredViewAsType(source, R.id.btn_switch_accept, "field 'mBtnSwitchAccept'", SwitchCompat.class);
    target.mBtnSwitchSound = Utils.findRequiredViewAsType(source, R.id.btn_switch_sound, "field 'mBtnSwitchSound'", SwitchCompat.class);
    target.mSoundLinear = Utils.findRequiredViewAsType(source, R.id.sound_linear, "field 'mSoundLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsNotificationActivity target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnSwitchAccept = null;
    target.mBtnSwitchSound = null;
    target.mSoundLinear = null;
  }
}
