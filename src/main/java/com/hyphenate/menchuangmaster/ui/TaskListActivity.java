/*
 * Shows a paged list of work orders fetched from the server, filtered by fields taken from the
 * launching intent and from a search screen. initView copies intent extras into the filter fields,
 * and initData wires the title bar, the search box and the refresh layout, builds the adapter over
 * the shared workOrders list and starts the first refresh. A refresh clears the list and loads
 * page 1, and load-more appends pages until pageIndex passes pageCount. A row tap either returns
 * the order to the caller ("choose" mode) or marks it read and opens its details, while cancel
 * requests come back from the adapter's row listeners through cancelTask.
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
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.WorkOrderBean;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务列表
 */
public class TaskListActivity extends BaseActivity {

    /**
     * These view fields are filled in and cleared by TaskListActivity_ViewBinding.
     */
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
     * Cleared on the first initData so the automatic refresh is started once per activity
     * instance.
     */
    boolean firstLoad = true;
    /**
     * Created in initRecycler over the workOrders instance present at that moment; the list must
     * then only be changed in place, never replaced, or the adapter would show a stale list.
     */
    BaseRecyclerViewAdapter<WorkOrderBean> adapter;
    /**
     * Shared with the adapter: loads append to it, refresh and search clear it, and cancelTask
     * removes from it.
     */
    List<WorkOrderBean> workOrders = new ArrayList<>();

    //任务列表筛选字段
    String startTime = "";
    /**
     * startTime and endTime are sent as EndStartTime and EndEndTime; empty strings are sent when
     * no extra set them.
     */
    String endTime = "";
    String workType = "0";//安装或者丈量,安装=0,丈量=1
    String workStatus = "0";//待安装或待丈量0,安装或者丈量中1,已完成的任务2
    /**
     * Sent as TSFactoryID only when the app type is "1"; otherwise workUserId is sent as
     * WorkUserID instead.
     */
    String factoryId = "0";
    String workUserId = "0";
    String keyWord = "";
    /**
     * Switched to "EndTime DESC" by initView when the list shows finished tasks (workStatus "2").
     */
    String sortBy = "WorkTime ASC";
    /**
     * Next page to request, not the last one loaded; it is reset to 1 before each reload and
     * advanced only on success.
     */
    int pageIndex = 1;//默认1
    /**
     * Total page count from the last successful response, 0 until then. With PageCount 3, after
     * pages 1 to 3 load pageIndex is 4, so the next load-more stops.
     */
    int pageCount;
    /**
     * 取消任务
     */
    final void cancelTask(final int position) {
        // The position is the one the row had when it was bound. The row with the same work order
        // ID is removed when the result arrives.
        Map<String, String> map = SignUtil.buildRequestParams();
        // The ID is captured now because the callback must find the row by ID, not by a position
        // that may have moved.
        final String headerId = workOrders.get(position).getWorkOrderHeaderID();
        map.put("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
        map.put("WorkOrderHeaderStatus", "3");//已取消=3
        // IsTSUser is the reverse of app type "0": app type "0" sends "1", and any other type
        // sends "0".
        map.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");
        ServerApi.updateWorkOrderHeaderStatus(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject object) {
                // The list and the adapter are updated together so the removal animation matches
                // the data. The rows below are rebound so their cancel buttons hold their new
                // positions.
                int index = -1;
                for (int i = 0; i < workOrders.size(); i++) {
                    if (TextUtils.equals(workOrders.get(i).getWorkOrderHeaderID(), headerId)) {
                        index = i;
                        break;
                    }
                }
                // The order may be gone, for example because a refresh or search cleared the list
                // while the request was in flight.
                if (index < 0) {
                    return;
                }
                workOrders.remove(index);
                adapter.notifyItemRemoved(index);
                // Example: removing index 2 from six rows leaves five, so rows 2 to 4 (count 3)
                // are rebound.
                adapter.notifyItemRangeChanged(index, workOrders.size() - index);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadTasks(final int loadType) {
        // loadType 0 means a pull-to-refresh and 1 means load-more; any other value finishes
        // neither indicator. The page sent is the current pageIndex, so callers reset it before a
        // fresh load.
        Map map = SignUtil.buildRequestParams();
        // App type "1" filters by factory, and any other type filters by assigned worker.
        if (PreferenceStore.getInstance().getAppType().equals("1")) {
            map.put("TSFactoryID", factoryId);
        } else {
            map.put("WorkUserID", workUserId);
        }
        map.put("EndStartTime", startTime);
        map.put("EndEndTime", endTime);
        map.put("KeyWord", keyWord);
        map.put("WorkOrderType", workType);
        map.put("WorkMeasureType", "0");
        map.put("WorkOrderHeaderStatus", workStatus);
        map.put("PageIndex", pageIndex + "");
        // Fixed page size of 10; the server's PageCount is based on it.
        map.put("PageSize", "10");
        map.put("SortBy", sortBy);
        ServerApi.getWorkOrderPagerForWork(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                // Advanced only here, so a failed load-more asks for the same page again next
                // time.
                pageIndex++;
                // PageCount is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException inside the callback.
                pageCount = Integer.valueOf(object.get("PageCount").getAsString());

                JsonArray array = object.get("data").getAsJsonArray();
                for (int j = 0; j < array.size(); j++) {
                    JsonObject jsonObject = array.get(j).getAsJsonObject();
                    // Cancelled orders (status "3") are dropped, so a page can add fewer than 10
                    // rows, or none.
                    String status = jsonObject.get("WorkOrderHeaderStatus").getAsString();
                    //过滤已取消的任务
                    if (!status.equals("3")) {
                        WorkOrderBean bean = new WorkOrderBean();
                        bean.setOrderHeaderID(jsonObject.get("OrderHeaderID").getAsString());
                        bean.setWorkOrderHeaderID(jsonObject.get("WorkOrderHeaderID").getAsString());
                        bean.setOrderHeaderCode(jsonObject.get("OrderHeaderCode").getAsString());
                        bean.setCustomerName(jsonObject.get("CustomerName").getAsString());
                        bean.setCustomerTel(jsonObject.get("CustomerTel").getAsString());
                        bean.setSalesTime(jsonObject.get("SalesTime").getAsString());
                        bean.setOrderTo(jsonObject.get("OrderTo").getAsString());
                        bean.setOrderToFactoryName(jsonObject.get("OrderToFactoryName").getAsString());
                        bean.setCustomerProvince(jsonObject.get("CustomerProvince").getAsString());
                        bean.setCustomerCity(jsonObject.get("CustomerCity").getAsString());
                        bean.setCustomerArea(jsonObject.get("CustomerArea").getAsString());
                        bean.setCustomerAddress(jsonObject.get("CustomerAddress").getAsString());
                        bean.setGoodsAddress(jsonObject.get("GoodsAddress").getAsString());
                        bean.setRemark(jsonObject.get("Remark").getAsString());
                        bean.setWorkUserID(jsonObject.get("WorkUserID").getAsString());
                        // The bean's work time is EndTime when the server gives one, else
                        // WorkTime; the adapter's countdown and date line read this field.
                        if (TextUtils.isEmpty(jsonObject.get("EndTime").getAsString())) {
                            bean.setWorkTime(jsonObject.get("WorkTime").getAsString());
                        } else {
                            bean.setWorkTime(jsonObject.get("EndTime").getAsString());
                        }
                        bean.setMeasureCount(jsonObject.get("MeasureCount").getAsString());
                        bean.setInstallCount(jsonObject.get("InstallCount").getAsString());
                        bean.setDetailCount(jsonObject.get("DetailCount").getAsString());
                        bean.setWorkUserName(jsonObject.get("WorkUserName").getAsString());
                        bean.setWorkOrderType(jsonObject.get("WorkOrderType").getAsString());
                        bean.setReadTime(jsonObject.get("ReadTime").getAsString());
                        bean.setWorkOrderHeaderStatus(jsonObject.get("WorkOrderHeaderStatus").getAsString());
                        bean.setOrderFromFactoryName(jsonObject.get("OrderFromFactoryName").getAsString());

                        workOrders.add(bean);
                    }
                }
                // Only the indicator that started the load is finished; passing true or false
                // tells the layout whether the load succeeded.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else if (loadType == 1) {
                    smartRefreshLayout.finishLoadMore(true);
                }
                // One full notify after the whole page is appended, instead of one per row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else if (loadType == 1) {
                    smartRefreshLayout.finishLoadMore(false);
                }
                // Refresh clears the list without notifying, so this notify makes a failed refresh
                // show the empty list and its empty view.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initRecycler() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        // The activity is passed twice, as the TaskListActivity the row listeners call back into
        // and as the Context for inflating rows.
        adapter = new WorkOrderAdapter(this, this, R.layout.list_item_task, workOrders);
        mRecycler.setAdapter(adapter);
        // EmptyRecyclerView shows mEmptyView while the adapter has no rows.
        mRecycler.setEmptyView(mEmptyView);
        adapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {

                // In "choose" mode the tapped order's IDs go back to the caller with RESULT_OK and
                // the screen closes, with no read update.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("choose")) {
                    Intent data = new Intent();
                    data.putExtra("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
                    data.putExtra("OrderHeaderCode", workOrders.get(position).getOrderHeaderCode());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    //更新已读状态
                    if (TextUtils.isEmpty(workOrders.get(position).getReadTime())) {
                        Map<String, String> map = SignUtil.buildRequestParams();
                        map.put("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
                        map.put("IsRead", "1");
                        ServerApi.updateWorkOrderRead(TaskListActivity.this, map);
                        workOrders.get(position).setReadTime(AppUtils.getCurrentDateTime());
                        adapter.notifyItemChanged(position);
                    }
                    Intent intent = new Intent(TaskListActivity.this, WorkOrderInfoActivity.class);
                    intent.putExtra("WorkOrderHeaderID", workOrders.get(position).getWorkOrderHeaderID());
                    intent.putExtra("OrderHeaderCode", workOrders.get(position).getOrderHeaderCode());
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView() {
        // A fresh list is made here; the adapter must be built after this, since it keeps
        // whichever list instance it is given.
        workOrders = new ArrayList<>();
        // Each extra only replaces its default when it is present and non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("KeyWord"))) {
            keyWord = getIntent().getStringExtra("KeyWord");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("workStatus"))) {
            workStatus = getIntent().getStringExtra("workStatus");

            if (workStatus.equals("2")) {
                //已完成排序改为结束时间
                sortBy = "EndTime DESC";
            }
        }
        // Opened from a chat, the list shows that worker's tasks (WorkUserID extra) and the title
        // bar's right image is hidden.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("fromChat")) {
            workUserId = getIntent().getStringExtra("WorkUserID");
            mTitleBar.rightImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("startTime"))) {
            startTime = getIntent().getStringExtra("startTime");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("workType"))) {
            workType = getIntent().getStringExtra("workType");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("endTime"))) {
            endTime = getIntent().getStringExtra("endTime");
        }

    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("任务列表");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mRlSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Request code 211 is matched in onActivityResult to pick up the new keyword.
                openActivityForResult(OrderSearchActivity.class, 211);
            }
        });

        initRecycler();

        // The list cannot be touched while it is being cleared and refilled, so taps never reach a
        // row whose data is gone.
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        smartRefreshLayout.setDisableContentWhenLoading(true);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared here without notifying; loadTasks notifies the adapter when
                // the load finishes, whether or not it succeeds.
                workOrders.clear();
                pageIndex = 1;
                loadTasks(0);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with pageCount 2 and pageIndex 3 both pages are loaded, so no request
                // is made and the footer shows there is no more data.
                if (pageIndex > pageCount) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadTasks(1);
                }
            }
        });
        // initData may run again on the same instance; the flag keeps the automatic refresh to the
        // first run.
        if (firstLoad) {
            firstLoad = false;
            smartRefreshLayout.autoRefresh();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or carry no data leave the current list and filters as they
        // are.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == 211) {
                keyWord = data.getStringExtra("KeyWord");

                // The list is cleared and shown empty at once, then page 1 is loaded with the new
                // keyword; loadType 0 reports back to the refresh indicator.
                workOrders.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadTasks(0);

            }
        }
    }
}
