/*
 * RecyclerView adapter for the grouped contact list. Each row shows a contact's name and avatar,
 * and the index-letter header appears only on the first row of each letter group. The constructor
 * copies the initial contacts into mcopyList, which ContactFilter searches by nick, remarks and
 * phone, writing the matches back into mData. appendList and updateList replace the mData
 * reference instead. The swipe and select flags are read during binding, so they apply to rows
 * bound after they are set.
 */
package com.hyphenate.menchuangmaster.widget.listSort;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * "联系人A-Z列表适配器"
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> implements Filterable {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Contact> mData;
    private OnItemClickListener mOnItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private boolean isSwipeEnable;
    private boolean isSelectModel;
    /**
     * Snapshot of the constructor's list; performFiltering always searches this, not the current
     * mData.
     */
    private List<Contact> mcopyList;
    private ContactFilter contactFilter;

    public SortAdapter(Context mContext, List<Contact> mData) {
        mInflater = LayoutInflater.from(mContext);
        this.mData = mData;
        mcopyList = new ArrayList<>();
        // Copying keeps a separate list for the filter to search while publishResults clears and
        // refills mData.
        mcopyList.addAll(mData);
        this.mContext = mContext;
    }

    /*替换list并刷新*/
    public void appendList(List<Contact> list) {
        // The given list is kept by reference and mcopyList is not updated, so filtering still
        // searches the constructor's contacts.
        mData=list;
        notifyDataSetChanged();
    }

    @Override
    public SortAdapter.SortViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View layout = mInflater.inflate(R.layout.item_contact,parent,false);
        final SortViewHolder holder = new SortViewHolder(layout);
        holder.letterView = layout.findViewById(R.id.catalog);
        holder.nameView = layout.findViewById(R.id.nickname);
        holder.avatarView = layout.findViewById(R.id.iv_avatar);
        holder.touchView = layout.findViewById(R.id.tv_delete);
        holder.itemLayout = layout.findViewById(R.id.item_content);
        holder.swipeLayout = layout.findViewById(R.id.item_swipe);
        holder.selectIcon = layout.findViewById(R.id.select_icon);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder,final int position) {
        // Both flags are applied on every bind because holders are recycled and would otherwise
        // keep a previous row's state.
        if (isSwipeEnable){
            holder.swipeLayout.setSwipeEnable(true);
        }else {
            holder.swipeLayout.setSwipeEnable(false);
        }
        if (isSelectModel){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现，显示当前分组字母布局
        if (position == getPositionForSection(section)) {
            // e.g. rows with letters A, A, B: positions 0 and 2 show a header, and position 1 does
            // not because the first "A" is at 0.
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(mData.get(position).getInitialLetter());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }

        if (mData.get(position).isSelected()) {
            holder.selectIcon.setImageResource(R.drawable.select_true);
        } else {
            holder.selectIcon.setImageResource(R.drawable.select_false);
        }

        holder.nameView.setText(mData.get(position).getEaseName());
        /*加载头像*/
        AppUtils.loadImage(mContext, R.drawable.default_avatar,
                mData.get(position).getAvatar(), holder.avatarView);

        // Holders bound before a listener is set get no click handler until rebound; the click
        // reports the position captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemLayout, position);
                }
            });
        }
        if (mOnSwipeListener != null) {
            // Any touch on the delete view closes the swipe menu; only ACTION_UP calls onSwipe
            // with the bind-time position, and returning false passes the event on to other
            // handlers.
            holder.touchView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    holder.swipeLayout.closeMenu();
                    if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                        mOnSwipeListener.onSwipe(position);
                    }
                    return false;
                }
            });

        }

    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        TextView nameView;
        RoundConnerImg avatarView;
        TextView touchView;
        RelativeLayout itemLayout;
        SwipeMenuLayout swipeLayout;
        ImageView selectIcon;

        public SortViewHolder(View itemView) {
            super(itemView);
        }
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnSwipeListener {
        public void onSwipe(int position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnSwipeListener(OnSwipeListener onItemClickListener) {
        this.mOnSwipeListener = onItemClickListener;
    }

    public void setSwipeEnable(boolean enable){
        isSwipeEnable = enable;
    }

    public void setSelectModel(boolean flag){
        isSelectModel = flag;
    }
    /**
     * Returns the character code of the first letter, e.g. "B" gives 66, which
     * getPositionForSection compares against.
     */
    public int getSectionForPosition(int position) {
        return (int) mData.get(position).getInitialLetter().charAt(0);
    }
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose uppercased letter matches, or -1 when no
        // row has that letter.
        for (int i = 0; i < getItemCount(); i++) {
            char first = mData.get(i).getInitialLetter().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }

        return -1;
    }

    /* 动态更新User列表， 必须使用Notify更新UI */
    public void updateList(List<Contact> mList) {
        mData = mList;
        notifyDataSetChanged();
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches mData.
     */
    class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence contactName) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Contact> newValues;
            if (contactName != null && contactName.length() != 0) {
                int count = mcopyList.size();
                newValues = new ArrayList<Contact>();
                for (int i = 0; i < count; i++) {
                    Contact contact = mcopyList.get(i);

                    //筛选对比名称
                    if (contact.getNick().contains(contactName.toString())){
                        newValues.add(contact);
                    }else if (!TextUtils.isEmpty(contact.getRemarks())&&contact.getRemarks().contains(contactName.toString())){
                        //筛选对比备注
                        newValues.add(contact);
                    }else if (!TextUtils.isEmpty(contact.getPhone())&&contact.getPhone().contains(contactName.toString())){
                        //筛选对比电话号码
                        newValues.add(contact);
                    }
                }
                filterResults.values = newValues;
                filterResults.count = newValues.size();
                Log.d("newValues", newValues.toString());
            } else {
                // A null or empty query yields the whole snapshot.
                filterResults.values = mcopyList;
                filterResults.count = mcopyList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contactName,
                                      FilterResults filterResults) {
            // mData is cleared in place, so the list object it references, possibly the one passed
            // to the constructor, is emptied and refilled.
            mData.clear();
            if (filterResults.values != null) {
                mData.addAll((List<Contact>) filterResults.values);
            }

            // With matches the list is refreshed; a non-empty query without matches, e.g. "138"
            // when no field contains it, shows an empty list; an empty query over an empty
            // snapshot goes through appendList(mcopyList).
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                if (contactName.length() != 0) {
                    notifyDataSetChanged();
                    return;
                }
                appendList(mcopyList);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused by every later getFilter call.
        if (contactFilter == null) {
            contactFilter = new ContactFilter();
        }
        return contactFilter;
    }
}
