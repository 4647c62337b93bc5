/*
 * Binds AddShopActivity's eight annotated view fields (back button, search box, clear icon, search
 * button, tip, list, header and refresh layout) from a root view and clears them on unbind. A
 * missing view id or a view of the wrong type makes the lookup throw, so the layout must provide
 * every id. unbind nulls the stored target first, so a second call throws "Bindings already
 * cleared." instead of running again.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddShopActivity_ViewBinding implements Unbinder {
  private AddShopActivity target;

  @UiThread
  public AddShopActivity_ViewBinding(AddShopActivity target, View source) {
    // The target is kept so that unbind can null the same fields later.
    this.target = target;

    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mTvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'mTvHead'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShopActivity target = this.target;
    // The same guard as in the other bindings: the first unbind clears the target, so any repeated
    // call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlBack = null;
    target.mEtSearch = null;
    target.mIvClear = null;
    target.mTvSearch = null;
    target.mTvTip = null;
    target.mRecycler = null;
    target.mTvHead = null;
    target.smartRefreshLayout = null;
  }
}
