/*
 * Butter Knife binding for ShowAddressActivity: the constructor looks up the title bar and the map
 * view by id in the given root view and assigns them to the activity's fields. unbind sets those
 * fields and the stored target to null.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ShowAddressActivity_ViewBinding implements Unbinder {
  private ShowAddressActivity target;

  @UiThread
  public ShowAddressActivity_ViewBinding(ShowAddressActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowAddressActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mMapView = null;
  }
}
