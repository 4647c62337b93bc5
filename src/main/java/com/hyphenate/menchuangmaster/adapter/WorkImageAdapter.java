/*
 * Shows work photos in a RecyclerView, with a fixed "add" tile at adapter position 0 and one
 * picture tile for each WorkBean after it, so position p reads bean p-1. A picture tile loads the
 * bean's getPic URL with Glide, shows getText as an editable caption and offers a delete button.
 * Deleting removes the bean from list, and from urlList at the same index if urlList has entries,
 * then rebinds all rows. setList supplies the data, and isShowDel sets whether delete buttons
 * show.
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
import com.hyphenate.menchuangmaster.bean.WorkBean;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

import java.util.ArrayList;
import java.util.List;

public class WorkImageAdapter extends RecyclerView.Adapter<WorkImageAdapter.WorkItemHolder> {
    /**
     * The caller's list, held by reference after setList.
     */
    private List<WorkBean> list = new ArrayList<>();
    /**
     * Kept at the same indexes as list on deletion; only the three-argument constructor sets it.
     */
    private List<WorkBean> urlList = new ArrayList<>();
    private LayoutInflater mInflater;
    private WorkAddPicListener mOnAddPicClickListener;
    protected WorkItemClickListener mItemClickListener;
    protected WorkEditListener mEditListener;
    /**
     * Checked on each picture bind; rows already bound keep their old state.
     */
    private boolean isShowDel = true;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PIC = 2;
    private int selectMax;

    public interface WorkItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface WorkAddPicListener {
        void onAddPicClick();
    }

    public interface WorkEditListener {
        void onEdit(View view, int position);
    }

    @NonNull
    @Override
    public WorkImageAdapter.WorkItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both the add tile and picture tiles.
        View view = mInflater.inflate(R.layout.item_addphoto_recycler_measure_image,
                parent, false);
        return new WorkItemHolder(view);
    }

    public WorkImageAdapter(Context context, WorkAddPicListener onAddPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    public WorkImageAdapter(Context context, WorkAddPicListener onAddPicClickListener, List<WorkBean> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
        this.urlList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add tile; with two beans, positions 1 and 2 show beans 0 and 1.
        if (position == 0) {
            return TYPE_ADD;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WorkImageAdapter.WorkItemHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.addphoto);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            // Recycled holders may come from picture rows, so the add tile hides the delete button
            // and caption again.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            // Position 2 gives bean index 1.
            final int dataIndex = position - 1;
            if (isShowDel) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time, since rows move when earlier tiles are
                    // deleted.
                    int adapterPosition = holder.getAdapterPosition();
                    int dataPosition = adapterPosition - 1;
                    // Position 0 or -1 (holder not placed) gives a negative index and nothing is
                    // removed.
                    if (dataPosition >= 0) {
                        list.remove(dataPosition);
                        if (urlList != null && urlList.size() > 0) {
                            urlList.remove(dataPosition);
                        }
                        notifyItemRemoved(dataPosition);
                        // Rebinds every row so each caption listener gets a fresh dataIndex after
                        // the shift.
                        notifyDataSetChanged();
                    }
                }
            });
            holder.nameText.setVisibility(View.VISIBLE);
            // Null or empty text shows the prompt with an edit icon; otherwise the text shows with
            // icons cleared for recycled holders.
            if (TextUtils.isEmpty(list.get(dataIndex).getText())) {
                holder.nameText.setText("编辑名称");
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.edit, 0, 0, 0);
                holder.nameText.setCompoundDrawablePadding(5);
            } else {
                holder.nameText.setText(list.get(dataIndex).getText());
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0);
            }

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bean index, not the adapter position.
                    mEditListener.onEdit(v, dataIndex);
                }
            });
            String url = list.get(dataIndex).getPic();
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(url).into(holder.image);
        }

        // Attached only if a listener exists at bind time; the position it passes includes the add
        // tile, so bean 0 is position 1.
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
        // The extra row is the add tile, which shows even when list is empty.
        return (list.size() + 1);
    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * Sets and returns the flag without refreshing visible rows.
     */
    public boolean isShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
        return this.isShowDel;
    }

    /**
     * Replaces the reference without notifying, so the caller must refresh the adapter.
     */
    public void setList(List<WorkBean> list) {
        this.list = list;
    }

    public void setOnEditListener(WorkEditListener listener) {
        this.mEditListener = listener;
    }

    public void setOnItemClickListener(WorkItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class WorkItemHolder extends RecyclerView.ViewHolder {
        RoundConnerImg image;
        LinearLayout deleteButton;
        TextView nameText;

        /**
         * Looks up the three child views once when the item is inflated.
         */
        public WorkItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_item_pic);
            deleteButton = itemView.findViewById(R.id.item_delete);
            nameText = itemView.findViewById(R.id.item_edit_name);
        }

    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }
}
