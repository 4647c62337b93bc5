/*
 * Searches stores by keyword and shows them in a paged list, where each row shows the relation
 * status and, for some statuses, an apply button. The search button and pull-to-refresh both clear
 * the list and request page 1 in mode 0. Load-more requests the next page in mode 1 until the
 * stored page count is passed. shops, pageIndex and pageCount are shared by these paths and by the
 * network callback, and the mode tells each request which refresh-layout finish call to make. The
 * apply button opens Invite2StaffActivity with the store's TSFactoryID.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.hyphenate.menchuangmaster.bean.ShopBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddShopActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout mLlBack;

    @BindView(R.id.et_search)
    EditText mEtSearch;

    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    @BindView(R.id.tv_search)
    TextView mTvSearch;

    @BindView(R.id.tv_tip)
    TextView mTvTip;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @BindView(R.id.tv_head)
    TextView mTvHead;

    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * This is the same list instance handed to the adapter in initRecycler, so it is only cleared
     * or appended to, and each change is followed by notifyDataSetChanged.
     */
    List<ShopBean> shops;
    private BaseRecyclerViewAdapter<ShopBean> adapter;

    /**
     * Holds the next page to request. It starts at 1, goes back to 1 on each new search or
     * refresh, and rises only after a successful response.
     */
    int pageIndex = 1;
    /**
     * Page total from the last successful response; it stays 0 until one arrives.
     */
    int pageCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_shop;
    }

    @Override
    public void initView() {
        shops = new ArrayList<>();
    }

    @Override
    public void initData() {
        mLlBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the box holds text, so clearing the text
                // hides it again through this watcher.
                if (editable.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only the keyword and the tip text are reset; rows already in the list stay until
                // the next search.
                mEtSearch.setText("");
                mTvTip.setText("搜索您要绑定的门店");
            }
        });

        mTvSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // a new search starts over from the first page
                shops.clear();
                pageIndex = 1;
                // The adapter is notified before the request so the old rows disappear at once
                // instead of after the response.
                adapter.notifyDataSetChanged();
                searchShops(0);
            }
        });

        initRecycler();

        smartRefreshLayout.setDisableContentWhenRefresh(true);//如果内容正在刷新，则禁止内容的其他手势操作
        smartRefreshLayout.setDisableContentWhenLoading(true);//如果内容正在加载，则禁止内容的其他手势操作
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                shops.clear();
                pageIndex = 1;
                adapter.notifyDataSetChanged();
                searchShops(0);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex already points at the next page. For example, with PageCount 3, three
                // successful fetches leave pageIndex at 4, which is greater than 3, so loading
                // stops with no more data.
                if (pageIndex > pageCount) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    searchShops(1);
                }
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerViewAdapter<ShopBean>(this, R.layout.item_contacts, shops) {
            @Override
            public void convert(CommonViewHolder holder, ShopBean bean, int position) {
                // Rows are recycled, so each status branch sets the text, color, background and
                // listener of tv_status again rather than relying on a holder's earlier state.
                holder.setVisible(R.id.tv_status, true);
                holder.setText(R.id.tv_name, bean.getTSFactoryAccountName());
                holder.setText(R.id.tv_address, "地址: " + bean.getAddress());
                holder.setText(R.id.tv_phone, "电话: " + bean.getPhone());
                holder.loadImage(R.id.iv_head, bean.getLogo());

                switch (bean.getStatus()) {
                    case "0": {
                        holder.setTextColor(R.id.tv_status, R.color.grey5);
                        holder.setText(R.id.tv_status, "已申请");
                        // A zero background and no listener remove the button that a recycled
                        // "申请" row may still carry.
                        holder.setBackgroundResource(R.id.tv_status, 0);
                        holder.setOnViewClickListener(R.id.tv_status, null);
                        break;
                    }
                    case "1": {
                        holder.setTextColor(R.id.tv_status, R.color.grey5);
                        holder.setText(R.id.tv_status, "已添加");
                        holder.setBackgroundResource(R.id.tv_status, 0);
                        holder.setOnViewClickListener(R.id.tv_status, null);
                        break;
                    }
                    // An empty status and statuses "2" and "3" all show the same apply button,
                    // which opens Invite2StaffActivity for this row's store.
                    case "":
                    case "2":
                    case "3": {
                        holder.setTextColor(R.id.tv_status, R.color.grey1);
                        holder.setText(R.id.tv_status, "申请");
                        holder.setBackgroundResource(R.id.tv_status, R.drawable.bg_blue_radius3);
                        holder.setOnViewClickListener(R.id.tv_status, new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                Intent intent = new Intent(AddShopActivity.this, Invite2StaffActivity.class);
                                intent.putExtra("TSFactoryID", bean.getTSFactoryID());
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                }
            }
        };
        mRecycler.setAdapter(adapter);
    }

    /**
     * mode 0 is a new search or refresh and mode 1 is load-more. Each exit ends the matching
     * spinner: finishRefresh for 0 and finishLoadMore for 1.
     */
    private void searchShops(final int mode) {
        // A blank or whitespace-only keyword sends no request, but the spinner is still finished
        // as failed so it does not keep spinning.
        if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
            showToast("请输入关键字");
            if (mode == 0) {
                smartRefreshLayout.finishRefresh(false);
            } else {
                smartRefreshLayout.finishLoadMore(false);
            }
            return;
        }
        Map<String, String> params = SignUtil.buildRequestParams();
        // The check above uses the trimmed text, but the keyword is sent untrimmed.
        params.put("KeyWord", mEtSearch.getText().toString());
        params.put("TSFactoryAccountType", "-1");
        params.put("PageIndex", pageIndex + "");
        params.put("PageSize", "10");
        ServerApi.getCompanyList(this, params,
                new JsonResponseListener() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // Advanced as soon as a response succeeds. For example, a new search sends
                        // PageIndex 1, and success leaves 2 for the next load-more.
                        pageIndex++;
                        // PageCount is read as a string and parsed, so a non-numeric value throws
                        // here.
                        pageCount = Integer.valueOf(response.get("PageCount").getAsString());
                        JsonArray data = response.get("data").getAsJsonArray();
                        // Each returned store is mapped field by field and appended, so load-more
                        // pages add to the rows already shown.
                        for (int i = 0; i < data.size(); i++) {
                            JsonObject shop = data.get(i).getAsJsonObject();
                            ShopBean bean = new ShopBean();
                            bean.setTSFactoryAccountName(shop.get("TSFactoryAccountName").getAsString());
                            bean.setAddress(shop.get("TSFAE_Address").getAsString());
                            bean.setPhone(shop.get("TSFAE_Tel").getAsString());
                            bean.setLogo(shop.get("TSFAE_Logo").getAsString());
                            bean.setTSFactoryID(shop.get("TSFactoryID").getAsString());
                            bean.setStatus(shop.get("RelateStatus").getAsString());
                            shops.add(bean);
                        }
                        // The check runs on the whole accumulated list after appending, so the "no
                        // results" tip appears only when no page has yielded any stores.
                        if (shops.size() == 0) {
                            mTvTip.setVisibility(View.VISIBLE);
                            mTvTip.setText("没有找到相关门店，请重新搜索");
                        } else {
                            mTvTip.setVisibility(View.GONE);
                            mTvHead.setVisibility(View.VISIBLE);
                            smartRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        switch (mode) {
                            case 0: {
                                smartRefreshLayout.finishRefresh(true);
                                break;
                            }
                            case 1: {
                                smartRefreshLayout.finishLoadMore(true);
                                break;
                            }
                        }
                        // Notification comes last so the adapter sees every row appended from this
                        // page.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        // On failure pageIndex is not advanced, so the next refresh or load-more
                        // asks for the same page again.
                        switch (mode) {
                            case 0: {
                                smartRefreshLayout.finishRefresh(false);
                                break;
                            }
                            case 1: {
                                smartRefreshLayout.finishLoadMore(false);
                                break;
                            }
                        }
                    }
                });
    }

}
