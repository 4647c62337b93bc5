/*
 * ListView adapter that renders one conversation per row: title, avatar, last-message summary, a
 * day label for its time, an unread badge and a mention badge. Rows are recycled through a
 * ConversationViewHolder stored in the view tag, and each call sets the fields again so a reused
 * row shows the new conversation. The mention badge is the only part that reads message internals:
 * for a group conversation with unread messages it looks inside the last message's custom elements
 * for the current user's IM id from PreferenceStore.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.chat.Conversation;
import com.hyphenate.menchuangmaster.chat.GroupConversation;
import com.hyphenate.menchuangmaster.chat.Message;
import com.hyphenate.menchuangmaster.chat.TextMessage;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
    /**
     * Context used for image loading; the same one given to the superclass.
     */
    Context context;
    private View view;
    private ConversationViewHolder viewHolder;
    private int resourceId;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            this.view = convertView;
            this.viewHolder = (ConversationViewHolder) this.view.getTag();
        } else {
            this.view = LayoutInflater.from(getContext()).inflate(this.resourceId, null);
            this.viewHolder = new ConversationViewHolder();
            this.viewHolder.titleText = this.view.findViewById(R.id.conversation_title_text);
            this.viewHolder.avatar = this.view.findViewById(R.id.conversation_avatar);
            this.viewHolder.lastMessageText = this.view.findViewById(R.id.conversation_last_message);
            this.viewHolder.timeText = this.view.findViewById(R.id.conversation_time_label);
            this.viewHolder.unreadBadge = this.view.findViewById(R.id.conversation_unread_badge);
            this.viewHolder.mentionBadge = this.view.findViewById(R.id.conversation_mention_badge);
            this.view.setTag(this.viewHolder);
        }
        Conversation conv = getItem(position);
        this.viewHolder.titleText.setText(conv.getName());
        // Only a GroupConversation whose type is C2C has its avatar loaded from a URL through
        // AppUtils, with default_avatar passed along; every other conversation shows its fixed
        // avatar drawable.
        if (conv instanceof GroupConversation) {
            if (conv.getType() == TIMConversationType.C2C) {
                AppUtils.loadImage(this.context, R.drawable.default_avatar, conv.getAvatarUrl(), this.viewHolder.avatar);
            } else {
                this.viewHolder.avatar.setImageResource(conv.getAvatarResource());
            }
        } else {
            this.viewHolder.avatar.setImageResource(conv.getAvatarResource());
        }
        this.viewHolder.lastMessageText.setText(conv.getLastMessageSummary());
        this.viewHolder.timeText.setText(TimeUtils.formatDayLabel(conv.getLastMessageTime()));
        // Badge rule, traced: 0 or less hides the count with INVISIBLE, keeping its space; 7 shows
        // "7" on a red dot; 42 shows "42" on a gray rounded background; 150 also gets the gray
        // background but shows the string resource more instead of the number.
        long num = conv.getUnreadNum();
        if (num <= 0) {
            this.viewHolder.unreadBadge.setVisibility(View.INVISIBLE);
            // The mention badge is set to GONE on both branches, so a recycled row drops any badge
            // from another conversation; it only becomes visible further down.
            this.viewHolder.mentionBadge.setVisibility(View.GONE);
        } else {
            this.viewHolder.unreadBadge.setVisibility(View.VISIBLE);
            this.viewHolder.mentionBadge.setVisibility(View.GONE);
            String numStr = String.valueOf(num);
            if (num < 10) {
                this.viewHolder.unreadBadge.setBackground(getContext().getResources().getDrawable(R.drawable.round_red_dot));
            } else {
                this.viewHolder.unreadBadge.setBackground(getContext().getResources().getDrawable(R.drawable.round_corner_bg_gray));
                if (num > 99) {
                    numStr = getContext().getResources().getString(R.string.more);
                }
            }
            this.viewHolder.unreadBadge.setText(numStr);
            if (conv.getType() == TIMConversationType.Group) {
                conv.getLastMessageSummary();
            }
            // Show the mention badge when the last group message carries the current user's id
            if ((conv instanceof GroupConversation) && conv.getType() == TIMConversationType.Group) {
                Message lastMessage = ((GroupConversation) conv).getLastMessage();
                // Only an at-message with an underlying IM message is inspected; each custom
                // element is checked in turn, and any one naming the current user is enough to
                // show the badge.
                if (lastMessage != null && lastMessage.getMessage() != null && (lastMessage instanceof TextMessage) && ((TextMessage) lastMessage).isAtMessage()) {
                    for (int l = 0; l < lastMessage.getMessage().getElementCount(); l++) {
                        if (lastMessage.getMessage().getElement(l) instanceof TIMCustomElem) {
                            TIMCustomElem elem = (TIMCustomElem) lastMessage.getMessage().getElement(l);
                            try {
                                // The custom element is read as UTF-8 JSON, and a key equal to the
                                // current user's IM id marks that user as mentioned. Data that is not a
                                // JSON object throws, the exception is logged, and the badge is
                                // left as it is.
                                String str = new String(elem.getData(), "UTF-8");
                                if (new JsonParser().parse(str).getAsJsonObject()
                                        .has(PreferenceStore.getInstance().getImId())) {
                                    this.viewHolder.mentionBadge.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return this.view;
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById.
     */
    public class ConversationViewHolder {
        public RoundConnerImg avatar;
        public TextView lastMessageText;
        public TextView mentionBadge;
        public TextView timeText;
        public TextView titleText;
        public TextView unreadBadge;

        public ConversationViewHolder() {
        }
    }
}
