/*
 * Stands for the "new friends" row of the conversation list. It is built from the newest pending
 * friend request and reported as a system conversation. Its identifier is the requester's, and its
 * time is the request's add time, which sets its place in the list. Opening the row goes to
 * NewFriendActivity.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.NewFriendActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/** The "new friends" row of the conversation list: the newest friend request and the unread count. */
public class FriendshipItem extends Conversation {

    private TIMFriendFutureItem item;
    private long unreadCount;

    public FriendshipItem(TIMFriendFutureItem item) {
        update(item);
    }

    public void update(TIMFriendFutureItem item) {
        // update replaces the request in place, so the row takes the newer request's time and
        // identifier.
        this.item = item;
        this.identify = item.getIdentifier();
    }

    /** The conversation list hands the number of unread requests here. */
    public void setLastTime(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getName() {
        return "新朋友";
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
        TIMUserProfile profile = TIMFriendshipManager.getInstance().getProfile(item.getIdentifier());
        // Uses the requester's nickname, or his identifier when the nickname is empty, giving
        // "<name> 请求添加你为好友".
        String who = profile.getNickName().isEmpty() ? item.getIdentifier() : profile.getNickName();
        return who + " 请求添加你为好友";
    }

    @Override
    public int getAvatarResource() {
        return R.drawable.friend_ic;
    }

    @Override
    public void open(Context context) {
        context.startActivity(new Intent(context, NewFriendActivity.class));
    }
}
