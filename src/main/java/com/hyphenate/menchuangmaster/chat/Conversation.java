package com.hyphenate.menchuangmaster.chat;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/** A row of the conversation list; rows sort by their latest activity, the newest first. */
public abstract class Conversation implements Comparable<Conversation> {

    protected String identify;

    public String getIdentifier() {
        return identify;
    }

    public abstract String getName();

    public abstract TIMConversationType getType();

    public abstract long getUnreadNum();

    /** Seconds since the epoch, 0 when there is nothing yet. */
    public abstract long getLastMessageTime();

    public abstract CharSequence getLastMessageSummary();

    public abstract int getAvatarResource();

    /** A picture address for the row; null uses getAvatarResource. */
    public String getAvatarUrl() {
        return null;
    }

    /** Opens what the row stands for. */
    public abstract void open(Context context);

    @Override
    public int compareTo(Conversation another) {
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation other = (Conversation) o;
        return getType() == other.getType() && (identify == null ? other.identify == null : identify.equals(other.identify));
    }

    @Override
    public int hashCode() {
        return 31 * getType().hashCode() + (identify == null ? 0 : identify.hashCode());
    }
}
