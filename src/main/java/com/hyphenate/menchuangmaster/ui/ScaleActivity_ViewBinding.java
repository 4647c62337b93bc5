/*
 * Connects ScaleActivity's ScaleView and its back, save, text and delete image buttons to views
 * found in a root. It releases them again on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.ScaleView;

public class ScaleActivity_ViewBinding implements Unbinder {
  private ScaleActivity target;

  /**
   * Looks up the five views by id with a type check. A missing id stops binding with an error that
   * names the field.
   */
  @UiThread
  public ScaleActivity_ViewBinding(ScaleActivity target, View source) {
    this.target = target;

    target.mScaleView = Utils.findRequiredViewAsType(source, R.id.scale_view, "field 'mScaleView'", ScaleView.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'mIbBack'", ImageButton.class);
    target.mIbSave = Utils.findRequiredViewAsType(source, R.id.ibSave, "field 'mIbSave'", ImageButton.class);
    target.mIbText = Utils.findRequiredViewAsType(source, R.id.ibText, "field 'mIbText'", ImageButton.class);
    target.mIbDel = Utils.findRequiredViewAsType(source, R.id.ibDel, "field 'mIbDel'", ImageButton.class);
  }

  /**
   * Allowed only once. The target is nulled first, and a second call throws "Bindings already
   * cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    ScaleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleView = null;
    target.mIbBack = null;
    target.mIbSave = null;
    target.mIbText = null;
    target.mIbDel = null;
  }
}
