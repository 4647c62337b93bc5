/*
 * Connects StaffFragment's fifteen view fields to a view tree and clears them on unbind. The
 * fields cover the friend buttons, the search row, the ble status areas, the list with its empty
 * view and the refresh layout. Each lookup is required, so a missing id or a mismatched view type
 * fails when binding. unbind can run only once: it releases the target first, and a second call
 * throws.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StaffFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null once unbind has run.
   */
  private StaffFragment target;

  @UiThread
  public StaffFragment_ViewBinding(StaffFragment target, View source) {
    this.target = target;

    // The typed lookup checks the class, so the view at this id must be an ImageButton or a
    // subclass of it.
    target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.btn_add_friend, "field 'mBtnAddFriend'", ImageButton.class);
    target.mBtnFriendList = Utils.findRequiredViewAsType(source, R.id.btn_friend_list, "field 'mBtnFriendList'", ImageButton.class);
    target.mLlSearchView = Utils.findRequiredViewAsType(source, R.id.ll_search_view, "field 'mLlSearchView'", LinearLayout.class);
    target.mTvBleConnected = Utils.findRequiredViewAsType(source, R.id.tv_ble_connected, "field 'mTvBleConnected'", TextView.class);
    target.mTvNewTool = Utils.findRequiredViewAsType(source, R.id.tv_new_tool, "field 'mTvNewTool'", TextView.class);
    target.mLayoutBle = Utils.findRequiredViewAsType(source, R.id.layout_ble, "field 'mLayoutBle'", LinearLayout.class);
    target.mTvTaskList = Utils.findRequiredViewAsType(source, R.id.tv_task_list, "field 'mTvTaskList'", TextView.class);
    // Typed as the app's EmptyRecyclerView, so a plain RecyclerView at R.id.recycler fails the
    // type check.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EmptyRecyclerView.class);
    // Uses the untyped lookup, so any kind of view at R.id.empty is accepted, though one must
    // still exist.
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.FlBleConnected = Utils.findRequiredViewAsType(source, R.id.fl_ble_connected, "field 'FlBleConnected'", FrameLayout.class);
    target.FlBleNewTool = Utils.findRequiredViewAsType(source, R.id.fl_ble_new_tool, "field 'FlBleNewTool'", FrameLayout.class);
    // The layout must declare the SmartRefreshLayout class from the SmartRefresh library at this
    // id.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mFlBleSmall = Utils.findRequiredViewAsType(source, R.id.fl_ble_small, "field 'mFlBleSmall'", FrameLayout.class);
    target.mIvImportant = Utils.findRequiredViewAsType(source, R.id.iv_important, "field 'mIvImportant'", ImageView.class);
    // The field named main binds the LinearLayout found at R.id.main.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffFragment target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, one for one, so no view of the old tree stays
    // reachable through the fragment.
    target.mBtnAddFriend = null;
    target.mBtnFriendList = null;
    target.mLlSearchView = null;
    target.mTvBleConnected = null;
    target.mTvNewTool = null;
    target.mLayoutBle = null;
    target.mTvTaskList = null;
    target.mRecycler = null;
    target.mEmpty = null;
    target.FlBleConnected = null;
    target.FlBleNewTool = null;
    target.mSmartRefreshLayout = null;
    target.mFlBleSmall = null;
    target.mIvImportant = null;
    target.main = null;
  }
}
