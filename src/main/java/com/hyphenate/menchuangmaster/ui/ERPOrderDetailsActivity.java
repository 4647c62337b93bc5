/*
 * Shows one order's details from the "json" extra. initView parses OrderHeaderList.OrderHead into
 * titleRows, and each Product entry into an image map in productImages plus its rows in
 * productRowGroups. initData creates adapters that read these same lists, so initView must have
 * filled them before the lists are shown. TitleAdapter shows header rows in mTitleList;
 * ProductAdapter shows one card per product in mList, each with an image and a nested RowAdapter
 * over that product's rows. A row with two or more texts uses a title/subtitle layout, and a row
 * with one or none uses a single-text layout.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.MaxListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ERPOrderDetailsActivity extends BaseActivity {
    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mTitleList)
    ListView mTitleList;
    @BindView(R.id.mList)
    ListView mList;

    /**
     * Adapter over titleRows for mTitleList.
     */
    TitleAdapter titleAdapter;
    /**
     * One list of Item strings per OrderHead entry.
     */
    private List<List<String>> titleRows;
    /**
     * Scratch list, reassigned for every header or product row.
     */
    private List<String> itemRow;
    /**
     * Index i holds {"img": url} of product i, in step with productRowGroups.
     */
    private List<Map<String, String>> productImages;
    /**
     * Index i holds the rows of product i, and each row is a list of Item strings.
     */
    private List<List<List<String>>> productRowGroups;
    /**
     * Scratch list, replaced for each product.
     */
    private List<List<String>> productRows;
    ProductAdapter productAdapter;

    {
        titleRows = new ArrayList<>();
        productImages = new ArrayList<>();
        productRowGroups = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_erp_order_details;
    }

    @Override
    public void initView() {

        try {
            // Set by ERPDetailsActivity from one element of its "data" array.
            String json = getIntent().getStringExtra("json");
            JSONObject jsonObject = new JSONObject(json);
            JSONObject orderObject = jsonObject.getJSONObject("OrderHeaderList");
            JSONArray orderArray = orderObject.getJSONArray("OrderHead");
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject object = orderArray.getJSONObject(i);
                JSONArray rowArray = object.getJSONArray("Row");

                // All Items of the Row are kept. Row [{"Item":"A"},{"Item":"B"}] becomes
                // ["A","B"], which TitleAdapter shows as title "A" and subtitle "B".
                itemRow = new ArrayList<>();
                for (int j = 0; j < rowArray.length(); j++) {
                    JSONObject row = rowArray.getJSONObject(j);
                    itemRow.add(row.getString("Item"));
                }
                titleRows.add(itemRow);
            }
            // A missing Product array throws after the header rows are filled, so headers show
            // without products.
            JSONArray productArray = jsonObject.getJSONArray("Product");
            for (int i = 0; i < productArray.length(); i++) {
                productRows = new ArrayList<>();
                JSONObject product = productArray.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                // getString makes "img" required for each product.
                map.put("img", product.getString("img"));
                JSONArray productlist = product.getJSONArray("Productlist");
                for (int j = 0; j < productlist.length(); j++) {
                    JSONObject rowGroup = productlist.getJSONObject(j);
                    JSONArray row = rowGroup.getJSONArray("Row");
                    itemRow = new ArrayList<>();
                    for (int k = 0; k < row.length(); k++) {
                        JSONObject item = row.getJSONObject(k);
                        itemRow.add(item.getString("Item"));
                    }
                    Log.e("aaappp", itemRow.toString());
                    productRows.add(itemRow);
                }
                Log.e("aaammm", productRows.toString());
                productImages.add(map);
                // Added together with the image map, so both lists keep equal length even if a
                // later product fails.
                productRowGroups.add(productRows);
            }
            Log.e("aaaooo", productRowGroups.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Built here from the lists that initView filled.
        productAdapter = new ProductAdapter();
        mList.setAdapter(productAdapter);
        titleAdapter = new TitleAdapter(titleRows);
        mTitleList.setAdapter(titleAdapter);
    }

    /**
     * Takes its count from productImages and looks up rows by the same position in
     * productRowGroups.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productImages.size();
        }

        @Override
        public Object getItem(int position) {
            return productImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ProductViewHolder productViewHolder = null;
            // Inflates and caches the holder only for a new view, and reuses the holder from the
            // tag on recycled views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_order_image, parent, false);
                productViewHolder = new ProductViewHolder();
                productViewHolder.imageView = convertView.findViewById(R.id.productImage);
                productViewHolder.listView = convertView.findViewById(R.id.productList);
                convertView.setTag(productViewHolder);
            } else productViewHolder = (ProductViewHolder) convertView.getTag();
            if (productRowGroups.get(position) == null || productRowGroups.get(position).toString().length() == 0)
                return convertView;
            // A new RowAdapter is created on every bind for this product's rows.
            RowAdapter rowAdapter = new RowAdapter(productRowGroups.get(position));

            Log.e("Erp_Order", productRowGroups.get(position).toString() + "   " + productRowGroups.get(position).size());
            productViewHolder.listView.setAdapter(rowAdapter);
            Log.e("IMG", productImages.get(position).get("img"));
            // Uses icon_user_profile as the placeholder image.
            AppUtils.loadImage(ERPOrderDetailsActivity.this.getBaseContext(), R.drawable.icon_user_profile, productImages.get(position).get("img"), productViewHolder.imageView);
            // Replaced on every bind, so a recycled view opens the image for its current position.
            productViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL shows a toast saying the image failed to load, instead of
                    // opening the dialog.
                    if (TextUtils.isEmpty(productImages.get(position).get("img"))) {
                        showToast("图片加载失败");
                        return;
                    }
                    AppUtils.showImageDialog(ERPOrderDetailsActivity.this, productImages.get(position).get("img"), R.drawable.icon_user_profile);
                }
            });

            return convertView;
        }
    }

    class ProductViewHolder {
        /**
         * Holds the product image and the nested list that RowAdapter fills.
         */
        private ImageView imageView;
        private MaxListView listView;
    }

    /**
     * Does not recycle views: every getView inflates a new layout.
     */
    class TitleAdapter extends BaseAdapter {
        private List<List<String>> rows = new ArrayList<>();

        public TitleAdapter(List<List<String>> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = null;
            TitleViewHolder titleViewHolder = new TitleViewHolder();
            Log.e("product", rows.get(position).toString());
            List<String> strings = rows.get(position);
            // Only the first two texts are shown: ["A","B","C"] shows A and B. A single text uses
            // the one-field layout, and an empty list shows "".
            if (strings.size() > 1) {
                inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_erporder_head, parent, false);
                titleViewHolder.titleView = inflate.findViewById(R.id.title);
                titleViewHolder.subtitleView = inflate.findViewById(R.id.subtitle);
                titleViewHolder.titleView.setText(strings.get(0));
                titleViewHolder.subtitleView.setText(strings.get(1));
            } else {
                inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_f_field, parent, false);
                titleViewHolder.titleView = inflate.findViewById(R.id.title);
                titleViewHolder.titleView.setText(strings.isEmpty() ? "" : strings.get(0));
            }
            return inflate;
        }
    }

    class TitleViewHolder {
        /**
         * Used only while getView builds a view and is never stored as a tag.
         */
        private TextView titleView, subtitleView;
    }

    /**
     * Same layouts as TitleAdapter, with explicit cases for zero, one and more than one text.
     */
    class RowAdapter extends BaseAdapter {
        private List<List<String>> rows = new ArrayList<>();

        public RowAdapter(List<List<String>> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = null;
            TitleViewHolder titleViewHolder = new TitleViewHolder();
            Log.e("product", rows.get(position).toString());
            List<String> strings = rows.get(position);
            // More than two texts still show only the first two.
            if (strings.size() > 1) {
                inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_erporder_head, parent, false);
                titleViewHolder.titleView = inflate.findViewById(R.id.title);
                titleViewHolder.subtitleView = inflate.findViewById(R.id.subtitle);
                titleViewHolder.titleView.setText(strings.get(0));
                titleViewHolder.subtitleView.setText(strings.get(1));
            } else if (strings.size() == 0) {
                inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_f_field, parent, false);
                titleViewHolder.titleView = inflate.findViewById(R.id.title);
                titleViewHolder.titleView.setText("");
            } else if (strings.size() == 1) {
                inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_f_field, parent, false);
                titleViewHolder.titleView = inflate.findViewById(R.id.title);
                titleViewHolder.titleView.setText(strings.get(0));
            }
            return inflate;
        }
    }

}
