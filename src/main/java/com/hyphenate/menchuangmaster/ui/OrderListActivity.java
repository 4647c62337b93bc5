/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, ten per request, and
 * routes each order to detail, dispatch or income screens. loadOrders sends the current page,
 * keyword and two state filters, appends the parsed orders to the shared orders list, and then
 * notifies the adapter built in initRecycler. initView sets the filters from the launching intent
 * before initData wires the title bar and listeners and triggers the first refresh. Results from
 * the search, filter, detail and assign screens come back through onActivityResult, keyed by
 * request codes 211, 214, 224 and 234.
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
import com.hyphenate.menchuangmaster.bean.OrderBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;
    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;


    /**
     * Next page to request, starting at 1; a successful load moves it forward by one, and a
     * refresh or new search resets it to 1.
     */
    int pageIndex = 1;
    String rowCount;
    /**
     * Total page count from the last successful response; the load-more listener compares
     * pageIndex against it.
     */
    int pageCount;
    /**
     * Keyword sent with every request; it comes from the launch intent or from a search result,
     * and stays null if neither supplies one.
     */
    String searchKeyword;
    /**
     * Makes initData call autoRefresh only the first time it runs on this instance.
     */
    boolean autoRefreshPending = true;
    /**
     * The adapter renders this same list, so it is cleared and appended in place and never
     * replaced.
     */
    List<OrderBean> orders = new ArrayList<>();
    BaseRecyclerViewAdapter<OrderBean> adapter;
    /**
     * These two values are sent as the measure-state and install-state filters; initView sets them
     * from the launch intent and a filter-screen result replaces them.
     */
    private String measureState;
    private String installState;
    /**
     * Set when an assign button is tapped and read later when request 234 returns, so it always
     * belongs to the most recently tapped order.
     */
    private String workOrderType;


    /**
     * loadType 刷新0/加载更多1
     */

    private void loadOrders(final int loadType) {
        // loadType picks which SmartRefreshLayout indicator is closed: 0 closes the refresh and 1
        // closes the load-more.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("StartTime", "");
        map.put("EndTime", "");
        map.put("PageIndex", "" + pageIndex);
        map.put("PageLength", "10");
        map.put("KeyWord", searchKeyword);

        map.put("PredictDetailMeasureState", measureState);
        map.put("PredictDetailInstallState", installState);


        ServerApi.getOrderList(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject response) {
                // The page counter moves forward before parsing, so the next load-more asks for
                // the following page.
                pageIndex++;
                JsonArray array = response.get("data").getAsJsonArray();
                rowCount = response.get("RowCount").getAsString();
                // PageCount arrives as a string and is parsed to an int, for example "3" becomes
                // 3.
                pageCount = Integer.valueOf(response.get("PageCount").getAsString());
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object1 = array.get(i).getAsJsonObject();
                    OrderBean bean = new OrderBean();
                    // Each key is read directly with getAsString, so the response must carry all
                    // of these fields for every order.
                    bean.setOrderHeaderID(object1.get("OrderHeaderID").getAsString());
                    bean.setOrderCustomerName(object1.get("OrderCustomerName").getAsString());
                    bean.setOrderToFactoryName(object1.get("OrderToFactoryName").getAsString());
                    bean.setOrderHeaderCode(object1.get("OrderHeaderCode").getAsString());
                    bean.setCustomerTel(object1.get("CustomerTel").getAsString());
                    bean.setCustomerAddress(object1.get("CustomerAddress").getAsString());
                    bean.setSalesTime(object1.get("SalesTime").getAsString());
                    bean.setMeasureStatus(object1.get("MeasureStatus").getAsString());
                    bean.setInstallStatus(object1.get("InstallStatus").getAsString());
                    bean.setHeaderRemark(object1.get("HeaderRemark").getAsString());
                    bean.setDetailCount(object1.get("DetailCount").getAsString());
                    bean.setUnInstallCount(object1.get("UnInstallDetailCount").getAsString());
                    bean.setInstallCount(object1.get("InstallDetailCount").getAsString());

                    List<String> unEndMeasure = new ArrayList<>();
                    List<String> unEndInstall = new ArrayList<>();
                    // Collects the OrderDetailID of every detail that still has unfinished
                    // measuring; the install list below is built the same way, and the two lists
                    // decide whether the assign button shows.
                    if (object1.get("UnEndMeasure").getAsJsonArray() != null) {
                        JsonArray array2 = object1.get("UnEndMeasure").getAsJsonArray();
                        for (int j1 = 0; j1 < array2.size(); j1++) {
                            JsonObject object2 = array2.get(j1).getAsJsonObject();
                            unEndMeasure.add(object2.get("OrderDetailID").getAsString());
                        }
                    }
                    if (object1.get("UnEndInstall").getAsJsonArray() != null) {
                        JsonArray array2 = object1.get("UnEndInstall").getAsJsonArray();
                        for (int j1 = 0; j1 < array2.size(); j1++) {
                            JsonObject object2 = array2.get(j1).getAsJsonObject();
                            unEndInstall.add(object2.get("OrderDetailID").getAsString());
                        }
                    }
                    bean.setUnEndMeasure(unEndMeasure);
                    bean.setUnEndInstall(unEndInstall);


                    // Orders are appended rather than replacing the list, which lets load-more
                    // pages add up below the pages already shown.
                    orders.add(bean);
                }

                // Closes only the indicator that started this request, marking it successful.
                switch (loadType) {
                    case 0:
                        smartRefreshLayout.finishRefresh(true);
                        break;
                    case 1:
                        smartRefreshLayout.finishLoadMore(true);
                        break;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                // pageIndex does not change on failure, so the next load-more asks for the same
                // page again.
                adapter.notifyDataSetChanged();
                switch (loadType) {
                    case 0:
                        smartRefreshLayout.finishRefresh(false);
                        break;
                    case 1:
                        smartRefreshLayout.finishLoadMore(false);
                        break;
                }
            }
        });
    }


    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);

        // Each card is filled from one OrderBean using the work_order_list_item layout.
        adapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.work_order_list_item, orders) {
            @Override
            public void convert(final CommonViewHolder holder, final OrderBean bean, int position) {
                holder.setText(R.id.card_item_info_order_number, "订单编号:  " + bean.getOrderHeaderCode());
                if (TextUtils.isEmpty(bean.getOrderCustomerName())) {
                    holder.setText(R.id.card_item_info_appellation, "暂无名称       " + bean.getCustomerTel());
                } else {
                    holder.setText(R.id.card_item_info_appellation, bean.getOrderCustomerName() + "       " + bean.getCustomerTel());
                }
                holder.setText(R.id.card_item_info_order_time, "订单日期: " + bean.getSalesTime());
                holder.setText(R.id.card_item_info_order_factory, "订单工厂: " + bean.getOrderToFactoryName());
                // The install status is checked first, and the measure status is checked only
                // while installation is "0". For example, install "0" with measure "1" shows the
                // measuring label, and install "1" shows the installing label whatever the measure
                // status is.
                if (bean.getInstallStatus().equals("0")) {
                    if (bean.getMeasureStatus().equals("0")) {
                        holder.setText(R.id.card_item_info_building_status, "订单状态: " + "待安排丈量");
                        holder.setVisible(R.id.card_item_info_assign_btn, true);

                    } else if (bean.getMeasureStatus().equals("1")) {
                        holder.setText(R.id.card_item_info_building_status, "订单状态: " + "丈量中");
                        holder.setVisible(R.id.card_item_info_assign_btn, false);
                    } else {
                        holder.setText(R.id.card_item_info_building_status, "订单状态: " + "丈量已完成");
                        holder.setVisible(R.id.card_item_info_assign_btn, true);

                    }
                } else if (bean.getInstallStatus().equals("1")) {
                    holder.setText(R.id.card_item_info_building_status, "订单状态: " + "安装中");
                    holder.setVisible(R.id.card_item_info_assign_btn, false);
                } else {
                    holder.setText(R.id.card_item_info_building_status, "订单状态: " + "安装已完成");
                    holder.setVisible(R.id.card_item_info_assign_btn, false);
                }
                // This final check overrides the visibility set above: the assign button shows
                // exactly when the order still has at least one unfinished measure or install
                // detail.
                if (bean.getUnEndInstall().size() == 0 && bean.getUnEndMeasure().size() == 0) {
                    holder.setVisible(R.id.card_item_info_assign_btn, false);
                } else {
                    holder.setVisible(R.id.card_item_info_assign_btn, true);
                }

                // Shows installed details over total details, for example 2/5.
                holder.setText(R.id.card_item_info_office_number, "产品数量: " + bean.getInstallCount() + "/" + bean.getDetailCount());
                holder.setText(R.id.card_item_info_mailing_address, bean.getCustomerAddress());
                if (!TextUtils.isEmpty(bean.getHeaderRemark())) {
                    holder.setVisible(R.id.card_item_info_order_info, true);
                    holder.setText(R.id.card_item_info_order_info, "备注信息: " + bean.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.card_item_info_order_info, false);
                }
                // When this screen was opened with flag "choseProduct", it acts as an order picker
                // and hides each card's bottom action bar.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("choseProduct")) {
                    holder.setVisible(R.id.ll_bottom, false);
                } else {
                    holder.setVisible(R.id.ll_bottom, true);
                }
                // Opens the order details in product-choosing mode and remembers the dispatch
                // type, so the 234 result can pass it on to DispatchActivity.
                holder.setOnViewClickListener(R.id.card_item_info_assign_btn, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("flag", "choseProduct");
                        intent.putExtra("OrderHeaderID", bean.getOrderHeaderID());
                        // 派单类型：1 丈量，2 安装; none when this order does not settle it, and the
                        // dispatch screen then lets the user pick
                        workOrderType = null;
                        // Example: install "0" with measure "2" first gives type "2". If that
                        // order has unfinished install details and no unfinished measure details,
                        // the check below sets "2" again, and if only unfinished measure details
                        // remain it sets "1".
                        if (bean.getInstallStatus().equals("0") && bean.getMeasureStatus().equals("2")) {
                            workOrderType = "2";

                        }
                        if (bean.getInstallStatus().equals("2") && bean.getMeasureStatus().equals("0")) {
                            workOrderType = "1";

                        }
                        // The unfinished-detail lists override the status-based choice only when
                        // exactly one of them is non-empty; when both are non-empty the earlier
                        // value stays.
                        if (bean.getUnEndInstall().size() != 0) {
                            if (bean.getUnEndMeasure().size() == 0) {
                                workOrderType = "2";
                            }
                        } else {
                            if (bean.getUnEndMeasure().size() != 0) {
                                workOrderType = "1";
                            }
                        }

                        // The products chosen in the details screen come back under request 234
                        // and are forwarded to dispatch.
                        startActivityForResult(intent, 234);
                    }
                });
                // The income button is shown on every card and opens the income screen for that
                // order's ID and code.
                holder.setVisible(R.id.card_item_info_money, true);
                holder.setOnViewClickListener(R.id.card_item_info_money, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(OrderListActivity.this, IncomeActivity.class);
                        intent.putExtra("OrderHeaderID", bean.getOrderHeaderID());
                        intent.putExtra("OrderHeaderCode", bean.getOrderHeaderCode());
                        startActivity(intent);
                    }
                });

            }
        };
        mRecycler.setAdapter(adapter);
        // EmptyRecyclerView shows mEmptyView while the adapter has no orders, for example right
        // after a search clears the list.
        mRecycler.setEmptyView(mEmptyView);


        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                // In picker mode, the tapped order's details are opened with request 224, and
                // their result is passed back to whoever opened this list.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("choseProduct")) {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("OrderHeaderID", orders.get(position).getOrderHeaderID());
                    intent.putExtra("flag", getIntent().getStringExtra("flag"));
                    startActivityForResult(intent, 224);
                } else {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("OrderHeaderID", orders.get(position).getOrderHeaderID());
                    // Any order whose install or measure status is not "0" opens its details
                    // marked "done".
                    if (!orders.get(position).getInstallStatus().equals("0") || !orders.get(position).getMeasureStatus().equals("0")) {
                        intent.putExtra("type", "done");
                    }

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Runs before initData, so the keyword and filters are in place before the first automatic
        // refresh.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("KeyWord"))) {
            searchKeyword = getIntent().getStringExtra("KeyWord");
        }
        // workOrderType "1" lists orders with measuring status "2" and install status "0". Any
        // other non-empty value lists measure "0" with install "2". With no value, both filters
        // are "0".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("workOrderType"))) {
            if (getIntent().getStringExtra("workOrderType").equals("1")) {
                measureState = "2";
                installState = "0";
            } else {
                measureState = "0";
                installState = "2";

            }
        } else {
            measureState = "0";
            installState = "0";
        }

    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("订单列表");
        mTitleBar.rightImage.setImageResource(R.drawable.icon_flitter);
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(OrderListActivity.this, FilterActivity.class);
                intent.putExtra("type", "order");
                // The filter screen's result, request 214, replaces both state filters.
                startActivityForResult(intent, 214);
            }
        });
        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The search screen returns its keyword under request 211.
                openActivityForResult(OrderSearchActivity.class, 211);
            }
        });

        initRecycler();

        // Keeps the list from taking touches while a refresh is running.
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh rebuilds the list from page 1, discarding every page loaded before.
                orders.clear();
                pageIndex = 1;
                loadOrders(0);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with pageCount 3, after pages 1, 2 and 3 have loaded, pageIndex is 4,
                // so the footer switches to its no-more-data state and sends no request.
                if (pageIndex > pageCount) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadOrders(1);
                }
            }
        });

        // Starts the first load through the refresh listener, which clears the list and requests
        // page 1.
        if (autoRefreshPending) {
            autoRefreshPending = false;
            smartRefreshLayout.autoRefresh();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any child screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 211) {
                if (data == null) {
                    return;
                }
                // Unlike a pull refresh, the old list is cleared and redrawn at once, so stale
                // orders don't stay visible while the new search loads.
                searchKeyword = data.getStringExtra("KeyWord");
                orders.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadOrders(0);
            } else if (requestCode == 224) {
                // Passes the chosen products and order straight back to this screen's caller and
                // closes, completing the picker flow.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("products", data.getStringArrayListExtra("products"));
                intent.putExtra("order", data.getSerializableExtra("order"));
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 234) {
                // Forwards the chosen products and order, plus the workOrderType remembered at the
                // assign tap, to the dispatch screen.
                Intent intent = new Intent(this, DispatchActivity.class);
                intent.putStringArrayListExtra("products", data.getStringArrayListExtra("products"));
                intent.putExtra("orderBean", data.getSerializableExtra("order"));
                intent.putExtra("workOrderType", workOrderType);
                startActivity(intent);
            } else if (requestCode == 214) {
                // The filter screen's "time" extra becomes the measure-state filter and its
                // "status" extra becomes the install-state filter; autoRefresh then reloads from
                // page 1 with them.
                measureState = data.getStringExtra("time");
                installState = data.getStringExtra("status");
                smartRefreshLayout.autoRefresh();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }
}
