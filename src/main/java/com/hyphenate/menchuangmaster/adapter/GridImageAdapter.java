/*
 * RecyclerView adapter for a picture-picking grid: paths in list are shown as image tiles,
 * followed by an add tile while fewer than selectMax pictures are present. The add tile passes
 * taps to the OnAddPicClickListener from the constructor; picture tiles load their path through
 * AppUtils and can delete themselves, removing the same index from list and, when it has entries,
 * from urlList. Both lists are held by reference, so deletions show in the caller's lists, and
 * after setList or setSelectMax the caller must notify to redraw.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ImageViewHolder> {
    private Context context;
    private int selectMax;
    private LayoutInflater mInflater;
    private OnAddPicClickListener mOnAddPicClickListener;
    /**
     * View types from getItemViewType: TYPE_CAMERA for the add tile, TYPE_PICTURE for an image.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    protected OnItemClickListener mItemClickListener = null;
    private List<String> list = new ArrayList<>();
    /**
     * Optional list kept beside list; when non-empty, a deletion removes the same index from both.
     */
    private List<String> urlList = new ArrayList<>();
    private boolean isShowDel = true;
    private boolean isShowDescription = true;

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public GridImageAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener, List<String> urlList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.urlList = urlList;
    }

    /**
     * True only for the slot right after the last picture; both branches of the ternary give
     * list.size(). Example: with 3 paths it is true at position 3.
     */
    private boolean isShowAddItem(int position) {
        return position == (this.list.size() == 0 ? 0 : this.list.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        }
        return TYPE_PICTURE;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; the type only changes what onBindViewHolder puts into
        // it.
        return new ImageViewHolder(this.mInflater.inflate(R.layout.picture_grid_item, parent, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        RoundConnerImg image;
        LinearLayout deleteButton;
        TextView descriptionText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.deleteButton = itemView.findViewById(R.id.delete_button);
            this.descriptionText = itemView.findViewById(R.id.description_text);
        }
    }

    /**
     * Stores the flag and returns it; rows bound afterward use it.
     */
    public boolean isShowDel(boolean showDel) {
        this.isShowDel = showDel;
        return this.isShowDel;
    }

    public void isShowDescription(boolean show) {
        this.isShowDescription = show;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.image.setImageResource(R.drawable.feed_add_pic_btn);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GridImageAdapter.this.mOnAddPicClickListener.onAddPicClick();
                }
            });
            // INVISIBLE rather than GONE, so the hidden views keep their space and the add tile
            // matches the picture tiles' layout.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.descriptionText.setVisibility(View.INVISIBLE);
        } else {
            if (this.isShowDel) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            if (this.isShowDescription) {
                holder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionText.setVisibility(View.INVISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, since earlier deletions shift rows after
                    // they were bound; -1 means the holder is no longer in the adapter.
                    int position2 = holder.getAdapterPosition();
                    if (position2 != -1) {
                        GridImageAdapter.this.list.remove(position2);
                        if (GridImageAdapter.this.urlList != null && GridImageAdapter.this.urlList.size() > 0) {
                            GridImageAdapter.this.urlList.remove(position2);
                        }
                        GridImageAdapter.this.notifyItemRemoved(position2);
                        // Rebinds every row from the removed index onward so their positions line
                        // up again.
                        GridImageAdapter.this.notifyItemRangeChanged(position2, GridImageAdapter.this.list.size());
                    }
                }
            });
            String path = this.list.get(position);
            AppUtils.loadImage(this.context, R.drawable.default_image, path, holder.image);
        }
        // The item click listener is attached only if it was set before binding, and it reports
        // the holder's position at click time.
        if (this.mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    GridImageAdapter.this.mItemClickListener.onItemClick(adapterPosition, view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while below the cap. Example: selectMax 9 with 4 paths
        // gives 5 items, and with 9 paths gives 9 and no add tile. With selectMax left at its
        // default of 0, no add tile is shown.
        return this.list.size() < this.selectMax ? this.list.size() + 1 : this.list.size();
    }

    /**
     * Keeps the caller's list itself and does not notify.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }
}
