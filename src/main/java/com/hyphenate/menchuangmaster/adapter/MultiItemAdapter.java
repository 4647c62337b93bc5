/*
 * RecyclerView adapter that takes row types and layouts from a MultiItemTypeSupport.
 * getItemViewType asks the support for a type from the position and its item, and
 * onCreateViewHolder turns that type into a layout id for CommonViewHolder.create.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemAdapter<T> extends BaseRecyclerViewAdapter<T> {
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    /**
     * @param context 上下文对象
     * @param items   数据List<T>
     */
    public MultiItemAdapter(Context context, List<T> items, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // Passes -1 as the layout, since each holder's layout is chosen per view type.
        super(context, -1, items);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }


    @Override
    public int getItemViewType(int position) {
        // The position must be a valid index into mList.
        return mMultiItemTypeSupport.getItemViewType(position, mList.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        return CommonViewHolder.create(mContext, parent, layoutId);
    }



    /**
     * The two methods must agree: every type getItemViewType returns needs a layout from
     * getLayoutId.
     */
    public interface MultiItemTypeSupport<T> {

        int getLayoutId(int itemType);

        int getItemViewType(int position, T t);
    }
}
