/*
 * Feeds a list widget with one row per ChatMessage, reusing recycled rows through a ViewHolder
 * kept in each row's tag. Each row shows the message content in the name view, the time, the image
 * URL text run through EmojiParser, an avatar loaded from the receiver field, and a marker shown
 * only for type "1".
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<ChatMessage> messages;
    private Context context;

    /**
     * Keeps the caller's list itself, not a copy; changes made to that list show only after
     * notifyDataSetChanged.
     */
    public MessageAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    public void updateMessages(List<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a message when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and findViewById; a recycled row gets its views back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wx_message, parent, false);
            holder.nameView = convertView.findViewById(R.id.tv_wx_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.contentView = convertView.findViewById(R.id.message);
            holder.country = convertView.findViewById(R.id.wx_type_mark);
            holder.avatarView = convertView.findViewById(R.id.wx_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(messages.get(position).getContent());
        // String.valueOf turns a null time into the text "null".
        holder.time.setText(String.valueOf(messages.get(position).getTime()));
        if (!TextUtils.isEmpty(messages.get(position).getImageUrl())) {
            Spannable span = EmojiParser.parseEmojis(context, messages.get(position).getImageUrl());
            holder.contentView.setText(span);
        } else {
            holder.contentView.setText("");
        }
        AppUtils.loadImage(context, R.drawable.ic_avatar_error, messages.get(position).getReceiver(), holder.avatarView);
        // equals is called on the type, so a null type throws. Both branches set visibility
        // because a recycled row keeps its last setting.
        if (messages.get(position).getType().equals("1")) {
            holder.country.setVisibility(View.VISIBLE);
        } else {
            holder.country.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView time;
        TextView contentView;
        TextView country;
        RoundConnerImg avatarView;
    }
}
