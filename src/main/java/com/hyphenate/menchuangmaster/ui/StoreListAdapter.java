/*
 * Binds each ShopBean to a row showing its name, address, phone and logo. It attaches an
 * address-tap listener and an unbind listener to every row. Both listeners reach back through this
 * adapter to BindStoresActivity.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Context;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.bean.ShopBean;

import java.util.List;

class StoreListAdapter extends BaseRecyclerViewAdapter<ShopBean> {
    /**
     * Listeners use this activity to start screens, to show the confirm dialog, and to reach the
     * shared shops list.
     */
    final BindStoresActivity activity;
    StoreListAdapter(BindStoresActivity completionActivity, Context context, int layoutId, List<ShopBean> datas) {
        super(context, layoutId, datas);
        this.activity = completionActivity;
    }

    @Override
    public void convert(CommonViewHolder holder, final ShopBean bean, final int position) {
        holder.setText(R.id.tvName, bean.getTSFactoryAccountName());
        // Plain string concatenation means a null address shows as the label followed by "null".
        holder.setText(R.id.tvAddress, "\u5730\u5740: " + bean.getAddress());
        holder.setText(R.id.tvPhone, "\u7535\u8bdd: " + bean.getPhone());
        holder.loadImage(R.id.ivIcon, bean.getLogo());
        // A new listener is made on each bind so that it carries the bean of the row currently
        // shown.
        holder.setOnViewClickListener(R.id.tvAddress, new ShopAddressClickListener(this, bean));
        holder.setText(R.id.tv_disconnect, "\u89e3\u9664");
        // The position is captured at bind time, but the removal after unbinding goes by bean, so
        // a shifted position does not remove the wrong store.
        holder.setOnViewClickListener(R.id.tv_disconnect, new UnbindRelateClickListener(this, bean, position));
    }
}
