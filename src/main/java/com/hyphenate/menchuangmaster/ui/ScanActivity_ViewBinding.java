/*
 * Connects ScanActivity's preview SurfaceView and title bar to views found in a root, and clears
 * them on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * Both views are looked up by id with a checked cast. A missing id fails with an error naming
   * the field.
   */
  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    this.target = target;

    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mPreviewView'", SurfaceView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
  }

  /**
   * The target is nulled first, so calling unbind a second time throws "Bindings already cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewView = null;
    target.mTitleBar = null;
  }
}
