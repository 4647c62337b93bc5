/*
 * Shows measurement work orders in two lists: orders still awaiting scheduling and orders already
 * measured, both filled from one paged server call. A pull-to-refresh, search or filter result
 * clears both lists, resets pageIndex to 1 and calls loadOrders(0). A pull-up calls loadOrders(1)
 * until pageIndex passes pageCount. Each successful response advances pageIndex, fills the pending
 * list only on type 0, appends to the done list every time, and then redraws the adapters. Results
 * from the filter, search and product-selection screens return through onActivityResult under
 * request codes 214, 211 and 234.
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
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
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

/**
 * 查询--) 测量订单
 */
public class MeasureListActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;
    @BindView(R.id.unPlanRecycler)
    MaxRecyclerView unPlanRecycler;
    @BindView(R.id.endPlanRecycler)
    EmptyRecyclerView endPlanRecycler;
    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.view_header)
    TextView mViewHeader;

    @BindView(R.id.tv_more)
    TextView mTvMore;

    /**
     * Raw pending-order array from the latest successful response. The "more" link sends the whole
     * array to unPlansActivity, while this screen shows at most ten of its entries. It is null
     * until the first success.
     */
    JsonArray unPlanJson;

    BaseRecyclerViewAdapter<OrderBean> unPlanAdapter;
    BaseRecyclerViewAdapter<OrderBean> endPlanAdapter;

    /**
     * Search and filter values sent with every request. keyWord comes from the search result, and
     * startTime and headerStatus come from the filter result. They persist across refreshes until
     * a new result replaces them.
     */
    String keyWord = "", startTime = "", headerStatus = "-1";
    /**
     * pageIndex is the next page to request: it is reset to 1 before a refresh and incremented
     * after each successful response. pageCount is the server's page total from the last response
     * and stays 0 before any response, so a load-more before the first success ends with no more
     * data (1 > 0).
     */
    int pageIndex = 1, pageCount;
    String rowCount;
    /**
     * Guards initView so the automatic refresh starts only once per instance.
     */
    boolean firstLoad = true;
    /**
     * Backing lists handed to the two adapters in setupRecyclers; every change to them here is
     * followed by notifyDataSetChanged on the matching adapter.
     */
    List<OrderBean> unPlanBeans = new ArrayList<>();
    List<OrderBean> endPlanBeans = new ArrayList<>();

    /**
     * Set only while a filter-triggered reload is pending. dismissProgress closes it and drops the
     * reference, so a second dismissProgress call does nothing.
     */
    private CommonDialogFragment progressDialog;

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 0 刷新
     * 1 load more
     */
    private void loadOrders(int type) {
        // Requests page pageIndex at ten orders per page, with a time range from startTime to
        // today's date. The size of 10 matches the ten-entry limits applied in onSuccess.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("PageIndex", pageIndex + "");
        map.put("PageSize", "10");
        map.put("KeyWord", keyWord);
        map.put("StartTime", startTime);
        map.put("EndTime", AppUtils.getCurrentDate());
        map.put("WorkOrderType", "1");
        map.put("WorkMeasureType", "0");
        map.put("WorkOrderHeaderStatus", headerStatus);


        ServerApi.getWorkOrderPager(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject resultObj) {
                dismissProgress();
                // Advancing here means the next load-more asks for the following page.
                pageIndex++;
                // resultObj must hold data with both arrays plus RowCount and PageCount, and each
                // order must carry every key read below. Gson's get returns null for a missing
                // member, and the chained call then throws.
                JsonObject data = resultObj.get("data").getAsJsonObject();

                unPlanJson = data.get("unPlanJson").getAsJsonArray();
                // The link to the full pending list appears only when the server returned ten or
                // more pending orders, which is when the ten-row cut below may hide some.
                mTvMore.setVisibility(unPlanJson.size() < 10 ? View.GONE : View.VISIBLE);
                JsonArray endPlanJson = data.get("endPlanJson").getAsJsonArray();
                rowCount = resultObj.get("RowCount").getAsString();
                // PageCount arrives as a string; a non-numeric value makes Integer.valueOf throw
                // inside this callback.
                pageCount = Integer.valueOf(resultObj.get("PageCount").getAsString());

                //只有第一次获取的时候 才设置待安排订单
                if (type == 0 && unPlanJson.size() > 0) {
                    // Caps the pending rows at ten. With 14 entries in unPlanJson, size is 10 and
                    // only the first ten become beans; with 3 entries, all three do.
                    int size = unPlanJson.size() < 10 ? unPlanJson.size() : 10;
                    for (int i = 0; i < size; i++) {
                        JsonObject order = unPlanJson.get(i).getAsJsonObject();
                        OrderBean orderBean = new OrderBean();
                        // Pending orders take the customer name from OrderCustomerName and the
                        // date from OrderTime, unlike the done-order mapping below.
                        orderBean.setOrderHeaderID(order.get("OrderHeaderID").getAsString());
                        orderBean.setOrderCustomerName(order.get("OrderCustomerName").getAsString());
                        orderBean.setOrderToFactoryName(order.get("OrderToFactoryName").getAsString());
                        orderBean.setOrderHeaderCode(order.get("OrderHeaderCode").getAsString());
                        orderBean.setCustomerTel(order.get("CustomerTel").getAsString());
                        orderBean.setCustomerAddress(order.get("CustomerAddress").getAsString());
                        orderBean.setCustomerProvince(order.get("CustomerProvince").getAsString());
                        orderBean.setCustomerCity(order.get("CustomerCity").getAsString());
                        orderBean.setCustomerArea(order.get("CustomerArea").getAsString());
                        orderBean.setSalesTime(order.get("OrderTime").getAsString());
                        orderBean.setMeasureStatus(order.get("MeasureStatus").getAsString());
                        orderBean.setInstallStatus(order.get("InstallStatus").getAsString());

                        orderBean.setHeaderRemark(order.get("Remark").getAsString());
                        orderBean.setWorkUserID(order.get("WorkUserID").getAsString());
                        orderBean.setWorkTime(order.get("WorkTime").getAsString());
                        orderBean.setMeasureCount(order.get("MeasureCount").getAsString());
                        orderBean.setWorkUserName(order.get("WorkUserName").getAsString());
                        orderBean.setDetailCount(order.get("DetailCount").getAsString());
                        orderBean.setInstallCount(order.get("InstallCount").getAsString());
                        orderBean.setUnInstallCount(order.get("UnInstallCount").getAsString());
                        unPlanBeans.add(orderBean);
                    }
                }

                // Done orders are appended on both refresh and load-more, so this list grows page
                // by page while the pending list is built once per refresh.
                for (int i = 0; i < endPlanJson.size(); i++) {
                    JsonObject order = endPlanJson.get(i).getAsJsonObject();
                    OrderBean orderBean = new OrderBean();
                    orderBean.setOrderHeaderID(order.get("OrderHeaderID").getAsString());
                    // The done payload uses different keys: CustomerName for the customer,
                    // SalesTime for the date, and EndTime stored as the work time shown as the
                    // measurement date.
                    orderBean.setOrderCustomerName(order.get("CustomerName").getAsString());
                    orderBean.setOrderToFactoryName(order.get("OrderToFactoryName").getAsString());
                    orderBean.setOrderHeaderCode(order.get("OrderHeaderCode").getAsString());
                    orderBean.setCustomerTel(order.get("CustomerTel").getAsString());
                    orderBean.setCustomerAddress(order.get("CustomerAddress").getAsString());
                    orderBean.setCustomerProvince(order.get("CustomerProvince").getAsString());
                    orderBean.setCustomerCity(order.get("CustomerCity").getAsString());
                    orderBean.setCustomerArea(order.get("CustomerArea").getAsString());
                    orderBean.setSalesTime(order.get("SalesTime").getAsString());
                    orderBean.setHeaderRemark(order.get("Remark").getAsString());
                    orderBean.setWorkUserID(order.get("WorkUserID").getAsString());
                    orderBean.setWorkTime(order.get("EndTime").getAsString());
                    orderBean.setMeasureCount(order.get("MeasureCount").getAsString());
                    orderBean.setWorkUserName(order.get("WorkUserName").getAsString());
                    orderBean.setDetailCount(order.get("DetailCount").getAsString());
                    orderBean.setInstallCount(order.get("InstallCount").getAsString());
                    orderBean.setUnInstallCount(order.get("UnInstallCount").getAsString());

                    endPlanBeans.add(orderBean);
                }
                // A refresh redraws both lists, while a load-more redraws only the done list
                // because the pending list was not touched. Ending the refresh or load-more state
                // lets the user pull again.
                switch (type) {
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
                dismissProgress();
                // A failed request leaves pageIndex and both lists unchanged and ends the spinner
                // in a failed state, so the next attempt asks for the same page.
                switch (type) {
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

    private void setupRecyclers() {
        //待安排
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        unPlanRecycler.setLayoutManager(layoutManager);
        unPlanRecycler.setNestedScrollingEnabled(false);
        unPlanRecycler.setHasFixedSize(true);

        unPlanAdapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.item_order2, unPlanBeans) {
            @Override
            public void convert(CommonViewHolder holder, OrderBean itemData, int position) {
                // Pending rows hide the bottom text and divider and show the dispatch area, which
                // the done list hides.
                holder.setVisible(R.id.tv_list_bottom, false);
                holder.setVisible(R.id.view_line, false);
                holder.setText(R.id.tv_list_code, "订单编号:  " + itemData.getOrderHeaderCode());
                // Without a customer name, the row shows a placeholder followed by the phone
                // number.
                if (TextUtils.isEmpty(itemData.getOrderCustomerName())) {
                    holder.setText(R.id.tv_list_name, "暂无名称       " + itemData.getCustomerTel());
                } else {
                    holder.setText(R.id.tv_list_name, itemData.getOrderCustomerName() + "       " + itemData.getCustomerTel());
                }

                // Keeps the text before the first space of SalesTime, so a "day time" value shows
                // only the day part; a value with no space is shown whole.
                holder.setText(R.id.tv_list_date, "订单日期: " + itemData.getSalesTime().split(" ")[0]);
                holder.setText(R.id.tv_list_order_factory, "订单工厂: " + itemData.getOrderToFactoryName());
                holder.setVisible(R.id.ll_list_dispatch, true);
                // Only statuses "0" and "1" write the status view; any other value leaves it as it
                // was.
                if (itemData.getMeasureStatus().equals("0")) {
                    holder.setText(R.id.tv_list_status, "订单状态: 待安排丈量");
                } else if (itemData.getMeasureStatus().equals("1")) {
                    holder.setText(R.id.tv_list_status, "订单状态: 丈量中");
                }
                holder.setVisible(R.id.view_line, false);
                if (!TextUtils.isEmpty(itemData.getMeasureCount())) {
                    holder.setText(R.id.tv_list_measure_count, "丈量个数: " + itemData.getMeasureCount() + "个");
                } else {
                    holder.setText(R.id.tv_list_measure_count, "");
                }
                // The address is the four parts joined with no separators.
                holder.setText(R.id.tv_list_order_address,
                        itemData.getCustomerProvince() + itemData.getCustomerCity() + itemData.getCustomerArea() + itemData.getCustomerAddress());
                if (!TextUtils.isEmpty(itemData.getHeaderRemark())) {
                    holder.setVisible(R.id.tv_list_remark, true);
                    holder.setText(R.id.tv_list_remark, "备注信息: " + itemData.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.tv_list_remark, false);
                }

                // Opens the details screen in product-selection mode with request code 234. Its
                // result is passed on to DispatchActivity in onActivityResult.
                holder.setOnViewClickListener(R.id.btn_list_dispatch, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(MeasureListActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("flag", "choseProduct");
                        intent.putExtra("OrderHeaderID", itemData.getOrderHeaderID());
                        startActivityForResult(intent, 234);
                    }
                });
            }
        };

        unPlanRecycler.setAdapter(unPlanAdapter);


        //已安排
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        endPlanRecycler.setLayoutManager(layoutManager2);
        endPlanRecycler.setNestedScrollingEnabled(false);
        endPlanRecycler.setHasFixedSize(true);
        // Uses the same row layout as the pending list, but shows the divider, hides the dispatch
        // area, uses a fixed "measured" status and adds staff and measurement-time lines.
        endPlanAdapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.item_order2, endPlanBeans) {
            @Override
            public void convert(CommonViewHolder holder, OrderBean bean, int position) {
                holder.setVisible(R.id.tv_list_bottom, false);
                holder.setVisible(R.id.view_line, true);
                holder.setVisible(R.id.ll_list_dispatch, false);

                holder.setText(R.id.tv_list_code, "订单编号:  " + bean.getOrderHeaderCode());

                if (TextUtils.isEmpty(bean.getOrderCustomerName())) {
                    holder.setText(R.id.tv_list_name, "暂无名称       " + bean.getCustomerTel());
                } else {
                    holder.setText(R.id.tv_list_name, bean.getOrderCustomerName() + "       " + bean.getCustomerTel());
                }

                holder.setText(R.id.tv_list_date, "订单日期: " + bean.getSalesTime().split(" ")[0]);
                holder.setText(R.id.tv_list_order_factory, "订单工厂: " + bean.getOrderToFactoryName());

                holder.setText(R.id.tv_list_status, "订单状态: 已丈量");


                if (!TextUtils.isEmpty(bean.getMeasureCount())) {
                    holder.setText(R.id.tv_list_measure_count, "丈量个数: " + bean.getMeasureCount() + "个");
                } else {
                    holder.setText(R.id.tv_list_measure_count, "");
                }
                holder.setText(R.id.tv_list_order_address, bean.getCustomerProvince() + bean.getCustomerCity() + bean.getCustomerArea() + bean.getCustomerAddress());
                if (!TextUtils.isEmpty(bean.getHeaderRemark())) {
                    holder.setVisible(R.id.tv_list_remark, true);
                    holder.setText(R.id.tv_list_remark, "备注信息: " + bean.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.tv_list_remark, false);
                }

                holder.setText(R.id.tv_list_person, "工作人员: " + bean.getWorkUserName());
                holder.setText(R.id.tv_list_measure_time, "丈量时间: " + bean.getWorkTime().split(" ")[0]);
            }
        };

        endPlanRecycler.setAdapter(endPlanAdapter);
        // The empty view is tied only to the done list, so it appears whenever there are no done
        // orders, even if pending ones are listed.
        endPlanRecycler.setEmptyView(mEmptyView);


        // Item clicks look up the bean by adapter position in the same backing list the adapter
        // draws from.
        unPlanAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View item, int position) {
                Intent intent = new Intent(MeasureListActivity.this, OrderDetailsActivity.class);
                intent.putExtra("OrderHeaderID", unPlanBeans.get(position).getOrderHeaderID());
                intent.putExtra("workOrderType", "1");
                startActivity(intent);
            }
        });

        endPlanAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View item, int position) {
                Intent intent = new Intent(MeasureListActivity.this, OrderDetailsActivity.class);
                intent.putExtra("OrderHeaderID", endPlanBeans.get(position).getOrderHeaderID());
                intent.putExtra("workOrderType", "1");
                // Only the done list adds type "done" to the details intent; the pending list
                // sends the order ID and work order type alone.
                intent.putExtra("type", "done");
                startActivity(intent);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_measure_list;
    }

    @Override
    public void initView() {
        // autoRefresh fires the refresh listener registered in initData, which clears the lists
        // and calls loadOrders(0), so that listener must be in place when the refresh fires.
        if (firstLoad) {
            firstLoad = false;
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("丈量列表");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // The filter icon opens FilterActivity for measurements; its time and status come back
        // under request code 214.
        mTitleBar.rightImage.setImageResource(R.drawable.title_filter);
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(MeasureListActivity.this, FilterActivity.class);
                intent.putExtra("type", "measure");
                startActivityForResult(intent, 214);
            }
        });
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The search result comes back under request code 211 with a KeyWord extra.
                openActivityForResult(OrderSearchActivity.class, 211);
            }
        });
        mTvMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the whole unPlanJson array, not the ten-row subset held in unPlanBeans.
                Intent intent = new Intent(MeasureListActivity.this, unPlansActivity.class);
                intent.putExtra("unPlanJson", unPlanJson.toString());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        setupRecyclers();

        // Blocks interaction with the list content while a refresh runs, so rows cleared below
        // cannot be tapped mid-reload.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and redrawing before the request removes stale rows and keeps both
                // adapters in step with their now-empty lists. pageIndex must be 1 before
                // loadOrders reads it.
                endPlanBeans.clear();
                unPlanBeans.clear();
                unPlanAdapter.notifyDataSetChanged();
                endPlanAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadOrders(0);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex already points past the last loaded page. With pageCount 3, pages 2
                // and 3 load, then pageIndex is 4 and the footer reports no more data.
                if (pageIndex > pageCount) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadOrders(1);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that returns no intent is ignored.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 214) {
                applyFilter(data);
            } else if (requestCode == 211) {
                // A new keyword restarts paging at page 1 with empty lists, while startTime and
                // headerStatus keep their filter values.
                keyWord = data.getStringExtra("KeyWord");
                pageIndex = 1;
                endPlanBeans.clear();
                unPlanBeans.clear();
                unPlanAdapter.notifyDataSetChanged();
                endPlanAdapter.notifyDataSetChanged();
                loadOrders(0);
            } else if (requestCode == 234) {
                // Forwards the products chosen on the details screen, together with its order
                // object, to DispatchActivity.
                Intent intent = new Intent(this, DispatchActivity.class);
                intent.putStringArrayListExtra("products",data.getStringArrayListExtra("products"));
                intent.putExtra("orderBean",data.getSerializableExtra("order"));
                intent.putExtra("workOrderType","1");
                startActivity(intent);
            }
        }
    }

    private void applyFilter(Intent data) {

        // Closes any dialog still open from an earlier filter before showing a new one, so only
        // one is referenced. The loadOrders callbacks dismiss it.
        dismissProgress();
        progressDialog = DialogHelper.showDialog(getSupportFragmentManager(), "filterRefresh");

        pageIndex = 1;
        unPlanBeans.clear();
        endPlanBeans.clear();

        unPlanAdapter.notifyDataSetChanged();
        endPlanAdapter.notifyDataSetChanged();
        // The new filter values replace the earlier ones, and keyWord is kept.
        startTime = data.getStringExtra("time");
        headerStatus = data.getStringExtra("status");
        loadOrders(0);
    }
}
