/*
 * Shows a paged, scrollable list of work orders fetched from the server, with pull-to-refresh,
 * load-more, keyword search and a tap that opens the order's details. initData sets up the adapter
 * before it registers the refresh listeners and triggers the first refresh. Every load goes
 * through loadOrders, which sends pageIndex and keyWord and appends the parsed rows to workOrders.
 * workOrders is the list the adapter displays, so refresh and search must clear it and reset
 * pageIndex to 1 before requesting again. pageCount from the last response decides when load-more
 * stops.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.WorkOrderBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;
    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.sr_refresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.view_empty)
    View mEmptyView;

    /**
     * Next page to request, starting at 1; loadOrders raises it after each successful response.
     */
    int pageIndex = 1;
    boolean firstLoad = true;
    String rowCount;
    /**
     * Total page count from the latest response; it stays 0 until the first response arrives.
     */
    int pageCount;
    /**
     * Search text sent as KeyWord; it is null until a search result comes back.
     */
    String keyWord;

    BaseRecyclerViewAdapter<WorkOrderBean> adapter;
    /**
     * The adapter is given this same list instance, so it is changed in place with clear and add
     * and never reassigned.
     */
    List<WorkOrderBean> workOrders = new ArrayList<>();

    @Override
    public void initView() {
    }

    // type 0 finishes a refresh, type 1 finishes a load-more
    private void loadOrders(final int type) {
        // Starts from the request parameters built by SignUtil and adds the paging and filter
        // values to that map.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("StartTime", "");
        params.put("EndTime", "");
        params.put("PageIndex", pageIndex + "");
        // Ten rows per page; pageIndex selects which page of that size comes back.
        params.put("PageSize", "10");
        params.put("KeyWord", keyWord);
        params.put("WorkOrderType", "0");
        params.put("WorkMeasureType", "0");
        params.put("WorkOrderHeaderStatus", "2");
        ServerApi.getWorkOrderPager(NotificationActivity.this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                // Raised as soon as a response arrives, so after page 1 loads pageIndex is 2, the
                // page the next load-more asks for.
                pageIndex++;
                // Rows come from data.endPlanJson, while RowCount and PageCount are read from the
                // top level of the response.
                JsonArray array = object.get("data").getAsJsonObject().get("endPlanJson").getAsJsonArray();
                rowCount = object.get("RowCount").getAsString();
                // PageCount arrives as a string, so a value of "3" becomes the int 3 here.
                pageCount = Integer.valueOf(object.get("PageCount").getAsString());
                // Each row is read as twenty string fields into one WorkOrderBean.
                for (int i = 0; i < array.size(); i++) {
                    JsonObject item = array.get(i).getAsJsonObject();
                    WorkOrderBean bean = new WorkOrderBean();
                    bean.setOrderHeaderID(item.get("OrderHeaderID").getAsString());
                    bean.setCustomerName(item.get("CustomerName").getAsString());
                    bean.setOrderToFactoryName(item.get("OrderToFactoryName").getAsString());
                    bean.setOrderHeaderCode(item.get("OrderHeaderCode").getAsString());
                    bean.setCustomerTel(item.get("CustomerTel").getAsString());
                    bean.setCustomerAddress(item.get("CustomerAddress").getAsString());
                    bean.setCustomerProvince(item.get("CustomerProvince").getAsString());
                    bean.setCustomerCity(item.get("CustomerCity").getAsString());
                    bean.setCustomerArea(item.get("CustomerArea").getAsString());
                    bean.setSalesTime(item.get("SalesTime").getAsString());
                    bean.setRemark(item.get("Remark").getAsString());
                    bean.setGoodsAddress(item.get("GoodsAddress").getAsString());
                    bean.setWorkUserID(item.get("WorkUserID").getAsString());
                    bean.setWorkTime(item.get("WorkTime").getAsString());
                    bean.setMeasureCount(item.get("MeasureCount").getAsString());
                    bean.setWorkUserName(item.get("WorkUserName").getAsString());
                    bean.setDetailCount(item.get("DetailCount").getAsString());
                    bean.setInstallCount(item.get("InstallCount").getAsString());
                    bean.setUnInstallCount(item.get("UnInstallCount").getAsString());
                    bean.setWorkOrderType(item.get("WorkOrderType").getAsString());
                    // Rows are appended, so load-more pages accumulate below earlier ones; refresh
                    // and search clear the list before calling.
                    workOrders.add(bean);
                }
                // Ends whichever spinner started this load: refresh for type 0, load-more for type
                // 1.
                switch (type) {
                    case 0:
                        mSmartRefreshLayout.finishRefresh(true);
                        break;
                    case 1:
                        mSmartRefreshLayout.finishLoadMore(true);
                        break;
                    default:
                }
                // The adapter reads workOrders directly, so it must be told once the new rows are
                // in.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                // Neither the list nor pageIndex changes on failure, so the next attempt requests
                // the same page again.
                switch (type) {
                    case 0:
                        mSmartRefreshLayout.finishRefresh(false);
                        break;
                    case 1:
                        mSmartRefreshLayout.finishLoadMore(false);
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("消息通知");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NotificationActivity.this.finish();
            }
        });
        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Request code 211 is the value that onActivityResult checks for a returned
                // search.
                openActivityForResult(OrderSearchActivity.class, 211);
            }
        });
        // Must run before the refresh listeners and autoRefresh, because their callbacks use
        // adapter.
        setupRecycler();
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Old rows are removed and shown as gone before the request, and paging restarts
                // from page 1.
                workOrders.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadOrders(0);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With pageCount 3, loading pages 1 to 3 leaves pageIndex at 4, which is greater
                // than 3, so no request is made; before any response pageCount is 0, so this
                // branch is also taken.
                if (pageIndex > pageCount) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadOrders(1);
                }
            }
        });
        // Only the first call triggers the automatic refresh, which loads page 1.
        if (firstLoad) {
            firstLoad = false;
            // autoRefresh runs the refresh listener registered above, which loads page 1 with type
            // 0.
            mSmartRefreshLayout.autoRefresh();
        }
    }

    private void setupRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
        // Binds each WorkOrderBean in workOrders into layout_work_order_item.
        adapter = new BaseRecyclerViewAdapter<WorkOrderBean>(NotificationActivity.this, R.layout.layout_work_order_item, workOrders) {
            @Override
            public void convert(CommonViewHolder holder, final WorkOrderBean item, int position) {
                holder.setText(R.id.tv_order_num, "订单编号:  " + item.getOrderHeaderCode());
                // A placeholder label replaces an empty or null customer name; the phone number
                // follows either way.
                if (TextUtils.isEmpty(item.getCustomerName()))
                    holder.setText(R.id.tv_custom_name, "暂无名称" + "       " + item.getCustomerTel());
                else
                    holder.setText(R.id.tv_custom_name, item.getCustomerName() + "       " + item.getCustomerTel());
                // Keeps only the text before the first space, so a date-and-time string shows just
                // its date part.
                holder.setText(R.id.tv_order_time, "订单日期: " + item.getSalesTime().split(" ")[0]);
                holder.setText(R.id.tv_order_factory_name, "订单工厂: " + item.getOrderToFactoryName());
                // Type "2" shows install data (install count, install time, status installed,
                // pickup address); any other type shows measurement data.
                if (item.getWorkOrderType().equals("2")) {
                    holder.setText(R.id.tv_prod_count, "产品数量: " + item.getInstallCount() + "个");
                    holder.setText(R.id.tv_measure_time, "安装时间: " + item.getWorkTime().split(" ")[0]);
                    holder.setText(R.id.tv_order_type, "订单状态: " + "已安装");
                    // Row views are reused, so both branches set tv_address visibility explicitly
                    // to avoid showing a stale address.
                    holder.setVisible(R.id.tv_address, true);
                    holder.setText(R.id.tv_address, "提货地址: " + item.getGoodsAddress());
                } else {
                    holder.setVisible(R.id.tv_address, false);
                    holder.setText(R.id.tv_measure_time, "丈量时间: " + item.getWorkTime().split(" ")[0]);
                    holder.setText(R.id.tv_prod_count, "丈量个数: " + item.getMeasureCount() + "个");
                    holder.setText(R.id.tv_order_type, "订单状态: " + "已丈量");
                }
                holder.setText(R.id.tv_custom_location, item.getCustomerProvince() + item.getCustomerCity() + item.getCustomerArea() + item.getCustomerAddress());
                // Same reuse rule: the remark line is shown or hidden on every bind.
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.setVisible(R.id.tv_remark, true);
                    holder.setText(R.id.tv_remark, "备注信息: " + item.getRemark());
                } else {
                    holder.setVisible(R.id.tv_remark, false);
                }
                // Call button hidden and worker row shown for every item in this list.
                holder.setVisible(R.id.tv_call, false);
                holder.setVisible(R.id.ll_worker, true);
                holder.setText(R.id.tv_worker, "工作人员: " + item.getWorkUserName());
            }
        };
        mRecycler.setAdapter(adapter);
        mRecycler.setEmptyView(mEmptyView);
        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View v, int p) {
                Intent intent = new Intent(NotificationActivity.this, OrderDetailsActivity.class);
                // Position p indexes workOrders directly because the adapter shows that list in
                // order.
                intent.putExtra("OrderHeaderID", workOrders.get(p).getOrderHeaderID());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a search that returned RESULT_OK reloads; a cancelled search or missing data leaves
        // the list as it is.
        if (requestCode == 211 && resultCode == RESULT_OK) {
            if (data == null) return;
            // A result without a KeyWord extra sets keyWord to null, the same as before any
            // search.
            keyWord = data.getStringExtra("KeyWord");
            // Same reset as a pull-to-refresh, followed by a direct load of page 1 with the new
            // keyword.
            workOrders.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            loadOrders(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_order_list_fragment;
    }
}
