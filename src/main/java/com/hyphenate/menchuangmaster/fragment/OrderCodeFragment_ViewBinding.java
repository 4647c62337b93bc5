/*
 * Fills the six view fields of an OrderCodeFragment from its inflated layout and clears them again
 * on unbind. The constructor runs on the UI thread, and unbind() succeeds only once.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class OrderCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second call is detected and rejected.
   */
  private OrderCodeFragment target;

  @UiThread
  public OrderCodeFragment_ViewBinding(OrderCodeFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, makes Utils throw an
    // exception naming the quoted field.
    target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.orderCode, "field 'mOrderCode'", EditText.class);
    target.mContractCode = Utils.findRequiredViewAsType(source, R.id.contractCode, "field 'mContractCode'", EditText.class);
    target.mProLineNumber = Utils.findRequiredViewAsType(source, R.id.proLineNumber, "field 'mProLineNumber'", EditText.class);
    target.mProLineView = Utils.findRequiredViewAsType(source, R.id.proLineView, "field 'mProLineView'", RelativeLayout.class);
    target.mProLable = Utils.findRequiredViewAsType(source, R.id.pro_lable, "field 'mProLable'", TextView.class);
    target.mBtSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'mBtSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point mBtSearch and the three edit texts are null, so searchOrder and
    // bindListeners must not run on an unbound fragment.
    target.mOrderCode = null;
    target.mContractCode = null;
    target.mProLineNumber = null;
    target.mProLineView = null;
    target.mProLable = null;
    target.mBtSearch = null;
  }
}
