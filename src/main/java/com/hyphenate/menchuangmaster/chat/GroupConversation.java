/*
 * Represents one chat service conversation, single or group, as a list row. The constructor loads
 * the newest stored message through MessageFactory, and setMessage replaces it. That message's
 * timestamp orders the row. A group's name comes from ChatManager; a single chat's name and avatar
 * address come from ConversationManager's ChatInfo. A draft, when there is one, takes the place of
 * the last message in the summary.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/** A chat of the list, one-to-one or group: its name, latest message and unread count. */
public class GroupConversation extends Conversation {

    private final TIMConversation conversation;
    private Message lastMessage;

    public GroupConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.identify = conversation.getPeer();
        List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
        // A conversation with no stored message keeps lastMessage null. Its time is then 0, so it
        // sorts after every chat that has messages.
        if (!last.isEmpty()) {
            lastMessage = MessageFactory.createMessage(last.get(0));
        }
    }

    /** The kind of chat, which with the identifier names it for the chat service. */
    public TIMConversationType getConversationId() {
        return conversation.getType();
    }

    public void setMessage(Message message) {
        lastMessage = message;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getName() {
        if (getType() == TIMConversationType.Group) {
            return ChatManager.getInstance().getGroupName(identify);
        }
        ChatInfo info = ConversationManager.getInstance().getChatInfo(identify);
        // info is null only for an empty peer id, and then the id itself is shown.
        return info == null ? identify : info.getName();
    }

    @Override
    public TIMConversationType getType() {
        return conversation.getType();
    }

    @Override
    public long getUnreadNum() {
        // The unread count is asked of the chat service on each call.
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public CharSequence getLastMessageSummary() {
        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        // Only the draft's text elements are kept. A draft of "hi" shows "[草稿]hi", and one holding
        // only a picture shows "[草稿]".
        if (draft != null) {
            StringBuilder text = new StringBuilder("[草稿]");
            for (TIMElem elem : draft.getElems()) {
                if (elem instanceof TIMTextElem) {
                    text.append(((TIMTextElem) elem).getText());
                }
            }
            return text;
        }
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public String getAvatarUrl() {
        // A group id is also looked up as a peer here. Without a profile, the avatar stays the
        // empty string ChatInfo starts with, not null.
        ChatInfo info = ConversationManager.getInstance().getChatInfo(identify);
        return info == null ? null : info.getAvatar();
    }

    @Override
    public int getAvatarResource() {
        return getType() == TIMConversationType.Group ? R.drawable.group_avatar : R.drawable.default_avatar;
    }

    @Override
    public void open(Context context) {
        // The chat screen gets the peer id and the conversation type, which together name the
        // chat.
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("identify", identify)
                .putExtra("type", getType()));
    }
}
