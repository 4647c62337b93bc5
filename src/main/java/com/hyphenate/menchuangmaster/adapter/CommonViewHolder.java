/*
 * Wraps one RecyclerView row so an adapter can fill it through chained calls, each of which looks
 * up a child view by id, sets text, images, colours, visibility or click handlers, and returns the
 * same holder. Child views are found through findView, which caches each lookup in a SparseArray
 * so a rebound row does not search its layout again. Images go through Glide, and the loaders
 * differ only in whether they show a loading placeholder or an error image. Row clicks and long
 * clicks pass through inner handlers to listeners that can be set at any time after construction,
 * and those listeners receive the row's layout position.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View itemView;
    /**
     * Cache from view id to child view, filled lazily by findView. A null result is stored as
     * well, so a missing id is searched again on every call.
     */
    private SparseArray<View> views;
    /**
     * Both listeners may stay null. The handlers check them only when an event arrives, so a
     * listener set after construction still takes effect.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();

        // The handlers are attached once and read the listener fields at event time, so the
        // setters below need no re-registration.
        itemView.setOnClickListener(new ItemClickHandler());
        itemView.setOnLongClickListener(new ItemLongClickHandler());
    }
    public CommonViewHolder setText(int vId,String content){
        TextView tv = findView(vId);
        tv.setText(content);
        return this;
    }

    /**
     * Shows img_loading while Glide fetches url. Glide ties the request to the lifecycle of the
     * context given to this holder.
     */
    public CommonViewHolder loadImage(int vId, String url) {
        ImageView iv = findView(vId);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.img_loading);

        //使用Glide框架加载图片
        Glide.with(context).load(url).apply(options).into(iv);

        return this;
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the layout's root params are resolved against it.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new CommonViewHolder(context, view, parent);
    }

    public CommonViewHolder setImageResource(int vId, int resId) {
        ImageView iv = findView(vId);
        iv.setImageResource(resId);

        return this;
    }

    /**
     * resId is a colour resource id, resolved to a colour value through the context before it is
     * applied.
     */
    public CommonViewHolder setTextColor(int vId, int resId) {
        TextView tv = findView(vId);
        tv.setTextColor(context.getResources().getColor(resId));

        return this;
    }

    public CommonViewHolder setBackgroundResource(int vId, int resId) {
        TextView tv = findView(vId);
        tv.setBackgroundResource(resId);

        return this;
    }

    /**
     * Unlike loadImage, no loading placeholder is set here. The avatar error image appears only if
     * the load fails.
     */
    public CommonViewHolder loadImageWithErrorPlaceholder(int vId, String url) {
        ImageView iv = findView(vId);

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.ic_avatar_error);

        //使用Glide框架加载图片
        Glide.with(context).load(url).apply(options).into(iv);

        return this;
    }
    /**
     * 加载图片,加载失败时显示默认图
     *
     * @param vId the v id
     * @param url the url
     * @return the common view holder
     */
    public CommonViewHolder loadImageWithFallback(int vId, String url) {
        ImageView iv = findView(vId);

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.img_load_error);

        //使用Glide框架加载图片
        Glide.with(context).load(url).apply(options).into(iv);

        return this;
    }

    /**
     * 设置view按钮点击事件
     *
     * @param vId view的id
     * @param ocl OnSingleClickListener监听
     * @return the common view holder
     */
    public CommonViewHolder setOnViewClickListener(int vId, OnSingleClickListener ocl) {
        View view = findView(vId);
        view.setOnClickListener(ocl);

        return this;
    }

    /**
     * 设置view的显示隐藏
     *
     * @param vId     the v id
     * @param visible the visible
     * @return the common view holder
     */
    public CommonViewHolder setVisible(int vId, boolean visible) {
        View view = findView(vId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        view.setVisibility(visible? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * RecyclerView适配器
     *
     * @param recyclerViewId the recycler view id
     * @param context        the context
     * @param adapter        the adapter
     * @return the common view holder
     */
    public CommonViewHolder setRecyclerAdapter(int recyclerViewId, Context context, BaseRecyclerViewAdapter adapter) {
        // Each call installs a new horizontal LinearLayoutManager before the adapter, so the
        // nested list scrolls sideways inside the row.
        RecyclerView recyclerView = findView(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Returns the child cast to whatever type the caller assigns it to. The cast is unchecked, so
     * asking for the wrong type fails with ClassCastException where the result is used. Example:
     * the first findView(id) runs findViewById and stores the view, and later calls with the same
     * id return the stored view.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
    private class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getLayoutPosition gives the row's position in the layout at click time, not at
                // bind time.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    private class ItemLongClickHandler implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The long press is consumed (true) only when a listener exists. Otherwise false lets
            // the event continue, so the normal click still follows on release.
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(view, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
