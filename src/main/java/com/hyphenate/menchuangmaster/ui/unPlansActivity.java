/*
 * Shows a read-only list of unfinished measuring or installation orders passed in as a JSON string
 * extra, with the "type" extra choosing which. initView parses the JSON into OrderBean objects in
 * `orders`, and initData binds that same list to a recycler adapter, reading `workType` for the
 * title, status and count texts. Tapping a row's layout view opens OrderDetailsActivity for a
 * result under request code 234. onActivityResult forwards the chosen products and order to
 * DispatchActivity, while a plain item click just opens the details screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.OrderBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class unPlansActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rlSearch)
    FrameLayout mRlSearch;
    @BindView(R.id.unPlanRecycler)
    EmptyRecyclerView unPlanRecycler;
    @BindView(R.id.emptyView)
    View mEmptyView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private ArrayList<OrderBean> orders = new ArrayList<>();
    String workType;
    String unPlanJson;

    @Override
    public void initView() {
        // "1" selects the measuring view; any other value is treated as installation throughout
        // initData and the adapter.
        workType = getIntent().getStringExtra("type");
        unPlanJson = getIntent().getStringExtra("unPlanJson");
        // Each array element must be an object carrying every key read below with a primitive
        // value, because get(...) returns null for an absent key and the chained getAsString call
        // would then fail.
        JsonArray array = new JsonParser().parse(unPlanJson).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            OrderBean orderBean = new OrderBean();
            orderBean.setOrderHeaderID(object.get("OrderHeaderID").getAsString());
            orderBean.setOrderCustomerName(object.get("OrderCustomerName").getAsString());
            orderBean.setOrderToFactoryName(object.get("OrderToFactoryName").getAsString());
            orderBean.setOrderHeaderCode(object.get("OrderHeaderCode").getAsString());
            orderBean.setCustomerTel(object.get("CustomerTel").getAsString());
            orderBean.setCustomerAddress(object.get("CustomerAddress").getAsString());
            orderBean.setCustomerProvince(object.get("CustomerProvince").getAsString());
            orderBean.setCustomerCity(object.get("CustomerCity").getAsString());
            orderBean.setCustomerArea(object.get("CustomerArea").getAsString());
            // The JSON field OrderTime is stored as the sales time; the adapter later shows only
            // its part before the first space.
            orderBean.setSalesTime(object.get("OrderTime").getAsString());
            orderBean.setMeasureStatus(object.get("MeasureStatus").getAsString());
            orderBean.setInstallStatus(object.get("InstallStatus").getAsString());
            orderBean.setHeaderRemark(object.get("Remark").getAsString());
            orderBean.setWorkUserID(object.get("WorkUserID").getAsString());
            orderBean.setWorkTime(object.get("WorkTime").getAsString());


            orderBean.setMeasureCount(object.get("MeasureCount").getAsString());
            orderBean.setWorkUserName(object.get("WorkUserName").getAsString());
            orderBean.setDetailCount(object.get("DetailCount").getAsString());
            orderBean.setInstallCount(object.get("InstallCount").getAsString());
            orderBean.setUnInstallCount(object.get("UnInstallCount").getAsString());

            orders.add(orderBean);
        }
    }

    /**
     * Built in initData over the same `orders` list that initView fills, so the list must be
     * parsed before this adapter is created.
     */
    BaseRecyclerViewAdapter<OrderBean> adapter;

    @Override
    public void initData() {
        // The list comes entirely from the intent, so search, the empty view, pull-to-refresh and
        // load-more are all switched off.
        mRlSearch.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        // The title reads "unfinished measuring" for type "1" and "unfinished installation"
        // otherwise.
        mTitleBar.titleText.setText(workType.equals("1") ? "未完成丈量" : "未完成安装");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        unPlanRecycler.setLayoutManager(llm);
        adapter = new BaseRecyclerViewAdapter<OrderBean>(this, R.layout.layout_mission, orders) {
            @Override
            public void convert(CommonViewHolder holder, OrderBean bean, int position) {
                holder.setVisible(R.id.upToNow, false);
                holder.setVisible(R.id.relation, false);

                holder.setText(R.id.ord_num, "订单编号:  " + bean.getOrderHeaderCode());  //订单编号
                if (TextUtils.isEmpty(bean.getOrderCustomerName())) {
                    holder.setText(R.id.name, "暂无名称       " + bean.getCustomerTel());  //姓名/电话号码
                } else {
                    holder.setText(R.id.name, bean.getOrderCustomerName() + "       " + bean.getCustomerTel());  //姓名/电话号码
                }
                // Keeps only the text before the first space, so a value of "day time" is shown as
                // "day".
                holder.setText(R.id.OrderTime, "订单日期: " + bean.getSalesTime().split(" ")[0]);//订单日期
                holder.setText(R.id.factory, "订单工厂: " + bean.getOrderToFactoryName());

                holder.setVisible(R.id.orderStatutsIv, true);

                // Picks the status matching the list's kind. "0" shows the awaiting-arrangement
                // text and "1" the in-progress text; any other value sets no status text here.
                String status = workType.equals("1") ? bean.getMeasureStatus() : bean.getInstallStatus();
                if (status.equals("0")) {
                    //订单状态
                    holder.setText(R.id.orderStatuts, workType.equals("1") ? "订单状态: 待安排丈量" : "订单状态: 待安排安装");
                } else if (status.equals("1")) {
                    //订单状态
                    holder.setText(R.id.orderStatuts, workType.equals("1") ? "订单状态: 丈量中" : "订单状态: 安装中");
                }

                //是否显示关联订单
                holder.setVisible(R.id.relation, false);

                // The count of the list's kind is checked. For example, InstallCount 3 and
                // DetailCount 5 show as "3/5".
                if (!TextUtils.isEmpty(workType.equals("1") ? bean.getMeasureCount() : bean.getDetailCount())) {
                    // For type "1" this shows the measure count with a unit suffix instead of the
                    // install/detail ratio.
                    holder.setText(R.id.measureNum, workType.equals("1")? "丈量个数: " + bean.getMeasureCount() + "个" : "产品数量: " + bean.getInstallCount() + "/" + bean.getDetailCount());
                }
                // Province, city, area and street are concatenated with no separator.
                holder.setText(R.id.address, bean.getCustomerProvince() + bean.getCustomerCity() + bean.getCustomerArea() + bean.getCustomerAddress());
                if (!TextUtils.isEmpty(bean.getHeaderRemark())) {
                    holder.setVisible(R.id.remark, true);
                    holder.setText(R.id.remark, "备注信息: " + bean.getHeaderRemark());
                } else {
                    holder.setVisible(R.id.remark, false);
                }

                // Tapping this inner layout asks the details screen to let the user pick products.
                // The outcome comes back through onActivityResult under code 234.
                holder.setOnViewClickListener(R.id.layout, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(unPlansActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("flag", "choseProduct");
                        intent.putExtra("OrderHeaderID", bean.getOrderHeaderID());
                        startActivityForResult(intent, 234);
                    }
                });
            }
        };
        unPlanRecycler.setAdapter(adapter);
        // A click on the whole item opens the same details screen but expects no result. It passes
        // the work type instead of the "choseProduct" flag.
        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                Intent intent = new Intent(unPlansActivity.this, OrderDetailsActivity.class);
                intent.putExtra("OrderHeaderID", orders.get(position).getOrderHeaderID());
                intent.putExtra("workOrderType", workType);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data intent there are no products or order to forward, so cancelled or empty
        // results are ignored before the result code is checked.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {

            // Only request 234, started from the row layout click, is handled. Its products list
            // and serialized order are passed on to DispatchActivity along with the work type.
            switch (requestCode) {
                case 234:
                    Intent intent2 = new Intent(this, DispatchActivity.class);
                    intent2.putStringArrayListExtra("products", data.getStringArrayListExtra("products"));
                    intent2.putExtra("orderBean", data.getSerializableExtra("order"));
                    intent2.putExtra("workOrderType", workType);
                    startActivity(intent2);

                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_un_plans;
    }


}
