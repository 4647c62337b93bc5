package com.hyphenate.menchuangmaster.chat;

import android.content.Context;

import com.hyphenate.menchuangmaster.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/** The "group notices" row of the conversation list: the newest request to join one's group. */
public class GroupManageItem extends Conversation {

    private TIMGroupPendencyItem item;
    private long unreadCount;

    public GroupManageItem(TIMGroupPendencyItem item) {
        update(item);
    }

    public void update(TIMGroupPendencyItem item) {
        this.item = item;
        this.identify = item.getGroupId();
    }

    /** The conversation list hands the number of unread requests here. */
    public void setLastTime(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getName() {
        return "群管理";
    }

    @Override
    public TIMConversationType getType() {
        return TIMConversationType.System;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public long getLastMessageTime() {
        return item.getAddTime();
    }

    @Override
    public CharSequence getLastMessageSummary() {
        return item.getIdentifer() + " 申请加入 " + ChatManager.getInstance().getGroupName(item.getGroupId());
    }

    @Override
    public int getAvatarResource() {
        return R.drawable.group_avatar;
    }

    /** The requests have been seen: they are reported read (the list then asks for the row again). */
    @Override
    public void open(Context context) {
        TIMGroupManager.getInstance().pendencyReport(item.getAddTime(), null);
    }
}
