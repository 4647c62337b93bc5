/*
 * Receives order data as a JSON string from a sticky EventBus event and lists each order as a
 * card. Each entry of the "data" array yields one header map in orderRows and one image list in
 * imageGroups, and the same index ties the two together. setupRecycler builds a vertical outer
 * list, and each card gets its own text rows plus a nested horizontal image list. Tapping a card
 * parses the stored jsonData again and sends that order's raw JSON object to
 * ERPOrderDetailsActivity. Tapping an image opens it in a dialog.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.base.OnSingleItemClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ERPDetailsActivity extends BaseActivity {

    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mRecycler)
    RecyclerView mRecycler;
    /**
     * Outer adapter over orderRows; productAdapter is reassigned each time a card is bound, so it
     * refers only to the adapter built last.
     */
    BaseRecyclerViewAdapter<Map<String, String>> orderAdapter;
    BaseRecyclerViewAdapter<Map<String, String>> productAdapter;
    /**
     * Scratch list that is replaced for each order before it is added to imageGroups.
     */
    private List<Map<String, String>> imageList;
    /**
     * Index i holds the images of order i, in step with orderRows.
     */
    private List<List<Map<String, String>>> imageGroups;
    /**
     * One LinkedHashMap per order; keys "0", "1", ... hold header texts, followed by the two total
     * keys.
     */
    private List<Map<String, String>> orderRows;
    /**
     * Kept so the card click handler can parse the order again and forward it.
     */
    private String jsonData;

    /**
     * Sticky delivery on the main thread means a DataEvent posted before this screen registers is
     * still handed over, and views can be touched directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveData(Event.DataEvent event) {
        jsonData = event.getData();
        Log.d(tag, "onReceiveData: " + jsonData);
        try {
            // Both lists are recreated, so a repeated event replaces earlier orders instead of
            // appending to them.
            imageGroups = new ArrayList<>();
            orderRows = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            // getJSONObject/getJSONArray throw when a key is missing, which ends parsing at that
            // order; orders already added stay.
            JSONArray array = jsonObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                imageList = new ArrayList<>();
                JSONObject header = object.getJSONObject("OrderHeaderList");
                JSONArray imageArray = header.getJSONArray("OrderImageList");
                for (int ii = 0; ii < imageArray.length(); ii++) {
                    JSONObject image = imageArray.getJSONObject(ii);
                    Map<String, String> map = new HashMap<>();
                    map.put("image", image.getString("image"));
                    map.put("name", image.getString("name"));
                    imageList.add(map);
                }

                JSONArray titleArray = header.getJSONArray("OrderHead");
                // Insertion order decides display order. Three OrderHead entries give keys "0",
                // "1", "2", then OrderProductCount and OrderCountMoney.
                Map<String, String> titleMap = new LinkedHashMap<>();
                for (int j = 0; j < titleArray.length(); j++) {
                    // Only the first element of each Row is used, and an empty Row throws and
                    // stops parsing.
                    JSONObject jsonObject1 = titleArray.getJSONObject(j).getJSONArray("Row").getJSONObject(0);
                    // optString yields "" for a missing Item, and convert skips empty values.
                    titleMap.put("" + j, jsonObject1.optString("Item"));
                }
                titleMap.put("OrderProductCount", header.optString("OrderProductCount"));
                titleMap.put("OrderCountMoney", header.optString("OrderCountMoney"));
                orderRows.add(titleMap);
                // Added right after orderRows, so both lists keep the same length even when a
                // later order fails.
                imageGroups.add(imageList);
            }

        } catch (Exception e) {
            // Any parse failure is swallowed here, and the list still shows whatever was parsed
            // before it.
            e.printStackTrace();
        }
        setupRecycler();
    }

    /**
     * Creates a new layout manager and adapter on every call, replacing the previous ones.
     */
    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        orderAdapter = new BaseRecyclerViewAdapter<Map<String, String>>(this, R.layout.item_erp_order, orderRows) {
            @Override
            public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
                // Summary line built from the order's product count and total amount.
                holder.setText(R.id.tv_product_info, "共" + item.get("OrderProductCount") + "件商品  合计:￥" + item.get("OrderCountMoney"));
                LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.linearLayout);
                int pL = (int) getResources().getDimension(R.dimen.padding_large);
                // Recycled holders still contain the previous order's TextViews, so they are
                // cleared before rows are added.
                linearLayout.removeAllViews();
                for (String s : item.keySet()) {
                    // The two totals are shown only in the summary line. Empty header texts get no
                    // TextView, so {"0":"A","1":"",...} yields one row.
                    if (!s.equals("OrderProductCount") && !s.equals("OrderCountMoney") && !TextUtils.isEmpty(item.get(s))) {
                        TextView textView = new TextView(ERPDetailsActivity.this);
                        textView.setText(item.get(s));
                        textView.setTextColor(getResources().getColor(R.color.text_gray2));
                        textView.setTextSize(15);
                        textView.setPadding(pL, pL, pL, pL);
                        linearLayout.addView(textView);
                    }
                }
                // The outer position indexes imageGroups, which matches orderRows.
                List<Map<String, String>> images = imageGroups.get(position);
                // A fresh inner adapter is built on every bind of the card.
                productAdapter = new BaseRecyclerViewAdapter<Map<String, String>>(ERPDetailsActivity.this, R.layout.item_image_horizontal, images) {
                    @Override
                    public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
                        holder.loadImage(R.id.imageView, item.get("image"));
                        holder.setOnViewClickListener(R.id.imageView, new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // An empty image URL shows a toast saying the image failed to
                                // load, instead of opening the dialog.
                                if (TextUtils.isEmpty(item.get("image"))) {
                                    showToast("图片加载失败");
                                    return;
                                }
                                AppUtils.showImageDialog(ERPDetailsActivity.this, item.get("image"), R.drawable.icon_user_profile);
                            }
                        });
                    }
                };
                holder.setRecyclerAdapter(R.id.mRecycler, ERPDetailsActivity.this, productAdapter);
            }
        };
        mRecycler.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(View v, int position) {
                // position matches the index in "data" because each data entry produced exactly
                // one card.
                try {
                    Intent intent = new Intent(ERPDetailsActivity.this, ERPOrderDetailsActivity.class);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONArray array = jsonObject.getJSONArray("data");
                    JSONObject object = array.getJSONObject(position);
                    // The whole order object goes out as the "json" extra;
                    // ERPOrderDetailsActivity.initView reads it.
                    intent.putExtra("json", object.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_erp_details;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
