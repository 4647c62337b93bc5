/*
 * RecyclerView adapter for a group's member grid: each Contact is a tile with its avatar and name,
 * and one add tile always follows the last member. Taps on the add tile go to the
 * OnAddMemberClickListener from the constructor; delete and item taps pass the holder's current
 * position to listeners set beforehand, and the adapter never removes members itself. Whether
 * delete buttons show depends on the isGroupCreator flag, with the first member handled apart.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
    Context mContext;
    private LayoutInflater mInflater;
    private OnAddMemberClickListener mOnAddMemberClickListener;
    /**
     * View types: TYPE_ADD for the trailing add tile, TYPE_MEMBER for a contact.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MEMBER = 2;
    protected OnDelClickListener mDelClickListener = null;
    protected OnMemberItemClickListener mItemClickListener = null;
    /**
     * Replaced by reference in setList, which does not notify.
     */
    private List<Contact> list = new ArrayList<>();
    private boolean isGroupCreator = false;

    public interface OnAddMemberClickListener {
        void onAddMemberClick();
    }

    public interface OnDelClickListener {
        void onDelClick(int position, View v);
    }

    public interface OnMemberItemClickListener {
        void onItemClick(int position, View v);
    }

    public GroupMemberAdapter(Context context, OnAddMemberClickListener mOnAddMemberClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddMemberClickListener = mOnAddMemberClickListener;
    }

    /**
     * True only at the index right after the last contact, the slot that getItemCount adds; with
     * no contacts that is position 0.
     */
    private boolean isShowAddItem(int position) {
        return position == (this.list.size() == 0 ? 0 : this.list.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_ADD;
        }
        return TYPE_MEMBER;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(this.mInflater.inflate(R.layout.group_member_grid_item, parent, false));
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        TextView nameText;
        RoundConnerImg avatar;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.image);
            this.deleteButton = itemView.findViewById(R.id.delete_button);
            this.nameText = itemView.findViewById(R.id.description_text);
        }
    }

    /**
     * Stores the flag and returns it; rows bound afterward use it.
     */
    public boolean isGroupCreator(boolean isCreator) {
        this.isGroupCreator = isCreator;
        return this.isGroupCreator;
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.avatar.setImageResource(R.drawable.group_manager_add_btn);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupMemberAdapter.this.mOnAddMemberClickListener.onAddMemberClick();
                }
            });
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            // For a creator, position 0 hides its delete button with GONE and every other member
            // shows one; otherwise the button is INVISIBLE and keeps its space.
            if (this.isGroupCreator) {
                if (position == 0) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            // Attached only if a delete listener was set before binding; the callback gets the
            // position at click time, and removal is left to the listener.
            if (this.mDelClickListener != null) {
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position2 = holder.getAdapterPosition();
                        if (position2 != -1) {
                            GroupMemberAdapter.this.mDelClickListener.onDelClick(position2, view);
                        }
                    }
                });
            }
            // A newline is appended after each name.
            holder.nameText.setText(this.list.get(position).getEaseName() + "\n");
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // Glide shows default_avatar if loading fails and center-crops the picture into the
            // avatar view.
            options.error(R.drawable.default_avatar).centerCrop();
            Glide.with(holder.itemView.getContext()).load(this.list.get(position).getAvatar()).apply(options).into(holder.avatar);
            if (this.mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        GroupMemberAdapter.this.mItemClickListener.onItemClick(pos, view);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the member count for the add tile, so an empty list still gives one
        // tile.
        return this.list.size() + 1;
    }

    public void setList(List<Contact> list) {
        this.list = list;
    }

    public void setOnDelClickListener(OnDelClickListener l) {
        this.mDelClickListener = l;
    }

    public void setOnItemClickListener(OnMemberItemClickListener l) {
        this.mItemClickListener = l;
    }
}
