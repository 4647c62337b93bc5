/*
 * Generic RecyclerView adapter base that keeps one list and one item layout; every row is a
 * CommonViewHolder built from that layout, and subclasses fill it in convert. Binding first calls
 * convert with the item and its position, then routes the holder's click and long-click callbacks
 * to listeners set on the adapter. Data changes go through addData or refresh, which both change
 * the held list in place and then redraw every row.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mLayoutId;
    protected List<T> mList;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Called on each bind with the holder, the item at that position and the position; subclasses
     * set the row's views here.
     */
    public abstract void convert(CommonViewHolder commonViewHolder, T t, int i);

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int i);
    }

    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;
        this.mList = list;
    }

    /**
     * Appends to the held list in place, so the list given to the constructor must be mutable;
     * every row is then rebound.
     */
    public void addData(List<T> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<T> list = this.mList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Replaces the held list's contents rather than the reference, so callers holding the original
     * list see the new items.
     */
    public void refresh(List<T> list) {
        // Passing mList itself only notifies, since its contents are already current.
        if (list != this.mList) {
            this.mList.clear();
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, this.mList.get(position), position);
        // The wrappers read the adapter's listener fields when a click happens, not at bind time,
        // so a listener set or cleared after binding still takes effect; a null listener makes the
        // click do nothing.
        holder.setItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position2) {
                if (BaseRecyclerViewAdapter.this.mOnItemClickListener != null) {
                    BaseRecyclerViewAdapter.this.mOnItemClickListener.onItemClick(view, position2);
                }
            }
        });
        holder.setItemLongClickListener(new CommonViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position2) {
                if (BaseRecyclerViewAdapter.this.mOnItemLongClickListener != null) {
                    BaseRecyclerViewAdapter.this.mOnItemLongClickListener.onItemLongClick(view, position2);
                }
            }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.create(this.mContext, parent, this.mLayoutId);
    }
}
