/*
 * Lists the products of one work order, lets the user tick some of them, and returns their detail
 * IDs to the caller. initView queries the server with the "WorkOrderHeaderID" extra and appends
 * one ProductBean per wodData row to products. The adapter built in initData draws that same list.
 * The chosen state lives on each bean: row taps, the choose-all bar and the tick icon all read or
 * write it, while isAllChosen only tracks what the choose-all bar shows. The title bar's right
 * text returns the chosen IDs as "chooseProducts" with RESULT_OK, or shows a toast if none are
 * chosen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.hyphenate.menchuangmaster.bean.ProductBean;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.ArrayList;
import java.util.Map;

public class ProductsActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.product_recycler)
    EmptyRecyclerView mProductRecycler;
    @BindView(R.id.empty)
    ImageView mEmpty;
    @BindView(R.id.iv_chooseAll)
    ImageView mIvChooseAll;
    @BindView(R.id.tv_chooseAll)
    TextView mTvChooseAll;
    @BindView(R.id.ll_chooseAll)
    RelativeLayout mLlChooseAll;

    /**
     * Shared by the server callback, the adapter and every click handler; it must exist before
     * initData builds the adapter over it.
     */
    ArrayList<ProductBean> products;

    BaseRecyclerViewAdapter<ProductBean> productAdapter;

    /**
     * State of the choose-all bar: true after the bar has selected everything, false again after
     * the bar is tapped once more or a row ends up unchosen.
     */
    boolean isAllChosen = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_products;
    }

    @Override
    public void initView() {
        products = new ArrayList<>();

        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("WorkOrderHeaderID", getIntent().getStringExtra("WorkOrderHeaderID"));
        ServerApi.getWorkOrderInfo(this, map, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject response) {
                // Rows are read by key with getAsString, so each listed field must be present and
                // non-null. Every value, OrderQty included, is kept as a string.
                JsonArray wodData = response.get("data").getAsJsonObject().get("wodData").getAsJsonArray();
                for (int i = 0; i < wodData.size(); i++) {
                    ProductBean product = new ProductBean();
                    product.setOrderDetailID(wodData.get(i).getAsJsonObject().get("WorkOrderDetailID").getAsString());
                    product.setOrderDetailStatus(wodData.get(i).getAsJsonObject().get("WorkOrderDetailStatus").getAsString());
                    product.setContentDIYName(wodData.get(i).getAsJsonObject().get("ContentDIYName").getAsString());
                    product.setGlassName(wodData.get(i).getAsJsonObject().get("GlassName").getAsString());
                    product.setLockName(wodData.get(i).getAsJsonObject().get("LockName").getAsString());
                    product.setColorName(wodData.get(i).getAsJsonObject().get("ColorName").getAsString());
                    product.setOrderQty(wodData.get(i).getAsJsonObject().get("OrderQty").getAsString());
                    product.setOrderDetailPic(wodData.get(i).getAsJsonObject().get("OrderDetailPic").getAsString());
                    products.add(product);
                }
                // The adapter shares products, so notifying it is enough to draw the new rows.
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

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
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Collects IDs in list order. With three products and the first and third ticked,
                // it returns those two detail IDs, first then third.
                ArrayList<String> chooseProducts = new ArrayList<>();
                for (ProductBean product : products) {
                    if (product.isChoose()) {
                        chooseProducts.add(product.getOrderDetailID());
                    }
                }

                // If nothing is chosen, a toast appears and the activity stays open with no result
                // set.
                if (chooseProducts.size() == 0) {
                    showToast("请至少选择一个产品");
                    return;
                }

                Intent intent = new Intent();
                intent.putStringArrayListExtra("chooseProducts", chooseProducts);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mProductRecycler.setLayoutManager(layoutManager);

        // 初始化 adapter
        productAdapter = new BaseRecyclerViewAdapter<ProductBean>(this, R.layout.item_product, products) {
            @Override
            public void convert(CommonViewHolder holder, ProductBean product, int position) {
                holder.setText(R.id.tv_content, product.getContentDIYName());
                holder.setText(R.id.tv_glass, product.getGlassName());
                holder.setText(R.id.tv_lock, product.getLockName());
                holder.setText(R.id.tv_color, product.getColorName());
                // Quantity is shown as text: OrderQty "3" becomes "共 3 件".
                holder.setText(R.id.tv_quantity, "共 " + product.getOrderQty() + " 件");
                holder.loadImage(R.id.iv_image,product.getOrderDetailPic());
                // The tick icon is always visible, and its image is set from the bean's flag on
                // every bind, so a recycled row does not keep an old icon.
                holder.setVisible(R.id.iv_isChoose, true);

                if (product.isChoose()) {
                    holder.setImageResource(R.id.iv_isChoose, R.drawable.product_isselect);
                } else {
                    holder.setImageResource(R.id.iv_isChoose, R.drawable.notchosen);
                }
            }
        };
        mProductRecycler.setAdapter(productAdapter);
        mProductRecycler.setEmptyView(mEmpty);

        // 全选
        mLlChooseAll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The bar shows the next action. When not everything is chosen it switches to the
                // selected icon and "取消"; otherwise it goes back to the unchosen icon and "全选".
                if (isAllChosen) {
                    mIvChooseAll.setImageResource(R.drawable.notchosen);
                    mTvChooseAll.setText("全选");
                } else {
                    mIvChooseAll.setImageResource(R.drawable.product_isselect);
                    mTvChooseAll.setText("取消");
                }

                // Every bean gets the opposite of the old flag before the flag flips. Starting
                // from false, all become chosen and the flag becomes true; starting from true, all
                // become unchosen.
                for (ProductBean product : products) {
                    product.setChoose(!isAllChosen);
                }
                productAdapter.notifyDataSetChanged();

                isAllChosen = !isAllChosen;
            }
        });

        productAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View view, int position) {
                // Toggles only the tapped bean, found by adapter position in products, then
                // redraws every row.
                products.get(position).setChoose(!products.get(position).isChoose());
                productAdapter.notifyDataSetChanged();

                // Any unchosen bean resets the choose-all bar to "全选" and the flag to false. If
                // every bean ends up chosen, the bar stays as it was.
                for (ProductBean product : products) {
                    if (!product.isChoose()) {
                        isAllChosen = false;
                        mIvChooseAll.setImageResource(R.drawable.notchosen);
                        mTvChooseAll.setText("全选");
                    }
                }
            }
        });
    }
}
