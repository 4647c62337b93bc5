/*
 * Shows a staff member's work orders as a paged, sortable list, with header buttons for contacts,
 * group creation, adding friends and camera scanning. onCreateView binds the views, creates the
 * shared workOrders list and then wires the listeners and adapter; onResume and a sticky EventBus
 * message each empty that list and request page 1 again. loadData posts the filter, sort and page
 * fields to the server, turns each non-cancelled JSON row into a WorkOrderBean appended to
 * workOrders, and advances pageIndex. A generation counter makes it drop responses from superseded
 * fresh loads. Row buttons open measuring or installation screens or cancel an order, and the
 * first accepted load may show a due-task reminder.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.bean.WorkOrderBean;
import com.hyphenate.menchuangmaster.ui.AddFriendActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.MeasureActivity;
import com.hyphenate.menchuangmaster.ui.InstallActivity;
import com.hyphenate.menchuangmaster.ui.OrderSearchActivity;
import com.hyphenate.menchuangmaster.ui.ScanActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The camera permission for startScan is requested and answered through StaffFragmentPermissions,
 * which the scan menu entry and onRequestPermissionsResult call.
 */
@RuntimePermissions
public class StaffFragment extends BaseFragment {
    /**
     * Views are bound by ButterKnife in onCreateView. ButterKnife's unbind in onDestroyView sets
     * them back to null, which is why the network callbacks check mSmartRefreshLayout before
     * touching it.
     */
    @BindView(R.id.ll_search_view)
    LinearLayout mLlSearchView;
    @BindView(R.id.iv_important)
    ImageView mIvImportant;
    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.empty)
    View mEmpty;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.layout_ble)
    LinearLayout mLayoutBle;
    @BindView(R.id.fl_ble_small)
    FrameLayout mFlBleSmall;
    @BindView(R.id.btn_add_friend)
    ImageButton mBtnAddFriend;
    @BindView(R.id.btn_friend_list)
    ImageButton mBtnFriendList;
    @BindView(R.id.fl_ble_new_tool)
    FrameLayout FlBleNewTool;
    @BindView(R.id.fl_ble_connected)
    FrameLayout FlBleConnected;
    @BindView(R.id.tv_task_list)
    TextView mTvTaskList;
    @BindView(R.id.tv_new_tool)
    TextView mTvNewTool;
    @BindView(R.id.tv_ble_connected)
    TextView mTvBleConnected;
    /**
     * Root layout used only as the anchor for centring the due-task popup.
     */
    @BindView(R.id.main)
    LinearLayout main;

    /**
     * Kept across calls: showTaskPopup creates it the first time it is needed and reuses it after
     * that.
     */
    PopupWindow popupWindow;

    /**
     * These filter values are not reassigned anywhere in this class, so every request sends these
     * defaults.
     */
    String startTime = "";
    String keyWord = "";
    String workOrderType = "0";
    String workOrderStatus = "0";
    String factoryId = "0";
    /**
     * Changes only together with sortAscending, in the sort toggle.
     */
    String sortBy = "WorkTime ASC";
    /**
     * Set to true by initData on each view creation and cleared after the first accepted load, so
     * the reminder is checked at most once per view.
     */
    boolean firstLoad;
    Unbinder binder;

    /**
     * The next page number to request. Callers reset it to 1 before a fresh load, and it advances
     * only when a response of the current generation arrives.
     */
    int pageIndex = 1;
    /**
     * Total page count from the last accepted response. It is 0 before any response, so a
     * load-more gesture at that point finds 1 > 0 and reports no more data.
     */
    int pageCount;
    /**
     * Incremented by each fresh load (mode 0). A response is applied only if this still matches
     * the value captured when its request was sent.
     */
    int loadGeneration;

    /**
     * The adapter holds this same list, so every change here must be followed by a matching notify
     * call on the adapter.
     */
    List<WorkOrderBean> workOrders;
    BaseRecyclerViewAdapter adapter;
    /**
     * True while sorting by WorkTime ascending. showTaskPopup relies on it to treat the first row
     * as the earliest task.
     */
    boolean sortAscending = true;

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads the arguments.
     */
    public static StaffFragment newInstance() {
        Bundle args = new Bundle();
        StaffFragment fragment = new StaffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before initListeners, because initRecycler passes workOrders to the adapter and
     * would otherwise hand it a null list.
     */
    private void initData() {
        workOrders = new ArrayList<>();
        firstLoad = true;
    }

    /**
     * Wires the header buttons, the sort toggle and the load-more callback, and builds the
     * recycler. It depends on the views bound in onCreateView.
     */
    private void initListeners() {
        mBtnAddFriend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAddMenu();
            }
        });
        mBtnFriendList.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(ContactsActivity.class);
            }
        });
        mLlSearchView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), OrderSearchActivity.class);
                intent.putExtra("from", "main");
                intent.putExtra("flag", "staff");
                startActivity(intent);
            }
        });
        mIvImportant.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CommonDialogFragment dialogFragment = DialogHelper.showDialog(getActivity().getSupportFragmentManager(), "sortBy");
                // Each tap flips between the two orders, resets to page 1, empties the list and
                // reloads. For example, the first tap from the default state sends SortBy
                // "CreateTime DESC" with PageIndex 1 and shows the descending icon.
                if (sortAscending) {
                    sortAscending = false;
                    mIvImportant.setImageResource(R.drawable.ic_descending_order);
                    pageIndex = 1;
                    sortBy = "CreateTime DESC";
                    workOrders.clear();
                    adapter.notifyDataSetChanged();
                    // A mode-0 load raises loadGeneration, so a page still in flight for the
                    // previous sort order is discarded when it arrives.
                    loadData(0);

                } else {
                    sortAscending = true;
                    mIvImportant.setImageResource(R.drawable.ic_ascending_order);
                    pageIndex = 1;
                    sortBy = "WorkTime ASC";
                    workOrders.clear();
                    adapter.notifyDataSetChanged();
                    loadData(0);
                }
                dialogFragment.dismiss();
            }
        });
        initRecycler();
        // Pull-to-refresh is off; only pull-up load-more is active, and the list ignores touches
        // while a page loads.
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: the server reported PageCount 3 and three pages were accepted, so
                // pageIndex is 4 > 3. The footer then shows no more data instead of sending a
                // request.
                if (pageIndex > pageCount) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadData(1);
                }
            }
        });
    }

    /**
     * Builds a new popup each time, dropping down below the add button, with three entries that
     * each dismiss it.
     */
    private void showAddMenu() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_menu, null);
        PopupWindow popup = new PopupWindow(view);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to half opacity; the dismiss listener restores full opacity
        // however the popup closes.
        AppUtils.setWindowAlpha(0.5f, getActivity());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // restore the window brightness
                AppUtils.setWindowAlpha(1f, getActivity());
            }
        });
        TextView tvCreateGroup = view.findViewById(R.id.tv_create_group);
        TextView tvAddFriend = view.findViewById(R.id.tv_add_friend);
        TextView tvScan = view.findViewById(R.id.tv_scan);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.showAsDropDown(mBtnAddFriend);

        tvAddFriend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(AddFriendActivity.class);
                popup.dismiss();
            }
        });
        tvCreateGroup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(getActivity(), ContactsActivity.class);
                intent.putExtra("flag", "selectModel");
                intent.putExtra("from", "createGroup");
                startActivity(intent);
            }
        });
        tvScan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popup.dismiss();
                // Goes through the permission helper rather than opening ScanActivity directly, so
                // startScan runs only once the camera permission is handled.
                StaffFragmentPermissions.checkCameraPermission(StaffFragment.this);
            }
        });
    }


    /**
     * Binds each WorkOrderBean into item_work_order and attaches the empty view. Row taps mark
     * unread orders as read before opening their details.
     */
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerViewAdapter<WorkOrderBean>(getActivity(), R.layout.item_work_order, workOrders) {
            @Override
            public void convert(CommonViewHolder holder, WorkOrderBean worker, int position) {
                // The labels are fixed text followed by the bean's values.
                holder.setText(R.id.tv_order_number, "订单编号:  " + worker.getOrderHeaderCode());
                // A placeholder label replaces an empty customer name; the phone number is shown
                // either way.
                if (TextUtils.isEmpty(worker.getCustomerName())) {
                    holder.setText(R.id.tv_user_name, "暂无名称          " + worker.getCustomerTel());
                } else {
                    holder.setText(R.id.tv_user_name, worker.getCustomerName() + "          " + worker.getCustomerTel());
                }
                holder.setVisible(R.id.ll_countdown, true);
                holder.setVisible(R.id.tv_countdown, true);
                // An empty ReadTime means the order has not been opened yet, so the new badge is
                // shown.
                if (TextUtils.isEmpty(worker.getReadTime())) {
                    holder.setVisible(R.id.iv_new, true);
                } else {
                    holder.setVisible(R.id.iv_new, false);
                }
                // Example: daysUntil returning -2 shows the overdue label with 2 days, while 5
                // shows the remaining label with 5 days.
                long howManyDaysLater = TimeUtils.daysUntil(worker.getWorkTime());
                if (howManyDaysLater < 0) {
                    holder.setText(R.id.tv_countdown, "已超时" + (-howManyDaysLater) + "天");
                } else {
                    holder.setText(R.id.tv_countdown, "还剩" + howManyDaysLater + "天");
                }
                holder.setVisible(R.id.btn_title_bar_right, true);
                holder.setText(R.id.btn_title_bar_right, "取消任务");
                // Cancelling asks for confirmation first. The positive callback captures the bean,
                // not the row position, because the position may be stale by the time the user
                // confirms.
                holder.setOnViewClickListener(R.id.btn_title_bar_right, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        DialogHelper.showConfirmDialog(getActivity().getSupportFragmentManager(), "cancelTask", "",
                                "是否确定取消任务", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // earlier removals shift the list, so look the position up again
                                        int current = workOrders.indexOf(worker);
                                        // -1 means the bean is no longer in the list, so no
                                        // request is sent.
                                        if (current >= 0) {
                                            cancelWorkOrder(current);
                                        }
                                    }
                                });
                    }
                });
                holder.setText(R.id.tv_user_address, worker.getCustomerAddress());
                holder.setText(R.id.tv_order_source, "订单来源: " + worker.getOrderFromFactoryName());
                if (!TextUtils.isEmpty(worker.getRemark())) {
                    holder.setVisible(R.id.tv_remark, true);
                    holder.setText(R.id.tv_remark, "备注: " + worker.getRemark());
                } else {
                    holder.setVisible(R.id.tv_remark, false);
                }
                // type "1" is a measuring order, anything else an installation order
                if (worker.getWorkOrderType().equals("1")) {
                    holder.setText(R.id.tv_order_type, "订单状态:待丈量");
                    // Only the text before the first space of WorkTime is shown.
                    holder.setText(R.id.tv_work_time, "丈量时间: " + worker.getWorkTime().split(" ")[0]);
                    holder.setText(R.id.tv_order_count, "丈量个数: " + worker.getMeasureCount() + "个");
                    holder.setVisible(R.id.tv_goods_address, false);
                    holder.setText(R.id.btn_action, "立即丈量");
                    holder.setTextColor(R.id.btn_action, R.color.textColorLightGreen);
                    holder.setBackgroundResource(R.id.btn_action, R.drawable.btn_green);
                    holder.setOnViewClickListener(R.id.btn_action, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent intent = new Intent(getActivity(), MeasureActivity.class);
                            intent.putExtra("WorkOrderHeaderID", worker.getWorkOrderHeaderID());
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.setText(R.id.tv_order_type, "订单状态: 待安装");
                    holder.setText(R.id.tv_work_time, "安装时间: " + worker.getWorkTime().split(" ")[0]);
                    // Shows installed count over detail count, and adds the pickup address that
                    // measuring rows hide.
                    holder.setText(R.id.tv_order_count, "产品数量: " + worker.getInstallCount() + " / " + worker.getDetailCount());
                    holder.setVisible(R.id.tv_goods_address, true);
                    holder.setText(R.id.tv_goods_address, "提货地址: " + worker.getGoodsAddress());
                    holder.setText(R.id.btn_action, "立即安装");
                    holder.setTextColor(R.id.btn_action, R.color.textColorLightOrange);
                    holder.setBackgroundResource(R.id.btn_action, R.drawable.btn_orange);
                    holder.setOnViewClickListener(R.id.btn_action, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Intent intent = new Intent(getActivity(), InstallActivity.class);
                            intent.putExtra("WorkOrderHeaderID", worker.getWorkOrderHeaderID());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        mRecycler.setAdapter(adapter);
        mRecycler.setEmptyView(mEmpty);
        // The read update is sent without waiting for a reply. The bean is marked read locally at
        // once so the new badge disappears, and then the detail screen opens with the order's ID
        // and code.
        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                if (TextUtils.isEmpty(workOrders.get(position).getReadTime())) {
                    Map<String, String> params = SignUtil.buildRequestParams();
                    params.put("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
                    params.put("IsRead", "1");
                    ServerApi.updateWorkOrderRead(getActivity(), params);
                    // mark as read locally
                    workOrders.get(position).setReadTime(AppUtils.getCurrentDateTime());
                    adapter.notifyItemChanged(position);
                }
                Intent intent = new Intent(getActivity(), WorkOrderInfoActivity.class);
                intent.putExtra("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
                intent.putExtra("OrderHeaderCode", workOrders.get(position).getOrderHeaderCode());
                startActivity(intent);
            }
        });
    }

    /**
     * Returns early when no reminder setting is stored. Otherwise it checks only the first row,
     * and only while sorting ascending, where that row has the earliest WorkTime.
     */
    private void showTaskPopup() {
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getTaskRemind())) {
            return;
        }
        // remind when the earliest task is due within the configured number of days
        if (sortAscending && workOrders.size() > 0) {
            long howManyDaysLater = TimeUtils.daysUntil(workOrders.get(0).getWorkTime());
            // The stored setting must parse as a whole number. Example: a setting of "3" and a
            // first task 2 days away gives 2 < 3, so the popup shows; overdue tasks are negative
            // and always pass.
            if (howManyDaysLater < Long.valueOf(PreferenceStore.getInstance().getTaskRemind())) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_task_pop_up, null);
                // A layout is inflated on every call, but the PopupWindow is built only when the
                // field is still null.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(view);
                }
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                AppUtils.setWindowAlpha(0.5f, getActivity());
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // restore the window brightness
                        AppUtils.setWindowAlpha(1f, getActivity());
                    }
                });
                ImageView ivClose = view.findViewById(R.id.iv_close);
                TextView tvTaskList = view.findViewById(R.id.tv_check_task);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                // Centred over the main layout, with the window dimmed until dismissal restores
                // it.
                popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                tvTaskList.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        popupWindow.dismiss();
                        // Dismisses first so the dismiss listener restores the window opacity
                        // before the task list opens.
                        openActivity(TaskListActivity.class);
                    }
                });
            }
        }
    }

    /**
     * Registers here, after onCreateView has built the list and adapter, because a sticky event is
     * delivered during registration and onRefreshData uses both. The isRegistered guard avoids
     * registering twice if this runs again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        binder = ButterKnife.bind(this, view);
        initData();
        initListeners();
        return view;
    }

    /**
     * Unregisters only when the fragment itself is destroyed, so events can still arrive between
     * onDestroyView and onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the load callbacks guard against the resulting null refresh
        // layout.
        binder.unbind();
    }

    /**
     * Sticky, so a message posted before registration is still delivered. Only message "22"
     * triggers a reload, done the same way as in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshData(Event.NotifyEvent event) {
        if (event.getMsg().equals("22")) {
            // The size is read before clearing, so the removal notice covers exactly the rows that
            // were shown.
            int count = workOrders.size();
            workOrders.clear();
            adapter.notifyItemRangeRemoved(0, count);
            pageIndex = 1;
            loadData(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        StaffFragmentPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Opens the scanner; it is reached through the permission helper rather than called directly
     * from this class.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startScan() {
        openActivity(ScanActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = workOrders.size();
        workOrders.clear();
        adapter.notifyItemRangeRemoved(0, count);
        pageIndex = 1;
        loadData(0);
    }

    /**
     * Status "3" is the value loadData treats as cancelled. The order is looked up again when the
     * server answers.
     */
    private void cancelWorkOrder(int position) {
        // Sends status "3" for this order. The bean is captured rather than the position, because
        // the list can change while the request is pending.
        Map<String, String> params = SignUtil.buildRequestParams();
        final WorkOrderBean order = workOrders.get(position);
        params.put("WorkOrderHeaderID", order.getWorkOrderHeaderID());
        params.put("WorkOrderHeaderStatus", "3");
        params.put("IsTSUser", "0");
        ServerApi.updateWorkOrderHeaderStatus(getActivity(), params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                // If the order is still present it is removed at its current index; otherwise, for
                // example after a reload emptied the list, nothing changes.
                int current = workOrders.indexOf(order);
                if (current >= 0) {
                    workOrders.remove(current);
                    adapter.notifyItemRemoved(current);
                }
            }
        });
    }

    /**
     * @param loadMode 0 loads a fresh list, 1 appends the next page after a load-more gesture
     */
    private void loadData(final int loadMode) {
        // Sends the page size fixed at 10 with the current pageIndex and sortBy. The callers
        // decide the page: 1 for fresh loads and the advanced value for load-more.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("TSFactoryID", factoryId);
        params.put("StartTime", startTime);
        params.put("EndTime", "");
        params.put("KeyWord", keyWord);
        params.put("WorkOrderType", workOrderType);
        params.put("WorkMeasureType", "0");
        params.put("WorkOrderHeaderStatus", workOrderStatus);
        params.put("PageIndex", "" + pageIndex);
        params.put("PageSize", "10");
        params.put("SortBy", sortBy);
        // Only fresh loads start a new generation. Load-more shares the current one, so a fresh
        // load started meanwhile makes that page's response stale.
        if (loadMode == 0) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        ServerApi.getWorkOrderPagerForWork(getActivity(), params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject result) {
                // Stale responses change nothing. A stale load-more still closes the footer as
                // failed so the refresh layout is not left loading.
                if (generation != loadGeneration) {
                    if (loadMode == 1 && mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                // pageIndex advances even when every row on the page was skipped as cancelled, so
                // a page can add fewer than 10 rows, or none.
                pageIndex++;
                // PageCount is read as a string and parsed, so it must be a numeric value.
                pageCount = Integer.valueOf(result.get("PageCount").getAsString());

                JsonArray data = result.get("data").getAsJsonArray();
                for (int i = 0; i < data.size(); i++) {
                    JsonObject item = data.get(i).getAsJsonObject();
                    // skip cancelled work orders
                    if (item.get("WorkOrderHeaderStatus").getAsString().equals("3")) {
                        continue;
                    }
                    // Every field is read with getAsString, so each row is expected to carry all
                    // these keys with values that can be read as strings.
                    WorkOrderBean workOrderBean = new WorkOrderBean();
                    workOrderBean.setOrderHeaderID(item.get("OrderHeaderID").getAsString());
                    workOrderBean.setWorkOrderHeaderID(item.get("WorkOrderHeaderID").getAsString());
                    workOrderBean.setOrderHeaderCode(item.get("OrderHeaderCode").getAsString());
                    workOrderBean.setWorkMeasureType(item.get("WorkMeasureType").getAsString());
                    workOrderBean.setCustomerName(item.get("CustomerName").getAsString());
                    workOrderBean.setCustomerTel(item.get("CustomerTel").getAsString());
                    workOrderBean.setSalesTime(item.get("SalesTime").getAsString());
                    workOrderBean.setOrderTo(item.get("OrderTo").getAsString());
                    workOrderBean.setOrderToFactoryName(item.get("OrderToFactoryName").getAsString());
                    workOrderBean.setOrderFromFactoryName(item.get("OrderFromFactoryName").getAsString());
                    workOrderBean.setUnInstallCount(item.get("UnInstallCount").getAsString());
                    workOrderBean.setInstallCount(item.get("InstallCount").getAsString());
                    workOrderBean.setDetailCount(item.get("DetailCount").getAsString());
                    workOrderBean.setCustomerProvince(item.get("CustomerProvince").getAsString());
                    workOrderBean.setCustomerCity(item.get("CustomerCity").getAsString());
                    workOrderBean.setCustomerArea(item.get("CustomerArea").getAsString());
                    workOrderBean.setCustomerAddress(item.get("CustomerAddress").getAsString());
                    workOrderBean.setGoodsAddress(item.get("GoodsAddress").getAsString());
                    workOrderBean.setRemark(item.get("Remark").getAsString());
                    workOrderBean.setWorkUserID(item.get("WorkUserID").getAsString());
                    workOrderBean.setWorkTime(item.get("WorkTime").getAsString());
                    workOrderBean.setMeasureCount(item.get("MeasureCount").getAsString());
                    workOrderBean.setWorkUserName(item.get("WorkUserName").getAsString());
                    workOrderBean.setWorkOrderType(item.get("WorkOrderType").getAsString());
                    workOrderBean.setReadTime(item.get("ReadTime").getAsString());
                    workOrderBean.setWorkOrderHeaderStatus(item.get("WorkOrderHeaderStatus").getAsString());
                    // Rows are appended, so a fresh load depends on its caller having cleared the
                    // list first.
                    workOrders.add(workOrderBean);
                }
                // Only load-more needs the footer closed; fresh loads never opened it.
                if (loadMode == 1) {
                    if (mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.finishLoadMore(true);
                    }
                }
                // A full refresh, because the number of added rows varies once cancelled rows are
                // skipped.
                adapter.notifyDataSetChanged();
                // show the due-task reminder once after the first load
                if (firstLoad) {
                    firstLoad = false;
                    showTaskPopup();
                }
            }

            @Override
            public void onFailure() {
                if (loadMode == 1) {
                    if (mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                }
            }
        });
    }
}
