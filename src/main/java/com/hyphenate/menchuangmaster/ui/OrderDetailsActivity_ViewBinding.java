/*
 * Connects OrderDetailsActivity to its layout. The constructor looks up each bound view by id
 * under the given root and stores it in the matching field of the activity, and unbind later drops
 * those references. Each lookup passes its field name, so a missing view or a wrong type fails
 * with a message that points at that field. Calls run in a fixed order: one construction binds,
 * then one unbind clears.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind clears it, and a null here marks the bindings as
   * already released.
   */
  private OrderDetailsActivity target;

  @UiThread
  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, so a layout lacking any of these views fails here at bind time rather than
    // later on first use.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvOrderCode = Utils.findRequiredViewAsType(source, R.id.mTvOrderCode, "field 'mTvOrderCode'", TextView.class);
    target.mTvOrderCustomer = Utils.findRequiredViewAsType(source, R.id.mTvOrderCustomer, "field 'mTvOrderCustomer'", TextView.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.mTvOrderTime, "field 'mTvOrderTime'", TextView.class);
    target.mTvOrderFactory = Utils.findRequiredViewAsType(source, R.id.mTvOrderFactory, "field 'mTvOrderFactory'", TextView.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.mTvOrderState, "field 'mTvOrderState'", TextView.class);
    target.mTvProduceNum = Utils.findRequiredViewAsType(source, R.id.mTvProduceNum, "field 'mTvProduceNum'", TextView.class);
    target.mTvOrderAddress = Utils.findRequiredViewAsType(source, R.id.mTvOrderAddress, "field 'mTvOrderAddress'", TextView.class);
    target.productRecycler = Utils.findRequiredViewAsType(source, R.id.productRecycler, "field 'productRecycler'", EmptyRecyclerView.class);
    // productEmptyView is declared as a plain View, so only its presence is checked, not its type.
    target.productEmptyView = Utils.findRequiredView(source, R.id.productEmptyView, "field 'productEmptyView'");
    target.firstRuleRecycler = Utils.findRequiredViewAsType(source, R.id.firstRuleRecycler, "field 'firstRuleRecycler'", RecyclerView.class);
    target.againRecycler = Utils.findRequiredViewAsType(source, R.id.againRecycler, "field 'againRecycler'", RecyclerView.class);
    target.llFirstRule = Utils.findRequiredViewAsType(source, R.id.llFirstRule, "field 'llFirstRule'", LinearLayout.class);
    target.installRecycler = Utils.findRequiredViewAsType(source, R.id.installRecycler, "field 'installRecycler'", RecyclerView.class);
    target.llInstall = Utils.findRequiredViewAsType(source, R.id.llInstall, "field 'llInstall'", LinearLayout.class);
    target.llAgainRule = Utils.findRequiredViewAsType(source, R.id.llAgainRule, "field 'llAgainRule'", LinearLayout.class);
    target.cvDetails = Utils.findRequiredViewAsType(source, R.id.cvDetails, "field 'cvDetails'", CardView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.llChooseAll = Utils.findRequiredViewAsType(source, R.id.llChooseAll, "field 'llChooseAll'", LinearLayout.class);
    target.ivChooseAll = Utils.findRequiredViewAsType(source, R.id.ivChooseAll, "field 'ivChooseAll'", ImageView.class);
    target.tvChooseAll = Utils.findRequiredViewAsType(source, R.id.tvChooseAll, "field 'tvChooseAll'", TextView.class);
  }

  /**
   * Marked so that any subclass overriding unbind must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // A null target means unbind already ran; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the views be released along with the layout; after this, any use
    // of these fields in the activity sees null.
    target.mTitleBar = null;
    target.mTvOrderCode = null;
    target.mTvOrderCustomer = null;
    target.mTvOrderTime = null;
    target.mTvOrderFactory = null;
    target.mTvOrderState = null;
    target.mTvProduceNum = null;
    target.mTvOrderAddress = null;
    target.productRecycler = null;
    target.productEmptyView = null;
    target.firstRuleRecycler = null;
    target.againRecycler = null;
    target.llFirstRule = null;
    target.installRecycler = null;
    target.llInstall = null;
    target.llAgainRule = null;
    target.cvDetails = null;
    target.mSmartRefreshLayout = null;
    target.llChooseAll = null;
    target.ivChooseAll = null;
    target.tvChooseAll = null;
  }
}
