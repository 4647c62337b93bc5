/*
 * Shows the stores bound to the current account, fetched from the server with InviteType 0 and
 * RelateStatus 1. initView must create the shops list before setupRecycler runs in initData,
 * because the adapter keeps that list object. The response handler fills the same list, and the
 * unbind flow in the other classes removes entries from it. Both onResume and pull-to-refresh call
 * loadStores. loadStores empties the list, asks the server, and rebuilds the rows from the data
 * array in the reply.
 */
package com.hyphenate.menchuangmaster.ui;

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
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.ShopBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindStoresActivity extends BaseActivity {

    /**
     * These fields are filled by BindStoresActivity_ViewBinding and nulled again when it unbinds.
     */
    @BindView(R.id.titleBar)
    LightTitleBar titleBar;
    @BindView(R.id.recycler)
    EmptyRecyclerView recycler;
    @BindView(R.id.rlSearch)
    FrameLayout mRlSearch;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;

    /**
     * UnbindResultCallback reaches this adapter to redraw after it removes a store.
     */
    BaseRecyclerViewAdapter<ShopBean> adapter;
    /**
     * Never reassigned after initView, so the adapter, the loader and the unbind callback all work
     * on one list.
     */
    List<ShopBean> shops;
    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void initView() {
        shops = new ArrayList<>();
    }

    @Override
    public void initData() {
        // This screen reuses the shared list layout but has no search, so the search bar is
        // hidden.
        mRlSearch.setVisibility(View.GONE);
        // 初始化标题栏
        titleBar.titleText.setText("\u7ed1\u5b9a\u95e8\u5e97");
        titleBar.rightText.setText("\u6dfb\u52a0");
        titleBar.leftText.setText("\u8fd4\u56de");
        titleBar.leftImage.setImageResource(R.drawable.arrow_back);
        titleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Opens AddShopActivity; when the user comes back, onResume reloads the list.
        titleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(AddShopActivity.class);
            }
        });
        setupRecycler();
        // loadStores requests no pages, so load-more is off, and the content ignores touches while
        // a refresh runs.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                shops.clear();
                loadStores();
            }
        });
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        // The activity is passed twice: once typed as BindStoresActivity so row listeners can
        // reach it, and once as the Context.
        adapter = new StoreListAdapter(this,this, R.layout.item_bind_store,
                shops);
        recycler.setAdapter(adapter);
        // The empty view appears whenever shops has no items, including while a request is
        // pending.
        recycler.setEmptyView(mEmptyView);
    }

    /**
     * Runs on the first show and on every return to this screen, so stores added elsewhere appear
     * without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 查询绑定的门店
        loadStores();
    }

    private void loadStores() {
        // Clearing and redrawing before the request hides stale rows; if the request fails, the
        // list stays empty.
        shops.clear();
        adapter.notifyDataSetChanged();
        Map<String, String> mapWork = SignUtil.buildRequestParams();
        mapWork.put("InviteType", "0");
        mapWork.put("RelateStatus", "1");
        ServerApi.getWorkOrFactory(this, mapWork, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject result) {
                // Each item must carry every key read below. A missing key makes get return null,
                // and the chained getAsString then throws.
                JsonArray array = result.get("data").getAsJsonArray();
                // Clearing again here matters when a resume and a pull-to-refresh overlap: each
                // reply replaces the list instead of adding a second copy of the rows.
                shops.clear();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject object = array.get(i).getAsJsonObject();
                    ShopBean bean = new ShopBean();
                    bean.setTSFactoryAccountName(object.get("TSFactoryAccountName").getAsString());
                    bean.setRelateID(object.get("RelateID").getAsString());
                    bean.setLogo(object.get("TSFAE_Logo").getAsString());
                    bean.setPhone(object.get("TSFactoryRegisterMobile").getAsString());
                    bean.setAddress(object.get("TSFAE_Address").getAsString());
                    bean.setStatus(object.get("RelateStatus").getAsString());
                    bean.setInviteType(object.get("InviteType").getAsString());
                    shops.add(bean);
                }
                // The view fields are nulled on unbind, so a reply that arrives after the activity
                // is gone must not touch them.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                // On failure the refresh header only ends in its failed state; the rows cleared
                // before the request stay empty.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh(false);
                }
            }
        });
    }
}
