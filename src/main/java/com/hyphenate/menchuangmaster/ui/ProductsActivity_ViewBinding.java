/*
 * ButterKnife binder for ProductsActivity. The constructor finds the title bar, product recycler,
 * empty image and the three choose-all views by ID inside the given root and assigns them to the
 * activity's fields. unbind nulls those six fields and drops its reference to the activity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class ProductsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null afterwards marks the bindings as
   * cleared.
   */
  private ProductsActivity target;

  @UiThread
  public ProductsActivity_ViewBinding(ProductsActivity target, View source) {
    this.target = target;

    // Each lookup throws when its ID is missing or its view has another type, and the message
    // names the field, so the bound layout must provide all six views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mProductRecycler = Utils.findRequiredViewAsType(source, R.id.product_recycler, "field 'mProductRecycler'", EmptyRecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", ImageView.class);
    target.mIvChooseAll = Utils.findRequiredViewAsType(source, R.id.iv_chooseAll, "field 'mIvChooseAll'", ImageView.class);
    target.mTvChooseAll = Utils.findRequiredViewAsType(source, R.id.tv_chooseAll, "field 'mTvChooseAll'", TextView.class);
    target.mLlChooseAll = Utils.findRequiredViewAsType(source, R.id.ll_chooseAll, "field 'mLlChooseAll'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsActivity target = this.target;
    // Guards against a second unbind: target is cleared just below, so a repeated call throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mProductRecycler = null;
    target.mEmpty = null;
    target.mIvChooseAll = null;
    target.mTvChooseAll = null;
    target.mLlChooseAll = null;
  }
}
