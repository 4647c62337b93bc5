/*
 * Shows install work orders in two lists, unscheduled at the top and finished below, both filled
 * from one paged server query. loadOrders builds the request from the shared keyWord, startTime,
 * status and pageIndex fields. On success it parses both arrays of the reply into OrderBean lists
 * that the two adapters display. Pull-to-refresh, the search screen and the filter screen each
 * clear both lists, reset pageIndex to 1 and call loadOrders(0); load-more calls loadOrders(1),
 * which appends only finished orders. Screens opened for a result report back through
 * onActivityResult, and choosing products on an unscheduled order leads on to DispatchActivity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.OrderBean;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.MaxRecyclerView;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstallListActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rlSearch)
    FrameLayout mRlSearch;
    @BindView(R.id.unPlanRecycler)
    MaxRecyclerView unPlanRecycler;
    /**
     * Adapter over unPlanList, built in initRecyclers; the success callback and every reset path
     * notify it, so it must exist before the first load finishes.
     */
    BaseRecyclerViewAdapter<OrderBean> unPlanAdapter;

    @BindView(R.id.endPlanRecycler)
    EmptyRecyclerView endPlanRecycler;
    @BindView(R.id.emptyView)
    View mEmptyView;

    /**
     * Adapter over endPlanList; it is the only adapter notified after a load-more, because only
     * its list grows then.
     */
    BaseRecyclerViewAdapter<OrderBean> endPlanAdapter;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Filter values sent with every request: keyWord comes from the search screen, and startTime
     * and status come from the filter screen. status starts at "-1" and the other two start empty
     * until a screen returns values.
     */
    String keyWord = "", startTime = "", status = "-1";
    /**
     * pageIndex is the 1-based page the next request asks for, and it moves forward only on a
     * successful reply. pageCount is the total the server last reported and stays 0 until the
     * first reply, so a load-more before then ends with no more data.
     */
    int pageIndex = 1, pageCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_plan_list;
    }

    @Override
    public void initView() {
        // The flag limits the automatic refresh to the first initView call; autoRefresh fires the
        // refresh listener set in initData, which does the first load.
        if (needAutoRefresh) {
            needAutoRefresh = false;
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * loadMode 0 is a full reload (refresh, search or filter) that fills both lists; 1 is a
     * load-more that appends only finished orders. This method only ever adds to the lists, so a
     * caller of mode 0 must clear them and set pageIndex to 1 first.
     */
    private void loadOrders(int loadMode) {
        Map<String, String> commParam = SignUtil.buildRequestParams();
        commParam.put("PageIndex", pageIndex + "");
        // The page size of 10 matches the cap of 10 unscheduled rows taken from each reply below.
        commParam.put("PageSize", "10");
        commParam.put("KeyWord", keyWord);
        commParam.put("StartTime", startTime);
        // The end of the date range is always today's date, taken when the request is built; only
        // the start comes from the filter.
        commParam.put("EndTime", AppUtils.getCurrentDate());
        commParam.put("WorkOrderType", "2");
        commParam.put("WorkMeasureType", "0");
        commParam.put("WorkOrderHeaderStatus", status);

        // Both callbacks close whichever indicator loadMode started, refresh for 0 and load-more
        // for 1.
        ServerApi.getWorkOrderPager(this, commParam, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject bean) {
                // pageIndex advances here and not before the call, so a failed request leaves it
                // unchanged and the next load-more asks for the same page. Example: with pageCount
                // 3, successful loads of pages 1, 2 and 3 leave pageIndex at 4, and the next
                // load-more stops.
                pageIndex++;
                // Every key read from the reply and from its entries below must be present, since
                // JsonObject.get returns null for an absent key.
                JsonObject data = bean.get("data").getAsJsonObject();
                // 未安排
                unPlanJson = data.get("unPlanJson").getAsJsonArray();
                JsonArray endPlanJson = data.get("endPlanJson").getAsJsonArray();
                // RowCount and PageCount are read from the top level of the reply, beside data,
                // not from inside it.
                rowCount = bean.get("RowCount").getAsString();
                pageCount = Integer.valueOf(bean.get("PageCount").getAsString());

                // The more link shows only when this reply carries 10 or more unscheduled orders:
                // 14 entries show it, 7 hide it.
                mTvMore.setVisibility(unPlanJson.size() < 10 ? View.GONE : View.VISIBLE);
                // Unscheduled orders are taken only on a full reload, so a load-more never changes
                // the top list.
                if (loadMode == 0 && unPlanJson.size() > 0) {
                    // At most the first 10 entries are listed: 14 entries give k = 10 and 7 give k
                    // = 7. The whole array stays in unPlanJson for the more screen.
                    int k = unPlanJson.size() < 10 ? unPlanJson.size() : 10;
                    for (int i = 0; i < k; i++) {
                        JsonObject jsonObject1 = unPlanJson.get(i).getAsJsonObject();
                        OrderBean orderBean = new OrderBean();
                        orderBean.setOrderHeaderID(jsonObject1.get("OrderHeaderID").getAsString());
                        orderBean.setOrderCustomerName(jsonObject1.get("OrderCustomerName").getAsString());
                        orderBean.setOrderToFactoryName(jsonObject1.get("OrderToFactoryName").getAsString());
                        orderBean.setOrderHeaderCode(jsonObject1.get("OrderHeaderCode").getAsString());
                        orderBean.setCustomerTel(jsonObject1.get("CustomerTel").getAsString());
                        orderBean.setCustomerAddress(jsonObject1.get("CustomerAddress").getAsString());
                        orderBean.setCustomerProvince(jsonObject1.get("CustomerProvince").getAsString());
                        orderBean.setCustomerCity(jsonObject1.get("CustomerCity").getAsString());
                        orderBean.setCustomerArea(jsonObject1.get("CustomerArea").getAsString());
                        // Unscheduled entries take the order date from OrderTime and the work time
                        // from WorkTime; finished entries below read CustomerName, SalesTime and
                        // EndTime instead.
                        orderBean.setSalesTime(jsonObject1.get("OrderTime").getAsString());
                        orderBean.setMeasureStatus(jsonObject1.get("MeasureStatus").getAsString());
                        orderBean.setInstallStatus(jsonObject1.get("InstallStatus").getAsString());
                        orderBean.setHeaderRemark(jsonObject1.get("Remark").getAsString());
                        orderBean.setWorkUserID(jsonObject1.get("WorkUserID").getAsString());
                        orderBean.setWorkTime(jsonObject1.get("WorkTime").getAsString());
                        orderBean.setMeasureCount(jsonObject1.get("MeasureCount").getAsString());
                        orderBean.setWorkUserName(jsonObject1.get("WorkUserName").getAsString());
                        orderBean.setDetailCount(jsonObject1.get("DetailCount").getAsString());
                        orderBean.setInstallCount(jsonObject1.get("InstallCount").getAsString());
                        orderBean.setUnInstallCount(jsonObject1.get("UnInstallCount").getAsString());
                        unPlanList.add(orderBean);
                    }
                }

                // Finished orders are appended in full in both modes, which is how load-more
                // paging grows the lower list.
                for (int i = 0; i < endPlanJson.size(); i++) {
                    JsonObject jsonObject1 = endPlanJson.get(i).getAsJsonObject();
                    OrderBean orderBean = new OrderBean();
                    orderBean.setOrderHeaderID(jsonObject1.get("OrderHeaderID").getAsString());
                    orderBean.setOrderCustomerName(jsonObject1.get("CustomerName").getAsString());
                    orderBean.setOrderToFactoryName(jsonObject1.get("OrderToFactoryName").getAsString());
                    orderBean.setOrderHeaderCode(jsonObject1.get("OrderHeaderCode").getAsString());
                    orderBean.setCustomerTel(jsonObject1.get("CustomerTel").getAsString());
                    orderBean.setCustomerAddress(jsonObject1.get("CustomerAddress").getAsString());
                    orderBean.setCustomerProvince(jsonObject1.get("CustomerProvince").getAsString());
                    orderBean.setCustomerCity(jsonObject1.get("CustomerCity").getAsString());
                    orderBean.setCustomerArea(jsonObject1.get("CustomerArea").getAsString());
                    orderBean.setSalesTime(jsonObject1.get("SalesTime").getAsString());
                    orderBean.setHeaderRemark(jsonObject1.get("Remark").getAsString());
                    orderBean.setWorkUserID(jsonObject1.get("WorkUserID").getAsString());
                    // The finish time is stored as the work time, and the finished-row adapter
                    // prints it as the install date. Measure and install status are not read for
                    // finished entries, because their rows show a fixed status.
                    orderBean.setWorkTime(jsonObject1.get("EndTime").getAsString());
                    orderBean.setMeasureCount(jsonObject1.get("MeasureCount").getAsString());
                    orderBean.setWorkUserName(jsonObject1.get("WorkUserName").getAsString());
                    orderBean.setDetailCount(jsonObject1.get("DetailCount").getAsString());
                    orderBean.setInstallCount(jsonObject1.get("InstallCount").getAsString());
                    orderBean.setUnInstallCount(jsonObject1.get("UnInstallCount").getAsString());
                    endPlanList.add(orderBean);
                }
                // Each branch closes the indicator that started the load as successful; load-more
                // notifies only the lower adapter because only its list changed.
                switch (loadMode) {
                    case 0:
                        mSmartRefreshLayout.finishRefresh(true);
                        unPlanAdapter.notifyDataSetChanged();
                        endPlanAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mSmartRefreshLayout.finishLoadMore(true);
                        endPlanAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure() {
                // On failure both lists and pageIndex stay as they were; only the running refresh
                // or load-more indicator is closed as failed.
                switch (loadMode) {
                    case 0:
                        mSmartRefreshLayout.finishRefresh(false);
                        break;
                    case 1:
                        mSmartRefreshLayout.finishLoadMore(false);
                        break;

                }
            }
        });
    }

    /**
     * Backing lists for the two adapters. They are only cleared and appended in place, never
     * reassigned, since the adapters were built on these same objects.
     */
    List<OrderBean> unPlanList = new ArrayList<>();
    List<OrderBean> endPlanList = new ArrayList<>();


    boolean needAutoRefresh = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is dropped before the result code is checked.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            // Each request code matches a screen this activity starts: 214 the filter screen, 211
            // the search screen, 234 order details opened from an unscheduled row.
            if (requestCode == 214) {
                applyFilter(data);
            } else if (requestCode == 211) {
                // A new keyword restarts from page 1 with empty lists, while startTime and status
                // keep their filter values.
                keyWord = data.getStringExtra("KeyWord");
                pageIndex = 1;
                endPlanList.clear();
                unPlanList.clear();
                unPlanAdapter.notifyDataSetChanged();
                endPlanAdapter.notifyDataSetChanged();
                loadOrders(0);

            } else if (requestCode == 234) {
                // The chosen products and the order come back from order details and are passed on
                // to DispatchActivity with workOrderType "2", the same value loadOrders sends.
                Intent intentChooseProducts = new Intent(this, DispatchActivity.class);
                intentChooseProducts.putStringArrayListExtra("products", data.getStringArrayListExtra("products"));
                intentChooseProducts.putExtra("orderBean", data.getSerializableExtra("order"));
                intentChooseProducts.putExtra("workOrderType", "2");
                startActivity(intentChooseProducts);
            }
        }

    }

    /**
     * Applies the filter screen's time and status. Both lists are emptied and shown empty, paging
     * restarts at 1, and a full reload runs with the new values while keyWord is kept. The dialog
     * is shown before the reset and dismissed as soon as loadOrders returns.
     */
    private void applyFilter(Intent data) {
        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "filterRefresh");
        unPlanList.clear();
        endPlanList.clear();
        unPlanAdapter.notifyDataSetChanged();
        endPlanAdapter.notifyDataSetChanged();
        pageIndex = 1;
        startTime = data.getStringExtra("time");
        status = data.getStringExtra("status");
        loadOrders(0);
        dialog.dismiss();
    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("安装列表");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTitleBar.rightImage.setImageResource(R.drawable.filter);
        // The filter screen is told which list it filters and answers through request code 214,
        // handled in onActivityResult.
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(InstallListActivity.this, FilterActivity.class);
                intent.putExtra("type", "install");
                startActivityForResult(intent, 214);
            }
        });

        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // The search screen returns its keyword through request code 211.
        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivityForResult(OrderSearchActivity.class, 211);
            }
        });

        initRecyclers();

        // Disabling the content while refreshing keeps rows from being tapped while both lists are
        // cleared and refilled.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh resets paging and clears both lists. The adapters are notified
                // of the clear at once and again when the response comes back.
                endPlanList.clear();
                unPlanList.clear();
                unPlanAdapter.notifyDataSetChanged();
                endPlanAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadOrders(0);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Once pageIndex passes pageCount every page has been fetched, so the footer is
                // set to no more data and no request is sent.
                if (pageIndex > pageCount) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadOrders(1);
                }

            }
        });

        // Passes the full unscheduled array from the last reply, not only the 10 rows shown, to
        // the screen that lists them all.
        mTvMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(InstallListActivity.this, unPlansActivity.class);
                intent.putExtra("unPlanJson", unPlanJson.toString());
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    String rowCount;
    /**
     * Whole unscheduled array from the most recent successful reply; it is null until the first
     * one arrives.
     */
    private JsonArray unPlanJson;

    /**
     * Both lists use the same row layout. Each convert call sets the visibility of the parts that
     * differ on every bind, so the same layout serves both kinds of row.
     */
    private void initRecyclers() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        unPlanRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off on both lists so they move with the surrounding refresh content
        // rather than scrolling on their own.
        unPlanRecycler.setNestedScrollingEnabled(false);
        unPlanRecycler.setHasFixedSize(true);
        unPlanAdapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.item_plan_order, unPlanList) {
            @Override
            public void convert(CommonViewHolder holder, final OrderBean bean, int position) {
                holder.setVisible(R.id.llDisPlan, false);
                holder.setText(R.id.tvOrderCode, "订单编号:  " + bean.getOrderHeaderCode());
                // An empty customer name is replaced by a placeholder label, and the phone number
                // follows either way.
                if (TextUtils.isEmpty(bean.getOrderCustomerName())) {
                    holder.setText(R.id.tvContact, "暂无名称       " + bean.getCustomerTel());
                } else {
                    holder.setText(R.id.tvContact, bean.getOrderCustomerName() + "       " + bean.getCustomerTel());
                }
                // Only the text before the first space is shown, so a value with a time part shows
                // just its date; a value without a space is shown whole.
                holder.setText(R.id.tvOrderTime, "订单日期: " + bean.getSalesTime().split(" ")[0]);
                holder.setText(R.id.tvOrderFactory, "订单工厂: " + bean.getOrderToFactoryName());
                holder.setVisible(R.id.llOrderNum, true);

                // Only install statuses "0" and "1" set a status text here.
                if (bean.getInstallStatus().equals("0")) {
                    holder.setText(R.id.tvOrderStatus, "订单状态: 待安排安装");
                } else if (bean.getInstallStatus().equals("1")) {
                    holder.setText(R.id.tvOrderStatus, "订单状态: 安装中");
                }

                holder.setVisible(R.id.tvNumberUnder, false);
                //产品
                holder.setText(R.id.tvNumber, "产品数量: " + bean.getInstallCount() + "/" + bean.getDetailCount());


                // Province, city, area and street address are joined with no separator.
                holder.setText(R.id.tvAddress, bean.getCustomerProvince() + bean.getCustomerCity() + bean.getCustomerArea() + bean.getCustomerAddress());

                // The remark row is shown only when the remark is non-empty, and is hidden
                // otherwise.
                if (!TextUtils.isEmpty(bean.getHeaderRemark())) {
                    holder.setVisible(R.id.tvDesc, true);
                    holder.setText(R.id.tvDesc, "备注信息: " + bean.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.tvDesc, false);
                }
                //点击包裹
                holder.setOnViewClickListener(R.id.llParent, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Opened with flag choseProduct under request code 234, so the products
                        // picked there come back to onActivityResult and go on to
                        // DispatchActivity.
                        Intent intent = new Intent(InstallListActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("flag", "choseProduct");
                        intent.putExtra("OrderHeaderID", bean.getOrderHeaderID());
                        startActivityForResult(intent, 234);
                    }
                });


            }
        };
        unPlanRecycler.setAdapter(unPlanAdapter);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        endPlanRecycler.setLayoutManager(layoutManager1);
        endPlanRecycler.setNestedScrollingEnabled(false);
        endPlanRecycler.setHasFixedSize(true);
        // Finished rows show a fixed finished status, the worker and the install date, and swap
        // which product-count area is visible compared with unscheduled rows.
        endPlanAdapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.item_plan_order, endPlanList) {
            @Override
            public void convert(CommonViewHolder holder, OrderBean bean, int position) {
                holder.setVisible(R.id.llDisPlan, false);
                holder.setVisible(R.id.tvNumberUnder, true);
                holder.setVisible(R.id.llOrderNum, false);

                holder.setText(R.id.tvOrderCode, "订单编号:  " + bean.getOrderHeaderCode());
                if (TextUtils.isEmpty(bean.getOrderCustomerName())) {
                    holder.setText(R.id.tvContact, "暂无名称       " + bean.getCustomerTel());
                } else {
                    holder.setText(R.id.tvContact, bean.getOrderCustomerName() + "       " + bean.getCustomerTel());
                }
                holder.setText(R.id.tvOrderTime, "订单日期: " + bean.getSalesTime().split(" ")[0]);
                holder.setText(R.id.tvOrderFactory, "订单工厂: " + bean.getOrderToFactoryName());//工厂名


                holder.setText(R.id.tvOrderStatus, "订单状态: 已安装");//已安装

                //产品
                holder.setText(R.id.tvNumber, "产品数量: " + bean.getInstallCount() + "/" + bean.getDetailCount());


                holder.setText(R.id.tvAddress, bean.getCustomerProvince() + bean.getCustomerCity() + bean.getCustomerArea() + bean.getCustomerAddress());

                // Visibility is set both ways on every bind, so a reused row that showed a remark
                // hides it for an order without one.
                if (!TextUtils.isEmpty(bean.getHeaderRemark())) {
                    holder.setVisible(R.id.tvDesc, true);
                    holder.setText(R.id.tvDesc, "备注信息: " + bean.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.tvDesc, false);
                }
                holder.setText(R.id.tvWorkerName, "工作人员: " + bean.getWorkUserName());
                // The install date is the EndTime value that loadOrders stored as the work time,
                // cut at the first space.
                holder.setText(R.id.tvInstallTime, "安装时间: " + bean.getWorkTime().split(" ")[0]);//安装时间
            }
        };
        endPlanRecycler.setAdapter(endPlanAdapter);
        // mEmptyView is registered for the lower list only, for when it has no rows.
        endPlanRecycler.setEmptyView(mEmptyView);

        // Item clicks look up the order by position in the same list the adapter shows. This
        // listener opens order details without the choseProduct flag and without a result request.
        unPlanAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                Intent intent = new Intent(InstallListActivity.this, OrderDetailsActivity.class);
                intent.putExtra("OrderHeaderID", unPlanList.get(position).getOrderHeaderID());
                intent.putExtra("workOrderType", "2");
                startActivity(intent);
            }
        });
        endPlanAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                Intent intent = new Intent(InstallListActivity.this, OrderDetailsActivity.class);
                intent.putExtra("OrderHeaderID", endPlanList.get(position).getOrderHeaderID());
                intent.putExtra("workOrderType", "2");
                // Only the finished list adds type "done" to the details request.
                intent.putExtra("type", "done");
                startActivity(intent);
            }
        });
    }


    @BindView(R.id.tv_header)
    TextView mViewHeader;
    /**
     * Link to the full unscheduled list; loadOrders sets its visibility after each reply.
     */
    @BindView(R.id.tvMore)
    TextView mTvMore;
}
