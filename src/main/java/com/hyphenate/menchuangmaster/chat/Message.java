package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.TimeUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * One row of the chat list over a TIMMessage. showMessage fills the parts every row has (time, side,
 * avatar, sender name in groups, notice line) and hands the bubble to the subclass's bindView.
 */
public abstract class Message {

    /** Rows more than five minutes apart get a time label. */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        viewHolder.timeText.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(TimeUtils.formatMessageTime(message.timestamp()));
        boolean self = isSelf();
        viewHolder.leftAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        viewHolder.leftContainer.setVisibility(self ? View.GONE : View.VISIBLE);
        viewHolder.rightAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
        viewHolder.rightContainer.setVisibility(self ? View.VISIBLE : View.GONE);
        if (self) {
            AppUtils.loadImage(context, R.drawable.default_avatar, PreferenceStore.getInstance().getImage(), viewHolder.rightAvatar);
        } else {
            ChatInfo sender = ConversationManager.getInstance().getChatInfo(getSender());
            AppUtils.loadImage(context, R.drawable.default_avatar, sender == null ? null : sender.getAvatar(), viewHolder.leftAvatar);
        }
        if (!self && message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group) {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(getSenderName());
        } else {
            viewHolder.nameText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(desc)) {
            viewHolder.centerContainer.setVisibility(View.GONE);
        } else {
            viewHolder.centerContainer.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(desc);
        }
        bindView(viewHolder, context);
    }

    /** Fills the bubble (getBubbleView) of the row. */
    public abstract void bindView(ChatAdapter.ChatViewHolder viewHolder, Context context);

    /** One line for lists and notifications. */
    public abstract String getSummary();

    /** Frees what the row holds (nothing by default). */
    public void onRelease() {
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    /** The older neighbour in the list (null for none): the row shows its time when they are far apart. */
    public void setPrevious(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP_SECONDS;
    }

    /** A notice shown under the row, such as why sending failed. */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /** Deletes the message from the history. */
    public void remove() {
        new TIMMessageExt(message).remove();
    }

    /** Hands the message's text to another app. */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getSummary());
        startChooser(intent);
    }

    protected void startChooser(Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApplication.getInstance().startActivity(chooser);
    }

    /** The notice that replaces a revoked message; null when the message is not revoked. */
    public String getRevokeSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return null;
        }
        return isSelf() ? "你撤回了一条消息" : "\"" + getSenderName() + "\"撤回了一条消息";
    }

    /** A revoked message shows only its notice; true when the row was drawn that way. */
    public boolean checkRevoke(ChatAdapter.ChatViewHolder viewHolder) {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        viewHolder.leftAvatar.setVisibility(View.GONE);
        viewHolder.leftContainer.setVisibility(View.GONE);
        viewHolder.rightAvatar.setVisibility(View.GONE);
        viewHolder.rightContainer.setVisibility(View.GONE);
        viewHolder.nameText.setVisibility(View.GONE);
        viewHolder.centerContainer.setVisibility(View.VISIBLE);
        viewHolder.contentText.setText(getRevokeSummary());
        return true;
    }

    /** The bubble of the row: on the right for one's own messages, on the left for the others. */
    public ViewGroup getBubbleView(ChatAdapter.ChatViewHolder viewHolder) {
        return isSelf() ? viewHolder.rightBubble : viewHolder.leftContainer;
    }

    /** Empties the bubble of a recycled row. */
    public void clearView(ChatAdapter.ChatViewHolder viewHolder) {
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /** Progress while sending, the failure mark after a failed send. */
    public void showStatus(ChatAdapter.ChatViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.sendProgress.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.sendProgress.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.sendProgress.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.GONE);
                break;
        }
    }

    private String getSenderName() {
        ChatInfo sender = ConversationManager.getInstance().getChatInfo(getSender());
        return sender == null ? getSender() : sender.getName();
    }
}
