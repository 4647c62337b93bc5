/*
 * Shows measurement photos in a RecyclerView, with a fixed "add" tile at adapter position 0 and
 * one picture tile for each MeasureBean after it, so adapter position p maps to list index p-1. A
 * picture tile shows its picture URL loaded with Glide, a delete button and a name caption that
 * leads to the edit listener. Deleting a tile removes the entry from list, and from urlList at the
 * same index when urlList has entries, then rebinds every row. Data comes in through setList, and
 * delete button visibility is set with isShowDel.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.bean.MeasureBean;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 量房
 */
public class MeasureImageAdapter extends RecyclerView.Adapter<MeasureImageAdapter.MeasureItemHolder>  {
    /**
     * Beans shown after the add tile; setList swaps in the caller's list by reference.
     */
    private List<MeasureBean> list = new ArrayList<>();
    /**
     * Second list kept at the same indexes as list when tiles are deleted; only the three-argument
     * constructor sets it.
     */
    private List<MeasureBean> urlList = new ArrayList<>();
    private LayoutInflater mInflater;
    private MeasureAddPicListener mOnAddPicClickListener;
    protected MeasureItemClickListener mItemClickListener;
    protected MeasureEditListener mEditListener;
    /**
     * Read on every picture bind, so a change only shows on rows bound after it.
     */
    private boolean isShowDel=true;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PIC = 2;

    public interface MeasureItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface MeasureAddPicListener {
        void onAddPicClick();
    }

    public interface MeasureEditListener {
        void onEdit(View view, int position);
    }

    @NonNull
    @Override
    public MeasureImageAdapter.MeasureItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use one layout; onBindViewHolder decides how each tile looks.
        View view = mInflater.inflate(R.layout.item_addphoto_recycler_measure_image,
                parent, false);
        return new MeasureItemHolder(view);
    }

    public MeasureImageAdapter(Context context, MeasureAddPicListener onAddPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    public MeasureImageAdapter(Context context, MeasureAddPicListener onAddPicClickListener, List<MeasureBean> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
        this.urlList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add tile, so with three beans positions 1, 2 and 3 show beans
        // 0, 1 and 2.
        if (position == 0) {
            return TYPE_ADD;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MeasureImageAdapter.MeasureItemHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.addphoto);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            // Holders are recycled, so the add tile hides the delete button and caption that an
            // earlier picture bind may have left visible.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            // Removes the add tile offset: position 3 gives bean index 2.
            final int dataIndex = position - 1;
            if(isShowDel){
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using dataIndex, because
                    // deletions made after this bind move the row.
                    int adapterPosition = holder.getAdapterPosition();
                    int dataPosition = adapterPosition - 1;
                    // The add tile (position 0) and a holder with no position (-1) both give a
                    // negative index, so they are ignored.
                    if (dataPosition >= 0) {
                        list.remove(dataPosition);
                        if(urlList!=null&&urlList.size()>0){
                            urlList.remove(dataPosition);
                        }
                        notifyItemRemoved(dataPosition);
                        // The full refresh rebinds every row, so the dataIndex captured by each
                        // caption listener is computed again after the removal.
                        notifyDataSetChanged();
                    }
                }
            });
            holder.nameText.setVisibility(View.VISIBLE);
            // A null or empty name shows the prompt with an edit icon; a real name clears the
            // icons so a recycled holder does not keep them.
            if (TextUtils.isEmpty(list.get(dataIndex).getLCBListName())) {
                holder.nameText.setText("编辑名称");
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.edit, 0, 0, 0);
                holder.nameText.setCompoundDrawablePadding(5);
            } else {
                holder.nameText.setText(list.get(dataIndex).getLCBListName());
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0);
            }

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list index from bind time, not the adapter position.
                    mEditListener.onEdit(v, dataIndex);
                }
            });
            String url = list.get(dataIndex).getLCBSavePic();
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(url).into( holder.image);
        }

        // Only attached if a listener is set when the row binds; it reports the adapter position,
        // so bean 0 arrives as position 1.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(position, v);
                }
            });
        }
    }

    private Context context;

    @Override
    public int getItemCount() {
        // One more than the bean count for the add tile, so an empty list still shows the add tile
        // alone.
        return  (list.size() + 1);
    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * Stores the flag and returns it; tiles already on screen keep their button state until
     * rebound.
     */
    public boolean isShowDel(boolean isShowDel){
       this.isShowDel=isShowDel;
       return this.isShowDel;
    }

    /**
     * Swaps the reference without notifying RecyclerView, so the caller has to trigger a refresh.
     */
    public void setList(List<MeasureBean> list) {
        this.list = list;
    }

    public void setOnEditListener(MeasureEditListener listener) {
        this.mEditListener = listener;
    }

    public void setOnItemClickListener(MeasureItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Finds the picture, delete button and caption views once for each inflated item.
     */
    public class MeasureItemHolder extends RecyclerView.ViewHolder {
        RoundConnerImg image;
        LinearLayout deleteButton;
        TextView nameText;

        public MeasureItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_item_pic);
            deleteButton = itemView.findViewById(R.id.item_delete);
            nameText = itemView.findViewById(R.id.item_edit_name);
        }

    }
}
