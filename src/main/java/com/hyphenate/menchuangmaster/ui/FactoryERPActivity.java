package com.hyphenate.menchuangmaster.ui;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.adapter.MultiItemAdapter;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.ERPDataBean;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.bean.VisitSummaryData;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.ChartTableView;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists factory ERP messages a page at a time, with pull-to-refresh and load-more. Each row's
 * "type" string picks its row layout and decides how its searchdata is shown.
 */
public class FactoryERPActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.rl_search)
    FrameLayout mRlSearch;
    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    List<ERPDataBean> dataList;
    MultiItemAdapter<ERPDataBean> adapter;
    /**
     * This is the next page to request, and it starts at 1. It only advances after a successful
     * response, so a failed load asks for the same page again.
     */
    int pageIndex = 1;
    /**
     * This comes from "PageNumber" in the last response. For example, with PageNumber 3, once
     * pages 1 to 3 have loaded pageIndex is 4, and the next load-more reports that there is no
     * more data.
     */
    int totalPages;
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD_MORE = 1;
    private static final int REQUEST_CODE = 232;
    @Override
    public int getLayoutId() {
        return R.layout.activity_factory_erp;
    }
    /**
     * Results are appended to dataList, never swapped in. Any path that starts over must clear
     * dataList and set pageIndex back to 1 first. The mode only decides which loading state of the
     * refresh layout gets finished.
     */
    private void loadData(final int mode) {
        Map<String, String> params = SignUtil.buildRequestParams();
        // Both date and type stay empty strings until the filter screen returns values.
        params.put("Date", date);
        params.put("Type", type);
        params.put("Tel", PreferenceStore.getInstance().getUserTel());
        params.put("PageIndex", pageIndex + "");
        params.put("FactoryName", PreferenceStore.getInstance().getErpFactory());
        ServerApi.selectByJson(FactoryERPActivity.this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject responseResult) {
                pageIndex++;
                // PageNumber arrives as a string. A non-numeric value throws here, before any row
                // is added.
                totalPages = Integer.valueOf(responseResult.get("PageNumber").getAsString());
                JsonArray jsonArray = responseResult.get("Data").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject obj = jsonArray.get(i).getAsJsonObject();
                    ERPDataBean data = new ERPDataBean();
                    data.setType(obj.get("type").getAsString());
                    data.setFactoryname(obj.get("factoryname").getAsString());
                    if(obj.has("CreateTime"))
                        data.setCreateTime(obj.get("CreateTime").getAsString());
                    // Types "11", "13" and "14" carry searchdata as a JSON object, which is stored
                    // as text so the adapter can parse it again. Every other type carries
                    // searchdata as a plain string.
                    if (obj.get("type").getAsString().equals("11")) {
                        data.setSearchdata(obj.get("searchdata").getAsJsonObject().toString());

                    } else if (obj.get("type").getAsString().equals("13")){
                        data.setSearchdata(obj.get("searchdata").getAsJsonObject().toString());
                        // These keys are read without a has() check, so a type "13" entry has to
                        // include Remark, ExtPushMessageID and States.
                        data.setRemark(obj.get("Remark").getAsString());
                        data.setExtPushMessageID(obj.get("ExtPushMessageID").getAsString());
                        data.setStatus(obj.get("States").getAsString());
                    } else if (obj.get("type").getAsString().equals("14")){
                        if(obj.has("ErpOrderWebUrl"))
                            data.setErpOrderWebUrl(obj.get("ErpOrderWebUrl").getAsString());
                        data.setSearchdata(obj.get("searchdata").getAsJsonObject().toString());

                    }else {
                        data.setSearchdata(obj.get("searchdata").getAsString());

                    }

                    dataList.add(data);

                }

                // The layout has to be told the load ended in either mode, or its header or footer
                // stays in the loading state.
                if (mode == MODE_REFRESH) {
                    mSmartRefreshLayout.finishRefresh(true);
                } else {
                    mSmartRefreshLayout.finishLoadMore(true);
                }
                // A full rebind is used because rows may have been cleared and appended in the
                // same cycle.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                if (mode == MODE_REFRESH) {
                    mSmartRefreshLayout.finishRefresh(false);
                } else {
                    mSmartRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        // View type 0 uses item_erp_data, 1 uses item_erp_company and 2 uses item_erp_confirm.
        // "13" maps to 2, "11" maps to 1, and every other type, "14" included, maps to 0. Both
        // methods below must stay in step.
        MultiItemAdapter.MultiItemTypeSupport typeSupport = new MultiItemAdapter.MultiItemTypeSupport<ERPDataBean>() {
            @Override
            public int getLayoutId(int itemType) {
                if (itemType == 0) {
                    return R.layout.item_erp_data;
                } else if (itemType == 1) {
                    return R.layout.item_erp_company;
                } else {
                    return R.layout.item_erp_confirm;
                }
            }

            @Override
            public int getItemViewType(int position, ERPDataBean item) {
                if (item.getType().equals("13")) {
                    return 2;
                } else if (item.getType().equals("11")){
                    return 1;
                } else {
                    return 0;
                }
            }
        };
        adapter = new MultiItemAdapter<ERPDataBean>(this, dataList, typeSupport) {
            @Override
            public void convert(CommonViewHolder holder, final ERPDataBean t, final int position) {
                // These two are set for every row. Type "11" then replaces the company text with
                // FactoryName from searchdata.
                holder.setText(R.id.tv_time, t.getCreateTime());
                holder.setText(R.id.tv_company, t.getFactoryname());
                if (t.getType().equals("11")) {
                    JsonObject dataObject = new JsonParser().parse(t.getSearchdata()).getAsJsonObject();

                    holder.setText(R.id.tv_company, dataObject.get("FactoryName").getAsString());
                    holder.setText(R.id.tv_total_money, "共" + dataObject.get("TotalAmout").getAsString());
                    holder.setText(R.id.tv_total_order, "共" + dataObject.get("OrderCounts").getAsString() + "单");

                    holder.setOnViewClickListener(R.id.never, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            EventBus.getDefault().postSticky(new Event.DataEvent(t.getSearchdata()));

                            Intent intent = new Intent(getBaseContext(), ERPDetailsActivity.class);
                            startActivity(intent);

                        }
                    });

                    // Each entry of "data" becomes one chart row built from the "Item" values of
                    // its OrderList. One to five values fill that many columns, blanks pad the
                    // rest, and the last argument is the count. For example, three items give (a,
                    // b, c, "", "", 3). Entries with zero or more than five items add no row.
                    ArrayList<VisitSummaryData> datas = new ArrayList<>();
                    // A parsing failure stops the loop, but the rows built before it are kept.
                    try {
                        JsonArray dataarray = dataObject.get("data").getAsJsonArray();

                        for (int i = 0; i < dataarray.size(); i++) {
                            JsonArray childarray = dataarray.get(i).getAsJsonObject().get("OrderList").getAsJsonArray();
                            String[] val = new String[childarray.size()];
                            for (int j = 0; j < childarray.size(); j++) {
                                val[j] = childarray.get(j).getAsJsonObject().get("Item").getAsString();
                            }
                            switch (val.length) {
                                case 1:
                                    datas.add(new VisitSummaryData(val[0], "", "", "", "", 1));
                                    break;
                                case 2:
                                    datas.add(new VisitSummaryData(val[0], val[1], "", "", "", 2));
                                    break;
                                case 3:
                                    datas.add(new VisitSummaryData(val[0], val[1], val[2], "", "", 3));
                                    break;
                                case 4:
                                    datas.add(new VisitSummaryData(val[0], val[1], val[2], val[3], "", 4));
                                    break;
                                case 5:
                                    datas.add(new VisitSummaryData(val[0], val[1], val[2], val[3], val[4], 5));
                                    break;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The chart only receives data when at least one row was built.
                    if (datas.size() > 0) {
                        ((ChartTableView) holder.findView(R.id.chart_item)).setDataList(datas);
                    }
                } else if (t.getType().equals("13")){
                    String status = t.getStatus();
                    // "0" means pending and shows both buttons. "1" means agreed and shows the
                    // status text only. "2" means declined and shows the status text plus the
                    // remark.
                    switch (status) {
                        case "0":
                            holder.setVisible(R.id.tv_confirm_yes, true);
                            holder.setVisible(R.id.tv_confirm_no, true);
                            holder.setVisible(R.id.tv_confirm_status, false);
                            holder.setVisible(R.id.tv_confirm_info, false);
                            break;
                        case "1":
                            holder.setVisible(R.id.tv_confirm_yes, false);
                            holder.setVisible(R.id.tv_confirm_no, false);
                            holder.setVisible(R.id.tv_confirm_status, true);
                            holder.setVisible(R.id.tv_confirm_info, false);
                            holder.setText(R.id.tv_confirm_status, "已同意");
                            break;
                        case "2":
                            holder.setVisible(R.id.tv_confirm_yes, false);
                            holder.setVisible(R.id.tv_confirm_no, false);
                            holder.setVisible(R.id.tv_confirm_status, true);
                            holder.setVisible(R.id.tv_confirm_info, true);
                            holder.setText(R.id.tv_confirm_status, "未同意");
                            holder.setText(R.id.tv_confirm_info, "    " + t.getRemark());
                            break;
                    }
                    holder.setOnViewClickListener(R.id.tv_confirm_yes, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // This is the position at bind time. ConfirmClickListener later uses
                            // it to index dataList directly.
                            showConfirmDialog("1", position);
                        }
                    });
                    holder.setOnViewClickListener(R.id.tv_confirm_no, new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            showConfirmDialog("2", position);
                        }
                    });
                    try {
                        final JsonObject dataObject = new JsonParser().parse(t.getSearchdata()).getAsJsonObject();
                        holder.setText(R.id.tv_content, "    " + dataObject.get("OrderInfo").getAsString());
                        holder.loadImage(R.id.iv_image, dataObject.get("OrderImagrUrl").getAsString());
                        holder.setOnViewClickListener(R.id.iv_image, new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // An empty image URL shows a toast instead of opening the image
                                // dialog.
                                if (TextUtils.isEmpty(dataObject.get("OrderImagrUrl").getAsString())) {
                                    showToast("图片加载失败");
                                    return;
                                }
                                AppUtils.showImageDialog(FactoryERPActivity.this, dataObject.get("OrderImagrUrl").getAsString(), R.drawable.nopicture);
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }else if (t.getType().equals("14")){
                    try {
                        // Type "14" is parsed with org.json. Only the first entry of "Responses"
                        // supplies the date range, and the range is shown only when both dates are
                        // non-empty. An empty array throws JSONException, which leaves the text
                        // unset.
                        JSONArray array = new JSONObject(t.getSearchdata()).getJSONArray("Responses");
                        TextView textView = (TextView) holder.findView(R.id.tv_content);
                        // Spacing is 5 pixels extra plus a 1.5 multiplier.
                        textView.setLineSpacing(5, 1.5f);
                        if (!TextUtils.isEmpty(array.getJSONObject(0).get("OrderDateFrom").toString()) && !TextUtils.isEmpty(array.getJSONObject(0).get("OrderDateTo").toString())) {
                            textView.setText("查询方式: 网页查询\n查询日期: " + array.getJSONObject(0).get("OrderDateFrom").toString() + " 到 " + array.getJSONObject(0).get("OrderDateTo").toString() + "\n点击查看详情");
                        }else {
                            textView.setText("查询方式: 网页查询\n点击查看详情");
                        }
                        textView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                try {

                                    t.getSearchdata();
                                    // The whole row is rebuilt as JSON, with searchdata nested as
                                    // an object rather than a string. It is then URL-encoded as
                                    // UTF-8 and passed as the "text" query parameter.
                                    JSONObject obj = new JSONObject();
                                    obj.put("type", t.getType());
                                    obj.put("factoryname",  t.getFactoryname());
                                    obj.put("ErpOrderWebUrl", t.getErpOrderWebUrl());
                                    obj.put("CreateTime",  t.getCreateTime());
                                    obj.put("searchdata", new JSONObject(t.getSearchdata()));
                                    String data = URLEncoder.encode(obj.toString(), "utf-8");

                                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                                    // ErpOrderWebUrl is joined directly to "orderlist.html", so it
                                    // has to carry its own trailing slash.
                                    intent.putExtra("url", t.getErpOrderWebUrl() + "orderlist.html?text=" + data);
                                    intent.putExtra("title","ERP工厂订单");

                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    holder.setText(R.id.tv_content, "    " + t.getSearchdata());
                }
            }
        };
        mRecycler.setAdapter(adapter);
        mRecycler.setEmptyView(mEmptyView);
    }

    @Override
    public void initView() {
        // Refresh paths clear this list in place instead of replacing it, so the adapter keeps
        // seeing the same list.
        dataList = new ArrayList<>();
        // The first page comes through the refresh, so a sticky NotifyEvent delivered on
        // registering does not load it a second time.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("工厂信息");
        mTitleBar.rightImage.setImageResource(R.drawable.icon_filter);
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FactoryERPActivity.this.finish();
            }
        });

        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivityForResult(ERPFilterActivity.class, REQUEST_CODE);
            }
        });
        mRlSearch.setVisibility(View.GONE);
        initRecycler();
        // The content is locked while the list is being cleared and refilled, so rows can't be
        // tapped mid-reload.
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the page reset before the request, so that page 1
                // replaces the old rows.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(MODE_REFRESH);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex already points one past the last page that loaded.
                if (pageIndex > totalPages) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadData(MODE_LOAD_MORE);
                }
            }
        });

    }

    private String date = "";
    private String type = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with no data changes nothing, and result codes other than RESULT_OK are
        // ignored.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE:
                        // The new filter values replace the old ones, and the list restarts from
                        // page 1.
                        type = data.getStringExtra("type");
                        date = data.getStringExtra("date");
                        log("type--->" + type + ",date--->" + date);
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(MODE_REFRESH);

                        break;
                }
                break;
        }
    }

    /**
     * Because the subscription is sticky, a NotifyEvent posted before this screen registered is
     * still delivered. Only messages "8" and "9" start a refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefresh(Event.NotifyEvent event) {

        if (!event.getMsg().equals("8") && !event.getMsg().equals("9")) {
            return;
        }
        // This goes through onRefresh, which clears the list and reloads from page 1.
        mSmartRefreshLayout.autoRefresh();
    }
    /**
     * State "1" means agree and "2" means disagree. These match the States values sent to the
     * server and the status cases in the adapter.
     */
    private void showConfirmDialog(String state, int position) {
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), "showConfirmDialog", "",
                state.equals("1") ? "是否确定同意" : "是否确定不同意",
                null, new ConfirmClickListener(this, state, position));
    }
    /**
     * Holds the activity, the chosen state and the row position, so the dialog's positive click
     * can send the update and then change that row.
     */
    class ConfirmClickListener implements DialogInterface.OnClickListener {
        final FactoryERPActivity activity;
        final String state;
        final int position;

        ConfirmClickListener(FactoryERPActivity activity, String state, int position) {
            this.activity = activity;

            this.state = state;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Map<String, String> params = SignUtil.buildRequestParams();
            params.put("ARAID", PreferenceStore.getInstance().getTsFactoryId());
            params.put("OperaterPhone", PreferenceStore.getInstance().getUserTel());
            params.put("States", state);
            // The position is read when the click happens, so the list must still hold the same
            // row at that index.
            params.put("ExtPushMessageID", activity.dataList.get(position).getExtPushMessageID());
            ServerApi.updateExtPushMessage(activity, params, new ConfirmCallback(this));
        }

        class ConfirmCallback implements JsonResultListener {
            final ConfirmClickListener clickListener;

            ConfirmCallback(ConfirmClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onResult(JsonObject jsonObject) {
                clickListener.activity.showToast(clickListener.state.equals("1") ? "确认同意成功" : "确认不同意成功");
                clickListener.activity.dataList.get(clickListener.position).setStatus(clickListener.state);
                clickListener.activity.adapter.notifyItemChanged(clickListener.position);
            }
        }
    }
}
