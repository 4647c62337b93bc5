/*
 * Connects WorkOrderInfoActivity to its layout: the constructor finds each view by id in the given
 * root and writes it into the matching activity field. unbind writes null into every field and
 * drops the stored activity, so a second unbind throws.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorkOrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * This holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private WorkOrderInfoActivity target;

  @UiThread
  public WorkOrderInfoActivity_ViewBinding(WorkOrderInfoActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type; the quoted field name
    // appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'mTvOrderCode'", TextView.class);
    target.mTvOrderCustomer = Utils.findRequiredViewAsType(source, R.id.tv_order_customer, "field 'mTvOrderCustomer'", TextView.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvOrderFactory = Utils.findRequiredViewAsType(source, R.id.tv_order_factory, "field 'mTvOrderFactory'", TextView.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'mTvOrderState'", TextView.class);
    target.mTvProduceNum = Utils.findRequiredViewAsType(source, R.id.tv_produce_num, "field 'mTvProduceNum'", TextView.class);
    target.mTvOrderAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'mTvOrderAddress'", TextView.class);
    target.mProductRecycler = Utils.findRequiredViewAsType(source, R.id.product_recycler, "field 'mProductRecycler'", RecyclerView.class);
    // mEmpty is declared as a plain View, so it is found without a type cast.
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mTvOrderRemark = Utils.findRequiredViewAsType(source, R.id.tv_order_remark, "field 'mTvOrderRemark'", TextView.class);
    target.mTvGoodsAddress = Utils.findRequiredViewAsType(source, R.id.tv_goods_address, "field 'mTvGoodsAddress'", TextView.class);
    target.mFirstRuleRecycler = Utils.findRequiredViewAsType(source, R.id.first_rule_recycler, "field 'mFirstRuleRecycler'", RecyclerView.class);
    target.mLlFirstRule = Utils.findRequiredViewAsType(source, R.id.ll_first_rule, "field 'mLlFirstRule'", LinearLayout.class);
    target.mInstallRecycler = Utils.findRequiredViewAsType(source, R.id.install_recycler, "field 'mInstallRecycler'", RecyclerView.class);
    target.mLlInstall = Utils.findRequiredViewAsType(source, R.id.ll_install, "field 'mLlInstall'", LinearLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderInfoActivity target = this.target;
    // Calling unbind twice is rejected here rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored activity is cleared before the fields are, so this binder no longer refers to it.
    this.target = null;

    // Nulling each field drops the activity's hold on views from the layout that was bound.
    target.mTitleBar = null;
    target.mTvOrderCode = null;
    target.mTvOrderCustomer = null;
    target.mTvOrderTime = null;
    target.mTvOrderFactory = null;
    target.mTvOrderState = null;
    target.mTvProduceNum = null;
    target.mTvOrderAddress = null;
    target.mProductRecycler = null;
    target.mEmpty = null;
    target.mTvOrderRemark = null;
    target.mTvGoodsAddress = null;
    target.mFirstRuleRecycler = null;
    target.mLlFirstRule = null;
    target.mInstallRecycler = null;
    target.mLlInstall = null;
    target.mSmartRefreshLayout = null;
  }
}
