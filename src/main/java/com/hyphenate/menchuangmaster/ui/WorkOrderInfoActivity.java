/*
 * Shows one work order, fetched by the WorkOrderHeaderID extra the activity was started with.
 * loadOrderInfo sends that id through ServerApi. Its onSuccess clears the three shared lists and
 * fills the header text views from the first wohData row. It then refills the lists from wodData,
 * lcbData and the InstallData string, and each adapter is notified. WorkOrderType "1" takes the
 * measure path, whose title-bar action opens MeasureActivity; any other type takes the install
 * path, which opens InstallActivity. initData sets up the back button, the address tap,
 * pull-to-refresh (which reruns loadOrderInfo) and the three adapters that draw the lists.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.ProductBean;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Its view fields are package-visible with no modifier so that WorkOrderInfoActivity_ViewBinding
 * can assign them.
 */
public class WorkOrderInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tv_order_code)
    TextView mTvOrderCode;
    @BindView(R.id.tv_order_customer)
    TextView mTvOrderCustomer;
    @BindView(R.id.tv_order_time)
    TextView mTvOrderTime;
    @BindView(R.id.tv_order_factory)
    TextView mTvOrderFactory;
    @BindView(R.id.tv_order_state)
    TextView mTvOrderState;
    @BindView(R.id.tv_produce_num)
    TextView mTvProduceNum;
    @BindView(R.id.tv_order_address)
    TextView mTvOrderAddress;
    @BindView(R.id.product_recycler)
    RecyclerView mProductRecycler;
    @BindView(R.id.empty)
    View mEmpty;
    @BindView(R.id.tv_order_remark)
    TextView mTvOrderRemark;
    @BindView(R.id.tv_goods_address)
    TextView mTvGoodsAddress;
    @BindView(R.id.first_rule_recycler)
    RecyclerView mFirstRuleRecycler;
    @BindView(R.id.ll_first_rule)
    LinearLayout mLlFirstRule;
    @BindView(R.id.install_recycler)
    RecyclerView mInstallRecycler;
    @BindView(R.id.ll_install)
    LinearLayout mLlInstall;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * It is read from the intent in initView and sent as the only order-specific request parameter
     * on every load and refresh; it is null if the extra is absent.
     */
    String workOrderHeaderId;

    /**
     * This holds one ProductBean per wodData row of the latest successful response; the list
     * passed to productAdapter draws from it.
     */
    List<ProductBean> products = new ArrayList<>();
    /**
     * These are picture URLs from the LCBSavePic field of each lcbData entry; on an item tap the
     * whole list goes to ImagePageActivity.
     */
    ArrayList<String> firstRuleImages = new ArrayList<>();
    /**
     * These are picture URLs from the "pic" field of each entry in the parsed InstallData array.
     */
    ArrayList<String> installImages = new ArrayList<>();

    BaseRecyclerViewAdapter<ProductBean> productAdapter;
    BaseRecyclerViewAdapter<String> firstRuleAdapter;
    BaseRecyclerViewAdapter<String> installAdapter;
    /**
     * It is set on each successful load and stays null until the first one, so tapping the address
     * before then does nothing. Type "1" joins province, city, area and street with no separator,
     * so "A", "B", "C", "D" gives "ABCD"; other types use CustomerAddress alone.
     */
    String address;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_order;
    }

    @Override
    public void initView() {
        // The id must be read before loadOrderInfo, because the request map is built from it.
        workOrderHeaderId = getIntent().getStringExtra("WorkOrderHeaderID");

        loadOrderInfo();
    }

    /**
     * Empties the lists the adapters hold, then fills them from the response. The adapters built
     * in initData must exist before the response arrives, because onSuccess notifies them.
     */
    private void loadOrderInfo() {
        // The request starts from the parameter map SignUtil builds and adds the work order id
        // under the same key the intent used.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("WorkOrderHeaderID", workOrderHeaderId);
        ServerApi.getWorkOrderInfo(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The response must carry a "data" object with wohData, wodData and lcbData
                // arrays. The chained get calls have no null checks, so each of these keys must be
                // present.
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                // Clearing before refilling keeps a pull-to-refresh from appending a second copy
                // of every row. The adapters are notified at once so they never show rows that
                // have just been removed.
                products.clear();
                firstRuleImages.clear();
                installImages.clear();
                productAdapter.notifyDataSetChanged();
                firstRuleAdapter.notifyDataSetChanged();
                installAdapter.notifyDataSetChanged();

                JsonArray wohData1 = data.get("wohData").getAsJsonArray();
                // Only the first header row is used, so wohData needs at least one element; an
                // empty array makes get(0) throw.
                final JsonObject wohData = wohData1.get(0).getAsJsonObject();
                JsonArray wodData = data.get("wodData").getAsJsonArray();
                JsonArray lcbData = data.get("lcbData").getAsJsonArray();
                // This stays null on the type "1" path and when InstallData is empty. Further
                // down, that null hides the install image section.
                JsonArray installData = null;

                // A non-empty OrderHeaderCode extra wins over the id in the response, so the
                // caller can show its own code.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("OrderHeaderCode"))){
                    mTvOrderCode.setText(getIntent().getStringExtra("OrderHeaderCode"));
                }else {
                    mTvOrderCode.setText(wohData.get("WorkOrderHeaderID").getAsString());
                }
                mTvOrderFactory.setText("订单来源：" + wohData.get("TSFactoryAccountName").getAsString());
                // A blank customer name is replaced by a placeholder label; the phone number
                // always follows after seven spaces.
                if (TextUtils.isEmpty(wohData.get("CustomerName").getAsString())) {
                    mTvOrderCustomer.setText("暂无名称" + "       " + wohData.get("CustomerTel").getAsString());
                } else {
                    mTvOrderCustomer.setText(wohData.get("CustomerName").getAsString() + "       " + wohData.get("CustomerTel").getAsString());
                }

                // The type is compared as a string, so any value other than "1", including other
                // numbers, takes the install path.
                if (wohData.get("WorkOrderType").getAsString().equals("1")) {
                    address = wohData.get("CustomerProvince").getAsString() + wohData.get("CustomerCity").getAsString() + wohData.get("CustomerArea").getAsString() +
                            wohData.get("CustomerAddress").getAsString();
                    mTvOrderAddress.setText("丈量地址：" + address);
                    // Status "2" shows the completed label and clears the title-bar action.
                    // Any other status shows the pending label and wires the action.
                    if (wohData.get("WorkOrderHeaderStatus").getAsString().equals("2")) {
                        mTvOrderState.setText("订单状态：已丈量");
                        // The action is cleared as well as set, because a refresh can find the
                        // order already finished. Without this, the button and listener from an
                        // earlier load would stay active.
                        mTitleBar.rightText.setText("");
                        mTitleBar.rightText.setOnClickListener(null);
                    } else {
                        mTvOrderState.setText("订单状态：待丈量");
                        mTitleBar.rightText.setText("丈量");
                        // The listener uses the final wohData captured from this response, so the
                        // tap sends the id from the load that set it.
                        mTitleBar.setRightTextListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(WorkOrderInfoActivity.this, MeasureActivity.class);
                                intent.putExtra("WorkOrderHeaderID", wohData.get("WorkOrderHeaderID").getAsString());
                                startActivity(intent);
                            }
                        });
                    }

                    mTvProduceNum.setText("丈量数量：" + wohData.get("MeasureCount").getAsString() + "个");
                } else {
                    address = wohData.get("CustomerAddress").getAsString();
                    mTvOrderAddress.setText("安装地址：" + address);
                    // InstallData arrives as a string holding a JSON array and is parsed here. Its
                    // size is the count shown: a string with three entries gives "安装数量： 3个".
                    String installString = wohData.get("InstallData").getAsString();
                    if (!TextUtils.isEmpty(installString)){
                        installData = new JsonParser().parse(installString).getAsJsonArray();

                        mTvProduceNum.setText("安装数量： " + installData.size() + "个");
                    }else {
                        mTvProduceNum.setText("安装数量： 0" + "个");
                    }

                    // The pickup address row is shown only when GoodsAddress is non-empty and is
                    // hidden otherwise. It is not touched on the type "1" path.
                    if (!TextUtils.isEmpty(wohData.get("GoodsAddress").getAsString())) {
                        mTvGoodsAddress.setText("提货地址：" + wohData.get("GoodsAddress").getAsString());
                        mTvGoodsAddress.setVisibility(View.VISIBLE);
                    } else {
                        mTvGoodsAddress.setVisibility(View.GONE);
                    }
                    if (wohData.get("WorkOrderHeaderStatus").getAsString().equals("2")) {
                        mTvOrderState.setText("订单状态：已安装");
                        mTitleBar.rightText.setText("");
                        mTitleBar.rightText.setOnClickListener(null);
                    } else {
                        mTvOrderState.setText("订单状态：待安装");
                        mTitleBar.rightText.setText("安装");
                        mTitleBar.setRightTextListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(WorkOrderInfoActivity.this, InstallActivity.class);
                                intent.putExtra("WorkOrderHeaderID", wohData.get("WorkOrderHeaderID").getAsString());
                                startActivity(intent);
                            }
                        });
                    }


                }
                // Only the text before the first space of WorkTime is kept; a value with no space
                // is shown whole.
                mTvOrderTime.setText("工作时间：" + wohData.get("WorkTime").getAsString().split(" ")[0]);
                if (!TextUtils.isEmpty(wohData.get("Remark").getAsString())) {
                    mTvOrderRemark.setText("备注：" + wohData.get("Remark").getAsString());
                    mTvOrderRemark.setVisibility(View.VISIBLE);
                } else {
                    mTvOrderRemark.setVisibility(View.GONE);
                }

                // When there are no detail rows, mEmpty is shown and the product list stays empty.
                if (wodData.size() != 0) {
                    mEmpty.setVisibility(View.GONE);
                    // Each detail row becomes a ProductBean. Every field is read with getAsString,
                    // so each row must carry all eight keys.
                    for (int i = 0; i < wodData.size(); i++) {
                        JsonObject jsonObjectB = wodData.get(i).getAsJsonObject();
                        ProductBean p = new ProductBean();
                        p.setOrderDetailID(jsonObjectB.get("WorkOrderDetailID").getAsString());
                        p.setOrderDetailStatus(jsonObjectB.get("WorkOrderDetailStatus").getAsString());
                        p.setContentDIYName(jsonObjectB.get("ContentDIYName").getAsString());
                        p.setGlassName(jsonObjectB.get("GlassName").getAsString());
                        p.setLockName(jsonObjectB.get("LockName").getAsString());
                        p.setColorName(jsonObjectB.get("ColorName").getAsString());
                        p.setOrderQty(jsonObjectB.get("OrderQty").getAsString());
                        p.setOrderDetailPic(jsonObjectB.get("OrderDetailPic").getAsString());
                        products.add(p);
                    }
                    // A single notify after the loop redraws the whole list.
                    productAdapter.notifyDataSetChanged();

                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                }

                // The first-rule section is visible only when lcbData has entries.
                if (lcbData.size() != 0) {
                    mLlFirstRule.setVisibility(View.VISIBLE);
                    for (int i = 0; i < lcbData.size(); i++) {
                        JsonObject jsonObjectL = lcbData.get(i).getAsJsonObject();

                        firstRuleImages.add(jsonObjectL.get("LCBSavePic").getAsString());
                    }
                    firstRuleAdapter.notifyDataSetChanged();
                } else {
                    mLlFirstRule.setVisibility(View.GONE);
                }

                // A parsed but empty array such as "[]" still shows the install section, with no
                // images.
                if (installData != null) {
                    mLlInstall.setVisibility(View.VISIBLE);
                    for (int i = 0; i < installData.size(); i++) {
                        JsonObject jsonObjectI = installData.get(i).getAsJsonObject();

                        installImages.add(jsonObjectI.get("pic").getAsString());
                    }
                    installAdapter.notifyDataSetChanged();
                } else {
                    mLlInstall.setVisibility(View.GONE);
                }

                // This ends the pull indicator. It also runs after the first load, which was not
                // started by a pull.
                mSmartRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onFailure() {
                // On failure the lists are not cleared, so the views keep the previous successful
                // load, and the pull indicator ends with a failure flag.
                mSmartRefreshLayout.finishRefresh(false);
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // The address tap opens ShowAddressActivity with the same string that was last shown in
        // mTvOrderAddress.
        mTvOrderAddress.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                Intent intent = new Intent(WorkOrderInfoActivity.this, ShowAddressActivity.class);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh repeats the same request with the same id and rebuilds every view from
                // the new response.
                loadOrderInfo();
            }
        });
        mSmartRefreshLayout.setEnableLoadMore(false);
        // The content cannot be touched while a refresh runs, so taps cannot reach lists that
        // onSuccess is clearing and refilling.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mProductRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the product list moves with its outer scrolling container
        // instead of scrolling on its own.
        mProductRecycler.setNestedScrollingEnabled(false);
        mProductRecycler.setHasFixedSize(true);
        productAdapter = new BaseRecyclerViewAdapter<ProductBean>(this, R.layout.item_product_recycler, products) {

            @Override
            public void convert(CommonViewHolder holder, ProductBean bean, int position) {
                // GlassName is shown in the view whose id is tv_item_product_width, and LockName
                // in tv_item_product_height.
                holder.setText(R.id.tv_item_product_name, bean.getContentDIYName());
                holder.setText(R.id.tv_item_product_width, bean.getGlassName());
                holder.setText(R.id.tv_item_product_height, bean.getLockName());
                holder.setText(R.id.tv_item_product_color, bean.getColorName());
                // The quantity is wrapped in a counter label, so "2" shows as "共 2 件".
                holder.setText(R.id.tv_item_product_num, "共 " + bean.getOrderQty() + " 件");
                holder.loadImage(R.id.iv_item_product, bean.getOrderDetailPic());
            }
        };
        mProductRecycler.setAdapter(productAdapter);

        // The first-rule pictures scroll sideways in a single row.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFirstRuleRecycler.setLayoutManager(layoutManager1);
        firstRuleAdapter = new BaseRecyclerViewAdapter<String>(this, R.layout.item_image_recycler, firstRuleImages) {

            @Override
            public void convert(CommonViewHolder holder, String s, int position) {
                holder.loadImage(R.id.iv_recycler_image, s);
            }
        };
        mFirstRuleRecycler.setAdapter(firstRuleAdapter);
        firstRuleAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View v, int position) {
                // The tapped position and the full firstRuleImages list are passed so the pager
                // can open on that picture.
                startActivity(new Intent(WorkOrderInfoActivity.this, ImagePageActivity.class).putExtra("position",
                        position).putStringArrayListExtra("imageList", firstRuleImages));
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mInstallRecycler.setLayoutManager(layoutManager2);
        // This mirrors firstRuleAdapter but draws installImages.
        installAdapter = new BaseRecyclerViewAdapter<String>(this, R.layout.item_image_recycler, installImages) {

            @Override
            public void convert(CommonViewHolder holder, String s, int position) {
                holder.loadImage(R.id.iv_recycler_image, s);
            }
        };
        mInstallRecycler.setAdapter(installAdapter);
        installAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View v, int position) {
                // The pager gets the install pictures and the tapped index, in the same way as the
                // first-rule list.
                startActivity(new Intent(WorkOrderInfoActivity.this, ImagePageActivity.class).putExtra("position",
                        position).putStringArrayListExtra("imageList", installImages));
            }
        });
    }
}
